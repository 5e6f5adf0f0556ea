// Stand-in for Minecraft's EnumProperty: values named by their lower-case enum names.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz, values);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, List.of(values.length > 0 ? values : clazz.getEnumConstants()));
    }

    @Override
    public String getName(T value) {
        // Uses the lower-cased enum name; Minecraft's EnumProperty uses each value's
        // getSerializedName.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
