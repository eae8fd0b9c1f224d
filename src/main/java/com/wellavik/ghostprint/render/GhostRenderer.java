package com.wellavik.ghostprint.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.wellavik.ghostprint.config.GhostprintConfig;
import com.wellavik.ghostprint.placement.GhostEntity;
import com.wellavik.ghostprint.placement.Placement;
import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.schematic.Schematic;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector4f;
import org.jspecify.annotations.Nullable;

/**
 * Draws the ghost of the active placement: the blocks still missing, a box in the status's colour over
 * every wrong block, and the entities not placed yet, all on the visible layers.
 *
 * <p>Each layer's geometry is built once into vertex buffers, in block-local coordinates, and kept until
 * the placement marks the layer dirty; every frame only draws the buffers, at the origin relative to the
 * camera. Ghost geometry takes the configured tint and opacity, the wrong-block boxes their status colour
 * with the same opacity.
 */
public final class GhostRenderer {
	private static final Direction[] DIRECTIONS = Direction.values();
	/** Marks a mesh drawn with the configured ghost tint rather than a status colour. */
	private static final int TINTED = 0;
	/**
	 * The colour of each pass: pass 0 is the ghost, passes 1 to 3 the boxes of WRONG_STATE, WRONG_BLOCK
	 * and EXTRA, so the three stay apart in their own meshes.
	 */
	private static final int[] PASS_COLORS = {
		TINTED, OverlayRenderer.WRONG_STATE_STROKE, OverlayRenderer.WRONG_BLOCK_STROKE, OverlayRenderer.EXTRA_STROKE
	};
	/** The corners of a unit cube, four per face in {@link Direction} order; bit 0 is x, bit 1 y, bit 2 z. */
	private static final int[] CUBE = {0, 1, 5, 4, 2, 6, 7, 3, 0, 2, 3, 1, 4, 5, 7, 6, 0, 4, 6, 2, 1, 3, 7, 5};
	/** How far a wrong-block box sticks out of its cell, so it covers the real block instead of z-fighting it. */
	private static final float BOX_INFLATE = 0.005f;
	private static final int FULL_BRIGHT = 0xF000F0; // block and sky light 15

	private final PlacementManager placements;
	/** One collector per pass; finish empties each, ready for the next layer. */
	private final GhostSpecialCollector[] collectors = new GhostSpecialCollector[PASS_COLORS.length];
	/** The placement the cached data was built for; another instance, or none, drops all of it. */
	private @Nullable Placement placement;
	/** The meshes of each view layer; empty until the first visible frame and after invalidate(). */
	private final List<List<GhostMesh>> layers = new ArrayList<>();
	/** Dirty layers, built once they are visible. */
	private final BitSet stale = new BitSet();
	private @Nullable List<GhostEntity> entities;
	private int entityGeneration;
	/** Which entities entityMeshes holds, by index; null when they are built anew. */
	private @Nullable BitSet entitiesShown;
	private List<GhostMesh> entityMeshes = List.of();

	public GhostRenderer(PlacementManager placements) {
		this.placements = placements;
		for (int pass = 0; pass < collectors.length; pass++) {
			collectors[pass] = new GhostSpecialCollector();
		}
	}

	/** Rebuilds the stale visible layers and the entities if their set changed, then draws the visible ones. */
	public void render(LevelRenderContext context) {
		Placement placement = placements.placement();
		if (placement != this.placement) {
			invalidate();
			this.placement = placement;
		}
		// While hidden the placement keeps collecting dirty layers, so nothing is taken here.
		if (placement == null || !placements.isVisible()) {
			return;
		}
		int height = placement.view().height();
		if (layers.size() != height) {
			invalidate();
			layers.addAll(Collections.nCopies(height, List.of()));
			stale.clear();
			stale.set(0, height);
		}
		stale.or(placement.takeDirtyLayers());
		int min = placements.minVisibleLayer();
		int max = placements.maxVisibleLayer();
		GhostBlockView view = new GhostBlockView(placement, context.level());
		view.setVisibleLayers(min, max);
		// Hidden stale layers wait until they are shown: the view reads them as air.
		for (int y = stale.nextSetBit(min); y >= 0 && y <= max; y = stale.nextSetBit(y + 1)) {
			close(layers.get(y));
			layers.set(y, buildLayer(placement, view, y, context.blockRenderer()));
			stale.clear(y);
		}
		updateEntities(placement, context, min, max);

		Vector4f tint = GhostprintConfig.get().ghostColorModulator();
		BlockPos o = placement.origin();
		Vec3 camera = context.cameraPosition();
		// Subtracted in double precision, so the offset stays exact far from the world's centre.
		Vector3f offset = new Vector3f((float) (o.getX() - camera.x), (float) (o.getY() - camera.y), (float) (o.getZ() - camera.z));
		for (int y = min; y <= max; y++) {
			draw(layers.get(y), tint, offset);
		}
		draw(entityMeshes, tint, offset);
	}

	/** Frees all cached render data; the next frame builds it again. */
	public void invalidate() {
		layers.forEach(GhostRenderer::close);
		layers.clear();
		close(entityMeshes);
		entityMeshes = List.of();
		entities = null;
		entitiesShown = null;
	}

