package com.wellavik.ghostprint.render;

import com.wellavik.ghostprint.placement.Placement;
import com.wellavik.ghostprint.schematic.Schematic;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jspecify.annotations.Nullable;

/**
 * The small {@link BlockAndTintGetter} used as <em>world</em> input during ghost block rendering, backed purely
 * by the schematic.
 *
 * <p>This view contains ONLY the schematic, so block states and fluid states come from the ghost.
 * Out-of-bounds and non-layer blocks read as air.
 *
 * <p>Lighting is supplied FULL-BRIGHT: every light layer reports level 15. Block tinting (grass, foliage) is
 * resolved at the ghost's world position so biome colors match the real surface.
 */
final class GhostBlockView implements BlockAndTintGetter {
	private static final BlockState AIR = Blocks.AIR.defaultBlockState();

	private final Schematic schematic;
	private final Placement placement;
	private final ClientLevel level;
	/**
	 * Shared scratch position that each getBlockTint call overwrites, so tint lookups on one view
	 * must not overlap.
	 */
	private final BlockPos.MutableBlockPos worldPos = new BlockPos.MutableBlockPos();
	private int minY;
	private int maxY;

	GhostBlockView(Placement placement, ClientLevel level) {
		this.schematic = placement.view();
		this.placement = placement;
		this.level = level;
		// minY starts at 0, so until setVisibleLayers is called every layer from 0 to height - 1
		// is visible.
		this.maxY = schematic.height() - 1;
	}

	/** Block-local min/max layers that read back as blocks; everything outside reads as air. */
	void setVisibleLayers(int minY, int maxY) {
		this.minY = minY;
		this.maxY = maxY;
	}

	/** Whether a block-local layer is currently part of the ghost. */
	boolean isLayerVisible(int y) {
		return y >= minY && y <= maxY;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		int y = pos.getY();
		// The layer range is checked before the schematic bounds, and only positions passing both
		// reach schematic.get.
		return y >= minY && y <= maxY && schematic.contains(pos.getX(), y, pos.getZ())
				? schematic.get(pos.getX(), y, pos.getZ())
				: AIR;
	}

	@Override
	public FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	@Override
	public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
		return null;
	}

	@Override
	public int getHeight() {
		return schematic.height();
	}

	@Override
	public int getMinY() {
		// Positions are block-local to the schematic, so valid y runs from 0 to height - 1.
		return 0;
	}

	@Override
	public LevelLightEngine getLightEngine() {
		// The engine holds no light data; both brightness methods below return 15 instead of
		// asking it.
		return LevelLightEngine.EMPTY;
	}

	@Override
	public int getBrightness(LightLayer layer, BlockPos pos) {
		return 15; // full-bright for every light layer
	}

	@Override
	public int getRawBrightness(BlockPos pos, int darkening) {
		return 15;
	}

	@Override
	public CardinalLighting cardinalLighting() {
		return level.cardinalLighting();
	}

	/**
	 * Resolve tint from the real world at the ghost's world position, so biome color matches the target surface.
	 */
	@Override
	public int getBlockTint(BlockPos pos, ColorResolver color) {
		BlockPos o = placement.origin();
		// Local to world: origin (100, 64, -20) plus local (2, 3, 5) gives (102, 67, -15).
		worldPos.set(o.getX() + pos.getX(), o.getY() + pos.getY(), o.getZ() + pos.getZ());
		return level.getBlockTint(worldPos, color);
	}
}
