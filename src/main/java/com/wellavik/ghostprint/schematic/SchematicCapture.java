package com.wellavik.ghostprint.schematic;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Reads the box between two corners from the client level into a {@link Schematic}. */
public final class SchematicCapture {
	private SchematicCapture() {
	}

	/** The captured schematic and how many chunks in the box weren't loaded (their blocks were saved as air). */
	public record Result(Schematic schematic, int unloadedChunks) {
	}

	/**
	 * Captures the box between {@code pos1} and {@code pos2}, both inclusive: block states, block entities and the
	 * supported entities inside it. The metadata's offset is the min corner less {@code playerPos}, so a loaded ghost
	 * lands where it was taken relative to the player; its origin is the min corner.
	 */
	public static Result capture(ClientLevel level, BlockPos pos1, BlockPos pos2, BlockPos playerPos, String name, String author) {
		BlockPos min = new BlockPos(Math.min(pos1.getX(), pos2.getX()), Math.min(pos1.getY(), pos2.getY()), Math.min(pos1.getZ(), pos2.getZ()));
		BlockPos max = new BlockPos(Math.max(pos1.getX(), pos2.getX()), Math.max(pos1.getY(), pos2.getY()), Math.max(pos1.getZ(), pos2.getZ()));
		BlockPos size = max.subtract(min).offset(1, 1, 1);
		SchematicMetadata metadata = new SchematicMetadata(name, author, System.currentTimeMillis(), min.subtract(playerPos), min);
		Schematic schematic = new Schematic(size.getX(), size.getY(), size.getZ(), metadata);

		// Chunks are keyed by their x in the high half and z in the low half.
		Set<Long> unloaded = new HashSet<>();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int y = 0; y < size.getY(); y++) {
			for (int z = 0; z < size.getZ(); z++) {
				for (int x = 0; x < size.getX(); x++) {
					pos.set(min.getX() + x, min.getY() + y, min.getZ() + z);
					if (!level.isLoaded(pos)) {
						unloaded.add(((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL));
						continue;
					}
					BlockState state = level.getBlockState(pos);
					if (!state.isAir()) {
						schematic.set(x, y, z, state);
					}
					BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
					if (blockEntity != null) {
						schematic.setBlockEntity(x, y, z, new Schematic.BlockEntityData(
								BlockEntityType.getKey(blockEntity.getType()).toString(),
								blockEntity.saveWithoutMetadata(level.registryAccess())));
					}
				}
			}
		}

		// Entities count when their position is inside the box; their positions become local to the min corner.
		AABB box = new AABB(Vec3.atLowerCornerOf(min), Vec3.atLowerCornerOf(max.offset(1, 1, 1)));
		Vec3 origin = Vec3.atLowerCornerOf(min);
		for (Entity entity : level.getEntities((Entity) null, box,
				e -> box.contains(e.position()) && SchematicEntity.isSupported(EntityType.getKey(e.getType()).toString()))) {
			SchematicEntity saved = SchematicEntity.fromSaved(EntityType.getKey(entity.getType()).toString(),
					entity.position().subtract(origin), entity.save(), BlockStateStrings.currentDataVersion());
			if (saved != null) {
				schematic.addEntity(saved);
			}
		}
		return new Result(schematic, unloaded.size());
	}
}
