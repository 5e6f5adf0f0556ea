// Stand-in for Forge's LanguageProvider: writes assets/<modid>/lang/<locale>.json.
package net.minecraftforge.common.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;

public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new LinkedHashMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    public void add(Block block, String name) {
        add(block.getDescriptionId(), name);
    }

    public void add(String key, String value) {
        if (data.put(key, value) != null) throw new IllegalStateException("Duplicate translation key " + key);
    }

    @Override
    public void run() throws IOException {
        data.clear();
        addTranslations();
        StringBuilder json = new StringBuilder("{");
        // Writes entries in insertion order and escapes only backslashes and quotes, unlike Forge,
        // which writes the keys sorted through a JSON writer that also escapes control characters
        // such as newlines.
        data.forEach((k, v) -> json.append(json.length() > 1 ? "," : "").append("\n  ").append(quote(k)).append(": ").append(quote(v)));
        json.append("\n}\n");
        Path file = output.outputFolder().resolve("assets/" + modid + "/lang/" + locale + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json, StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public String getName() {
        return "Languages: " + locale;
    }
}
