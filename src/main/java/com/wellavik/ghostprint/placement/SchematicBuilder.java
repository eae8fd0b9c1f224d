/*
 * Places the focused ghost into the singleplayer world through the integrated server, driven by
 * one static job that tick advances once per client tick. Each tick either waits on the single
 * batch in flight or submits the next index range of the schematic to the server thread; after the
 * last block range, one more submission adds the entities, and the following tick reports totals
 * and drops the job. Work runs on the server thread through submit, while progress and messages
 * stay on the client.
 */
package com.wellavik.ghostprint.placement;

import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.config.GhostprintConfig;
import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicEntity;

import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

import org.jspecify.annotations.Nullable;

/**
 * Builds a ghost into the real world by placing its blocks on the integrated server, in batches of
 * buildBlocksPerTick submitted once per client tick, then adding its entities.
 * Blocks already matching the model are skipped unless they carry block-entity data.
 * Singleplayer creative only.
 */
public final class SchematicBuilder {

	private static final int BAR_SEGMENTS = 20;

	/** Update flags passed to setBlock when placing the model's blocks. */
	private static final int FLAGS = 818;

	private static final class Job {

		private final Schematic schematic;
		private final String name;
		private final BlockPos origin;
		private final ResourceKey<Level> dimension;
		/**
		 * Next schematic index to submit; it moves when a batch is queued, whereas done moves only
		 * when that batch has finished.
		 */
		private int cursor;
		private int done;
		private int changed;

		private boolean spawningEntities;
		private int spawned;

		/**
		 * The one server task still in flight; its result is added to changed or spawned depending
		 * on spawningEntities.
		 */
		private @Nullable CompletableFuture<Integer> batch;

		Job(Schematic schematic, String name, BlockPos origin, ResourceKey<Level> dimension) {
			this.schematic = schematic;
			this.name = name;
			this.origin = origin;
			this.dimension = dimension;
		}
	}

	/**
	 * At most one build exists; start ignores requests while one is running.
	 */
	private static @Nullable Job job;

	private SchematicBuilder() {}

	public static boolean isRunning() {
		return job != null;
	}

	/** Why a build can't start right now, or {@code null} when it can. */
	public static @Nullable String unavailableReason(Minecraft minecraft) {
		if (minecraft.gameMode == null || !minecraft.gameMode.getPlayerMode().isCreative()) {
			return "Only works in creative mode";
		}
		else if (minecraft.getSingleplayerServer() == null) {
			return "Only works in singleplayer";
		}
		else {
			return GhostprintClient.placements().hasPlacement() ? null : "Place a ghost first";
		}
	}

	public static void start() {
		Minecraft minecraft = Minecraft.getInstance();
		Placement placement = GhostprintClient.placements().placement();

		String reason = unavailableReason(minecraft);
		if (reason != null) {
			Ghostprint.error("Can't build the schematic: " + reason + ".");
			return;
		}

		// The job keeps the view, name, origin and dimension taken now, and batches target that
		// dimension even if the player moves to another one.
		if (placement == null || minecraft.level == null || job != null) return;

		job = new Job(placement.view(), placement.name(), placement.origin(), minecraft.level.dimension());
		Ghostprint.info("Building '" + placement.name() + "' (" + placement.totalBlocks() + " blocks)...");
	}

	public static void cancel() {
		if (job != null) {
			Ghostprint.info("Stopped building '" + job.name + "'.");
			// A batch already submitted still runs on the server; its result is simply never
			// collected.
			job = null;
		}
	}

	public static void tick(Minecraft minecraft) {
		Job current = job;
		if (current == null) return;

		IntegratedServer server = minecraft.getSingleplayerServer();
		// Leaving the world or losing the player ends the build without a message.
		if (server == null || minecraft.player == null) {
			job = null;
			return;
		}

		if (current.batch != null) {
			if (!current.batch.isDone()) {
				showProgress(current);
				return;
			}

			try {
				if (current.spawningEntities) {
					// join rethrows a failure inside the server task as an unchecked exception,
					// caught below to abort the job.
					current.spawned += current.batch.join();
				} else {
					current.changed += current.batch.join();
				}
			} catch (RuntimeException e) {
				Ghostprint.LOGGER.error("Failed to build schematic {}", current.name, e);
				Ghostprint.error("Building '" + current.name + "' failed: " + e.getMessage());
				job = null;
				return;
			}

			current.batch = null;
			current.done = current.cursor;
		}

		int volume = current.schematic.volume();
		if (current.cursor >= volume) {
			// Entities are spawned only once, after all blocks; with none to add, the build
			// finishes on this same tick.
			if (!current.spawningEntities && !current.schematic.entities().isEmpty()) {
				current.spawningEntities = true;
				current.batch = server.submit(() -> {
					ServerLevel level = server.getLevel(current.dimension);
					return level == null ? 0 : spawnEntities(level, current);
				});
				showProgress(current);
				return;
			}

			showProgress(current);
			Ghostprint.info("Built '" + current.name + "' (" + current.changed + " blocks changed"
				+ (current.spawned > 0 ? ", " + current.spawned + (current.spawned == 1 ? " entity" : " entities") + " added" : "") + ").");
			job = null;
			return;
		}

		int from = current.cursor;
		// The sum is done in long so a large configured batch size cannot overflow; e.g. volume
		// 100000, from 98304 and 4096 per tick gives to = 100000.
		int to = (int) Math.min(volume, (long) from + GhostprintConfig.get().buildBlocksPerTick());
		current.cursor = to;
		current.batch = server.submit(() -> {
			ServerLevel level = server.getLevel(current.dimension);
			return level == null ? 0 : buildBatch(level, current, from, to);
		});
		showProgress(current);
	}

