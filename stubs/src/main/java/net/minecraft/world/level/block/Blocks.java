// Stand-in for Minecraft's Blocks: the stand-in game's small set of blocks, enough for Ghostprint's jobs.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    /** Every block by id, in registration order; BuiltInRegistries.BLOCK reads it. */
    public static final Map<Identifier, Block> BY_ID = new LinkedHashMap<>();

    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Block.Properties.of()));
    public static final Block GLASS = register("glass", new Block(Block.Properties.of()));
    public static final Block SHORT_GRASS = register("short_grass",
            new Block(Block.Properties.of().replaceable().shape(Shapes.box(0.125, 0, 0.125, 0.875, 0.8125, 0.875))));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Block.Properties.of()));
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(Block.Properties.of()));
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(Block.Properties.of()));
    /**
     * The door keeps the full-cube default shape here, where the game's door is a thin panel.
     */
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Block.Properties.of()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Block.Properties.of()));
    public static final Block CANDLE = register("candle",
            new StackingBlock(Block.Properties.of(), BlockStateProperties.CANDLES, 4, false));
    public static final Block SNOW = register("snow",
            new StackingBlock(Block.Properties.of(), BlockStateProperties.LAYERS, 8, true));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Block.Properties.of()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Block.Properties.of()));
    /**
     * The chest keeps the full-cube default shape here, where the game's chest is a little
     * narrower on each side and 14/16 of a block tall.
     */
    public static final Block CHEST = register("chest", new ChestBlock(Block.Properties.of().blockEntity(BlockEntityType.CHEST)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        block.id = Identifier.withDefaultNamespace(name);
        BY_ID.put(block.id, block);
        return block;
    }
}
