// Stand-in for Minecraft's BooleanProperty.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) {
        // False comes first here; Minecraft lists true first.
        super(name, List.of(false, true));
    }

    @Override
    public String getName(Boolean value) {
        return value.toString();
    }
}
