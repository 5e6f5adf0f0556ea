// Stand-in for Forge's ModelData: values by ModelProperty.
package net.minecraftforge.client.model.data;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ModelData {
    public static final ModelData EMPTY = builder().build();
    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public static class Builder {
        private final Map<ModelProperty<?>, Object> values = new HashMap<>();

        /**
         * Null removes the key and nothing is tested; Forge checks each value against the
         * property.
         */
        public <T> Builder with(ModelProperty<T> property, T value) {
            if (value == null) values.remove(property);
            else values.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(values);
        }
    }
}
