/*
 * Checks the mod's data run and its shipped resources against text read from the test classpath by
 * res. One test adds its own en_us provider before the data run. It then requires the written lang
 * file to equal the shipped one, and a gather event posted by hand to write nothing. The other
 * test checks by substring that the mod config, the mixin config and each block's files name the
 * right ids.
 */
package com.ixvetec.extra_copycats.registry;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvetec.extra_copycats.example.ExampleHost;
import com.ixvetec.extra_copycats.mixin.ContraptionWorldMixin;
import java.io.InputStream;
import java.nio.file.*;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.LanguageProvider;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ECDatagenTest {
    static String res(String name) throws Exception {
        // The leading slash resolves from the classpath root. A missing resource gives a null
        // stream, which fails on readAllBytes. The bytes decode in the default charset.
        try (InputStream in = ECDatagenTest.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void dataRunWritesTheShippedLangLastAndNothingWithoutClient(@TempDir Path dir) throws Exception {
        ExampleHost.start();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        Path out = dir.resolve("a");
        String lang = "assets/extra_copycats/lang/en_us.json";
        bus.addListener((GatherDataEvent e) -> {
            // Matching on the output folder limits the extra provider to the run into out, not the
            // later generator writing to b.
            if (e.getGenerator().getPackOutput().outputFolder().equals(out))
                e.getGenerator().addProvider(true, new LanguageProvider(e.getGenerator().getPackOutput(), "extra_copycats", "en_us") {
                    protected void addTranslations() { add("early", "listener"); }
                });
        });
        ExampleHost.runData(out);
        // The check is exact equality, so if the provider's "early" entry stayed in the written
        // file it would differ from the shipped copy.
        assertEquals(res(lang), Files.readString(out.resolve(lang)));
        DataGenerator gen = new DataGenerator(dir.resolve("b"));
        bus.post(new GatherDataEvent(gen, false, true));
        gen.run();
        // Not even the folder may exist, so running the generator must write no file at all.
        assertFalse(Files.exists(dir.resolve("b")));
    }

    @Test
    void shippedResourcesNameTheModMixinAndEveryBlock() throws Exception {
        assertTrue(res("META-INF/mods.toml").contains("modId=\"extra_copycats\""));
        assertTrue(res("extra_copycats.mixins.json").contains("\"package\": \"" + ContraptionWorldMixin.class.getPackageName()));
        assertTrue(res("extra_copycats.mixins.json").contains("[\"ContraptionWorldMixin\"]"));
        for (String b : new String[] {"copycat_cabinet_door", "copycat_collapsible", "copycat_collapsible_grid"}) {
            String m = "extra_copycats:block/" + b;
            assertTrue(res("assets/extra_copycats/blockstates/" + b + ".json").contains(m));
            assertTrue(res("assets/extra_copycats/models/block/" + b + ".json").contains("\"all\": \"" + m));
            assertTrue(res("assets/extra_copycats/models/item/" + b + ".json").contains(m));
            assertTrue(res("data/extra_copycats/loot_tables/blocks/" + b + ".json").contains("\"name\": \"extra_copycats:" + b));
            assertNotNull(ECDatagenTest.class.getResource("/assets/extra_copycats/textures/block/" + b + ".png"));
        }
    }
}