	/** Places the schematic's blocks at indices [from, to), returning how many blocks changed. */
	private static int buildBatch(ServerLevel level, Job build, int from, int to) {
		Schematic schematic = build.schematic;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		int changed = 0;

		for (int index = from; index < to; index++) {
			// The flat index is split into model-local coordinates, which are then offset by the
			// origin to reach world space.
			int x = schematic.indexX(index);
			int y = schematic.indexY(index);
			int z = schematic.indexZ(index);
			pos.set(build.origin.getX() + x, build.origin.getY() + y, build.origin.getZ() + z);
			// Positions above or below the world's build limits are skipped and not counted as
			// changed.
			if (level.isOutsideBuildHeight(pos)) continue;

			BlockState state = schematic.getByIndex(index);
			// Block-entity data is looked up by model-local position and only for states that can
			// hold one.
			Schematic.BlockEntityData data = state.hasBlockEntity()
				? schematic.blockEntities().get(new BlockPos(x, y, z)) : null;

			// Block states are shared instances, so identity comparison detects an already
			// matching block; saved block-entity data forces a rewrite anyway so its contents are
			// applied.
			if (level.getBlockState(pos) == state && data == null) continue;

			level.setBlock(pos, state, FLAGS);

			if (data != null) {
				loadBlockEntity(level, pos, data);
			}

			changed++;
		}

		return changed;
	}

	/** Adds the schematic's entities that don't already exist in the level, returning how many were added. */
	private static int spawnEntities(ServerLevel level, Job build) {
		int spawned = 0;

		for (SchematicEntity data : build.schematic.entities()) {
			Entity entity = EntityMatcher.create(data, level, build.origin);
			// Entities that cannot be created or land outside the build height are skipped without
			// counting.
			if (entity == null || level.isOutsideBuildHeight(entity.blockPosition())) {
				continue;
			}

			if (EntityMatcher.existsIn(level, entity) || !level.addFreshEntity(entity)) {
				continue;
			}

			spawned++;
		}

		return spawned;
	}

	/** Loads the saved block-entity data into the block entity at {@code pos} and syncs it to clients. */
	private static void loadBlockEntity(ServerLevel level, BlockPos pos, Schematic.BlockEntityData data) {
		BlockEntity entity = level.getBlockEntity(pos);
		if (entity == null) return;

		// Problems found while reading the data are collected and sent to the mod's logger when
		// the collector closes.
		try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(entity.problemPath(), Ghostprint.LOGGER)) {
			entity.loadWithComponents(TagValueInput.create(reporter, level.registryAccess(), data.data()));
		}

		// setChanged marks the block entity for saving; blockChanged queues the update for clients
		// so the loaded contents show.
		entity.setChanged();
		level.getChunkSource().blockChanged(pos);
	}

	private static void showProgress(Job build) {
		int volume = build.schematic.volume();
		// Uses done rather than cursor so the bar reflects finished work; e.g. 5000 of 20000 gives
		// 5 of 20 segments and 25%.
		int filled = (int) (build.done * (long) BAR_SEGMENTS / volume);
		int percent = (int) (build.done * 100L / volume);

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) return;

		minecraft.player.sendOverlayMessage(Component.empty()
			.append(Component.literal("Building " + build.name + " ").withStyle(ChatFormatting.AQUA))
			.append(Component.literal("|".repeat(filled)).withStyle(ChatFormatting.GREEN))
			.append(Component.literal("|".repeat(BAR_SEGMENTS - filled)).withStyle(ChatFormatting.DARK_GRAY))
			.append(Component.literal(" " + percent + "%").withStyle(ChatFormatting.AQUA)));
	}
}
