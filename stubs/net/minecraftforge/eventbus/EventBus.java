// Stand-in for Forge's EventBus: listeners by event type and priority; register(Class) takes the
// class's static @SubscribeEvent methods.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, Consumer<Event> handler) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("Cannot tell the event type of " + listener);
        add(type, priority, (Consumer<Event>) listener);
    }

    @Override
    public void register(Object target) {
        Class<?> clazz = target instanceof Class<?> c ? c : target.getClass();
        for (Method m : clazz.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != (target instanceof Class<?>)) continue;
            Object receiver = target instanceof Class<?> ? null : target;
            add(m.getParameterTypes()[0], sub.priority(), event -> {
                try {
                    m.invoke(receiver, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Wraps the handler's exception in a new RuntimeException, unlike Forge, which
                    // rethrows the handler's own exception.
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }

    private void add(Class<?> type, EventPriority priority, Consumer<Event> handler) {
        listeners.add(new Listener(type, priority, handler));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            // Each matching listener gets the event even after an earlier listener cancels it,
            // unlike Forge, which skips canceled events for listeners not set to receive them.
            if (l.type().isInstance(event)) l.handler().accept(event);
        }
        return event.isCanceled();
    }
}
