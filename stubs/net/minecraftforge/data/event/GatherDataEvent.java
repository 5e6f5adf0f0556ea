// Stand-in for Forge's GatherDataEvent: a data run and the kinds of data it includes.
package net.minecraftforge.data.event;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.eventbus.api.Event;

public class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final boolean client;
    private final boolean server;

    public GatherDataEvent(DataGenerator generator, boolean client, boolean server) {
        this.generator = generator;
        this.client = client;
        this.server = server;
    }

    public DataGenerator getGenerator() { return generator; }
    public boolean includeClient() { return client; }
    public boolean includeServer() { return server; }
}
