// Stand-in for Minecraft's BuiltInRegistries: the stand-in game's blocks, items and entity types by id.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>(() -> Blocks.BY_ID, Block::id, () -> Blocks.AIR);
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(() -> Items.BY_ID, Item::id, () -> Items.AIR);
    /**
     * Unknown ids give null; the game's registry falls back to the pig.
     */
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = new DefaultedRegistry<>(() -> EntityType.BY_ID, EntityType::id, null);

    private BuiltInRegistries() {
    }
}
