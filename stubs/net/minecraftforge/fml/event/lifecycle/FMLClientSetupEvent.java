// Stand-in for Forge 47 (not Forge's code): client setup; queued work runs after the event, on the
// main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    public void runQueuedWork() { work.forEach(Runnable::run); }
}
