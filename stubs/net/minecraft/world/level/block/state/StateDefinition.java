// Stand-in for Minecraft's StateDefinition: an owner's properties and its interned states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    public Property<?> getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public S m_61090_() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.m_6908_().iterator().next());
        return intern(values);
    }

    /** The one state for these values: equal values give the same instance. */
    public S intern(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> factory.apply(owner, v));
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> p : added) {
                // Checks only duplicate names and the name pattern, unlike Minecraft, which also
                // rejects a property with fewer than two values and checks that each value name
                // fits the pattern.
                if (getByName(p.getName()) != null) throw new IllegalArgumentException("Duplicate property " + p.getName());
                if (!p.getName().matches("[a-z0-9_]+")) throw new IllegalArgumentException("Bad property name " + p.getName());
            }
            properties.addAll(Arrays.asList(added));
            return this;
        }

        private Property<?> getByName(String name) {
            return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
