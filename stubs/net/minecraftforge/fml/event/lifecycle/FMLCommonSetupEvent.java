// Stand-in for Forge's FMLCommonSetupEvent: work queued for the main thread, run by the host.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return new CompletableFuture<>();
    }

    /** Runs the queued work, as Forge does on the main thread after the parallel phase. */
    public void runQueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
