// Stand-in for Forge 47 (not Forge's code): an event bus that hands each posted event to every
// listener of its type, in the order they were added.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> consumer) { }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            addListener((Class<Event>) m.getParameterTypes()[0], event -> {
                try {
                    m.invoke(isClass ? null : target, event);
                } catch (InvocationTargetException e) {
                    // Wraps the listener's exception in a RuntimeException, where Forge rethrows
                    // the original.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, (Consumer<Event>) listener));
    }

    @Override
    public void post(Event event) {
        // Calls listeners in the order added, with no priorities or cancellation as Forge's bus
        // has.
        for (Listener l : List.copyOf(listeners)) if (l.type.isInstance(event)) l.consumer.accept(event);
    }
}
