// Stand-in for Minecraft's BlockEntityType: the id a block entity is saved under.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.Identifier;

public record BlockEntityType(Identifier id) {
    public static final BlockEntityType CHEST = new BlockEntityType(Identifier.withDefaultNamespace("chest"));

    public static Identifier getKey(BlockEntityType type) {
        return type.id();
    }
}