	private List<GhostMesh> buildLayer(Placement placement, GhostBlockView view, int y, BlockRenderDispatcher blocks) {
		Schematic schematic = placement.view();
		PoseStack poseStack = new PoseStack();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int z = 0; z < schematic.length(); z++) {
			for (int x = 0; x < schematic.width(); x++) {
				int index = schematic.index(x, y, z);
				int pass = pass(placement.status(index));
				BlockState state = schematic.getByIndex(index);
				if (pass < 0 || pass == 0 && state.isAir()) {
					continue;
				}
				poseStack.pushPose();
				poseStack.translate(x, y, z);
				if (pass == 0) {
					blocks.submitBlock(state, view, pos.set(x, y, z), poseStack, collectors[0]);
				} else {
					collectors[pass].submitCustomGeometry(poseStack, RenderType.entityTranslucentCull(), GhostRenderer::putBox);
				}
				poseStack.popPose();
			}
		}
		List<GhostMesh> meshes = new ArrayList<>();
		for (int pass = 0; pass < collectors.length; pass++) {
			upload(collectors[pass], PASS_COLORS[pass], meshes);
		}
		return meshes;
	}

	/** The pass a status is drawn in, or -1 for nothing (air, or a block already right). */
	private static int pass(byte status) {
		return Placement.showsGhost(status) ? 0 : switch (status) {
			case Placement.WRONG_STATE -> 1;
			case Placement.WRONG_BLOCK -> 2;
			case Placement.EXTRA -> 3;
			default -> -1;
		};
	}

	/** Writes the cell's box, untextured and white, so the draw's modulator alone gives its colour. */
	private static void putBox(PoseStack.Pose pose, VertexConsumer buffer) {
		Vector3f position = new Vector3f();
		Vector3f normal = new Vector3f();
		for (int i = 0; i < CUBE.length; i++) {
			int corner = CUBE[i];
			Direction face = DIRECTIONS[i / 4];
			pose.pose().transformPosition(boxEdge(corner & 1), boxEdge(corner & 2), boxEdge(corner & 4), position);
			pose.transformNormal(normal.set(face.getStepX(), face.getStepY(), face.getStepZ()), normal);
			buffer.addVertex(position.x(), position.y(), position.z(), -1, 0, 0, OverlayTexture.NO_OVERLAY, FULL_BRIGHT,
					normal.x(), normal.y(), normal.z());
		}
	}

	private static float boxEdge(int bit) {
		return bit != 0 ? 1 + BOX_INFLATE : -BOX_INFLATE;
	}

	/**
	 * Rebuilds the entity meshes when the set to show changed: the previews of the entities on visible
	 * layers that aren't placed yet, relative to the origin like the blocks.
	 */
	private void updateEntities(Placement placement, LevelRenderContext context, int min, int max) {
		if (entities == null || placement.entityGeneration() != entityGeneration) {
			entities = placement.entities();
			entityGeneration = placement.entityGeneration();
			entitiesShown = null;
		}
		BitSet shown = new BitSet();
		for (int i = 0; i < entities.size(); i++) {
			GhostEntity entity = entities.get(i);
			if (!entity.isPlaced() && entity.layer() >= min && entity.layer() <= max) {
				shown.set(i);
			}
		}
		if (shown.equals(entitiesShown)) {
			return;
		}
		entitiesShown = shown;
		close(entityMeshes);
		BlockPos o = placement.origin();
		PoseStack poseStack = new PoseStack();
		for (int i = shown.nextSetBit(0); i >= 0; i = shown.nextSetBit(i + 1)) {
			Entity preview = entities.get(i).preview(context.level());
			if (preview != null) {
				Vec3 p = preview.position();
				context.entityRenderer().submit(preview, p.x - o.getX(), p.y - o.getY(), p.z - o.getZ(), poseStack, collectors[0]);
			}
		}
		entityMeshes = new ArrayList<>();
		upload(collectors[0], TINTED, entityMeshes);
	}

	/** Moves each mesh the collector holds into a vertex buffer of its own. */
	private static void upload(GhostSpecialCollector collector, int color, List<GhostMesh> meshes) {
		collector.finish((renderType, data) -> {
			VertexBuffer buffer = new VertexBuffer();
			buffer.upload(data);
			meshes.add(new GhostMesh(renderType, buffer, color));
		});
	}

	private static void draw(List<GhostMesh> meshes, Vector4f tint, Vector3f offset) {
		for (GhostMesh mesh : meshes) {
			int c = mesh.color();
			// A status colour keeps the ghost's opacity, so wrong blocks fade with the rest of the ghost.
			Vector4f color = c == TINTED ? tint
					: new Vector4f((c >> 16 & 0xFF) / 255f, (c >> 8 & 0xFF) / 255f, (c & 0xFF) / 255f, tint.w());
			mesh.buffer().draw(mesh.renderType(), color, offset);
		}
	}

	private static void close(List<GhostMesh> meshes) {
		meshes.forEach(mesh -> mesh.buffer().close());
	}

	/** One uploaded mesh: its render type, its buffer, and its status colour or {@link #TINTED}. */
	private record GhostMesh(RenderType renderType, VertexBuffer buffer, int color) {
	}
}
