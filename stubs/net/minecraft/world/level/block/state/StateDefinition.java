// Stand-in for Minecraft 1.21.1: the properties a block declared.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;

    private StateDefinition(List<Property<?>> properties) {
        this.properties = properties;
    }

    public List<Property<?>> getProperties() { return properties; }

    public static class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added)
                if (!properties.contains(p)) properties.add(p);
            return this;
        }

        public StateDefinition<O, S> create() { return new StateDefinition<>(properties); }
    }
}
