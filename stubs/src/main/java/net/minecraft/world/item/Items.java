// Stand-in for Minecraft's Items: the stand-in game's items, each block's item among them.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /** Every item by id, in registration order; BuiltInRegistries.ITEM reads it. */
    public static final Map<Identifier, Item> BY_ID = new LinkedHashMap<>();
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    /**
     * Air here is a plain item tied to no block, where the game registers it as the item of the
     * air block.
     */
    public static final Item AIR = register(new Item(Identifier.withDefaultNamespace("air"), 64));
    public static final Item STICK = register("stick", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", 1);
    public static final Item WATER_BUCKET = register("water_bucket", 1);
    public static final Item LAVA_BUCKET = register("lava_bucket", 1);
    public static final Item PAINTING = register("painting", 64);
    public static final Item ITEM_FRAME = register("item_frame", 64);
    public static final Item GLOW_ITEM_FRAME = register("glow_item_frame", 64);
    public static final Item ARMOR_STAND = register("armor_stand", 16);
    public static final Item SNOW = block(Blocks.SNOW, 64);

    static {
        for (Block block : new Block[] {Blocks.STONE, Blocks.DIRT, Blocks.OAK_PLANKS, Blocks.GLASS, Blocks.SHORT_GRASS,
                Blocks.OAK_LOG, Blocks.OAK_SLAB, Blocks.OAK_STAIRS, Blocks.OAK_DOOR, Blocks.CANDLE, Blocks.CHEST}) {
            block(block, 64);
        }
        block(Blocks.RED_BED, 1);
    }

    private Items() {
    }

    /** The block's item; air for blocks with no item form, such as water. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, AIR);
    }

    private static Item register(String name, int maxStackSize) {
        return register(new Item(Identifier.withDefaultNamespace(name), maxStackSize));
    }

    private static Item block(Block block, int maxStackSize) {
        Item item = register(new BlockItem(block, maxStackSize));
        BY_BLOCK.put(block, item);
        return item;
    }

    private static Item register(Item item) {
        BY_ID.put(item.id(), item);
        return item;
    }
}
