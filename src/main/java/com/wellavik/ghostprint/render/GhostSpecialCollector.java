/*
 * Gathers render submissions into one growable vertex buffer per render type, all in the entity
 * vertex format, and then hands the built meshes to a caller. Model, block-model, item and
 * custom-geometry submissions are written only when their render type uses the entity format;
 * every other submit method does nothing. Buffers are created lazily on first use of a render
 * type. finish builds and passes on each mesh, then frees all storage and empties the map, so the
 * collector can be filled again afterwards. The shared quadInstance carries light, overlay and
 * color into each putBakedQuad call, so those values must be set before every put.
 */
package com.wellavik.ghostprint.render;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.Mesh;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.gizmos.DrawableGizmoPrimitives;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.UvMapping;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Captures model, block, item and custom geometry submissions that use the
 * entity vertex format and collects them into one MeshData per render type.
 * Other submissions are ignored.
 */
final class GhostSpecialCollector implements SubmitNodeCollector {
    /**
     * Cached once because Direction.values() returns a new array on each call, and the block-model
     * path loops over the six directions for every part.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    /**
     * Keys are compared by reference, so two equal but distinct RenderType instances get separate
     * builders and separate meshes.
     */
    private final Map<RenderType, Builder> builders = new IdentityHashMap<>();
    /**
     * Shared scratch state for putBakedQuad: light and overlay are set once per submission, and
     * color is set per quad just before each put.
     */
    private final QuadInstance quadInstance = new QuadInstance();

    /**
     * On a render type's first use, this allocates 16384 bytes of initial storage and a quad
     * BufferBuilder in the entity format over it. The Builder record keeps the byte storage so
     * that finish can close it.
     */
    private VertexConsumer buffer(RenderType renderType) {
        return builders.computeIfAbsent(renderType, type -> {
            ByteBufferBuilder bytes = new ByteBufferBuilder(16384);
            return new Builder(bytes, new BufferBuilder(bytes, PrimitiveTopology.QUADS, DefaultVertexFormat.ENTITY));
        }).buffer();
    }

    /**
     * Each MeshData is closed by try-with-resources once the consumer returns, so the consumer
     * must not keep it after accept. A null build result is skipped.
     */
    void finish(BiConsumer<RenderType, MeshData> consumer) {
        try {
            for (Map.Entry<RenderType, Builder> entry : builders.entrySet()) {
                try (MeshData data = entry.getValue().buffer().build()) {
                    if (data != null) {
                        consumer.accept(entry.getKey(), data);
                    }
                }
            }
        } finally {
            // This runs in finally so the byte storage is released and the map is emptied even if
            // building or the consumer throws.
            builders.values().forEach(builder -> builder.bytes().close());
            builders.clear();
        }
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords, int tintedColor, @Nullable UvMapping uvMapping, int outlineColor) {
        // Every buffer created here uses the entity format, so a render type with any other format
        // cannot be written and is ignored.
        if (renderType.format() != DefaultVertexFormat.ENTITY) {
            return;
        }
        VertexConsumer buffer = buffer(renderType);
        // The wrapper remaps texture coordinates as vertices pass through to the underlying
        // buffer.
        if (uvMapping != null) {
            buffer = uvMapping.wrap(buffer);
        }

        // The model is posed for this state before its vertices are emitted.
        model.setupAnim(state);
        model.renderToBuffer(poseStack, buffer, lightCoords, overlayCoords, tintedColor);
    }

    @Override
    public <S> void submitCrumblingOverlay(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords, int tintedColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
    }

    @Override
    public OrderedSubmitNodeCollector order(int order) {
        // Ordering is ignored, so ordered submissions go into the same per-type buffers as
        // unordered ones.
        return this;
    }

    @Override
    public void submitShadow(PoseStack poseStack, float radius, List<EntityRenderState.ShadowPiece> pieces) {
    }

    @Override
    public void submitNameTag(PoseStack poseStack, @Nullable Vec3 nameTagAttachment, int offset, Component name, boolean seeThrough, int lightCoords, CameraRenderState camera) {
    }

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence string, boolean dropShadow, Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
    }

    @Override
    public void submitTextBackground(PoseStack poseStack, float x0, float y0, float x1, float y1, int color, Font.DisplayMode displayMode, int lightCoords) {
    }

    @Override
    public void submitFlame(PoseStack poseStack, EntityRenderState renderState, Quaternionf rotation) {
    }

    @Override
    public void submitLeash(PoseStack poseStack, EntityRenderState.LeashState leashState) {
    }

    @Override
    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState movingBlockRenderState, int outlineColor) {
    }

    @Override
    public void submitBlockModel(PoseStack poseStack, RenderType renderType, List<BlockStateModelPart> parts, int[] tintLayers, int lightCoords, int overlayCoords, int outlineColor) {
        if (renderType.format() != DefaultVertexFormat.ENTITY) {
            return;
        }
        VertexConsumer buffer = buffer(renderType);
        // Only the top pose of the stack is used to transform every quad of this submission.
        PoseStack.Pose pose = poseStack.last();
        this.quadInstance.setLightCoords(lightCoords);
        this.quadInstance.setOverlayCoords(overlayCoords);

        // For each part, the quads for all six faces are added, followed by the quads that have no
        // face direction (getQuads(null)).
        for (BlockStateModelPart part : parts) {
            for (Direction direction : DIRECTIONS) {
                putQuads(buffer, pose, part.getQuads(direction), tintLayers);
            }
            putQuads(buffer, pose, part.getQuads(null), tintLayers);
        }
    }

    /**
     * This Fabric mesh variant sends the baked parts through the method above, using the
     * translucent or cutout layer's render type. Each mesh quad then picks its own render type
     * from its chunk layer, so one call can write into several buffers.
     */
    @Override
    public void submitBlockModel(PoseStack poseStack, Function<ChunkSectionLayer, RenderType> renderTypes, boolean translucent, List<BlockStateModelPart> parts, Mesh mesh, int[] tintLayers, int lightCoords, int overlayCoords, int outlineColor) {
        if (!parts.isEmpty()) {
            submitBlockModel(poseStack, renderTypes.apply(translucent ? ChunkSectionLayer.TRANSLUCENT : ChunkSectionLayer.CUTOUT),
                    parts, tintLayers, lightCoords, overlayCoords, outlineColor);
        }
        PoseStack.Pose pose = poseStack.last();
        Vector3f position = new Vector3f();
        Vector3f normal = new Vector3f();
        Vector2f uv = new Vector2f();
        mesh.forEach(quad -> {
            RenderType quadRenderType = renderTypes.apply(quad.chunkLayer());
            if (quadRenderType.format() != DefaultVertexFormat.ENTITY) {
                return;
            }
            VertexConsumer buffer = buffer(quadRenderType);
            int tintIndex = quad.tintIndex();
            // With tintLayers of length 2, tintIndex 1 gives tintLayers[1], while -1 or 5 gives
            // -1. As ARGB, -1 is opaque white, so ARGB.multiply leaves the vertex color unchanged.
            int tint = tintIndex >= 0 && tintIndex < tintLayers.length ? tintLayers[tintIndex] : -1;
            // Every mesh quad has four vertices, matching the QUADS topology of the buffer.
            for (int vertex = 0; vertex < 4; vertex++) {
                // copyPos fills the scratch vector, and the pose matrix transforms it in place.
                // The three scratch vectors are reused for every vertex.
                pose.pose().transformPosition(quad.copyPos(vertex, position));
                // A per-vertex normal is used when the quad has one; otherwise the quad's face
                // normal is used.
                if (quad.hasNormal(vertex)) {
                    quad.copyNormal(vertex, normal);
                } else {
                    normal.set(quad.faceNormal());
                }
                pose.transformNormal(normal, normal);
                quad.copyUv(vertex, uv);
                // The light value is whichever is brighter, the quad's baked lightmap or the
                // submitted light.
                buffer.addVertex(position.x(), position.y(), position.z(), ARGB.multiply(quad.color(vertex), tint),
                        uv.x(), uv.y(), overlayCoords, LightCoordsUtil.max(quad.lightmap(vertex), lightCoords),
                        normal.x(), normal.y(), normal.z());
            }
        });
    }

    /**
     * Light and overlay must already be on quadInstance. Only the color changes from quad to quad.
     */
    private void putQuads(VertexConsumer buffer, PoseStack.Pose pose, List<BakedQuad> quads, int[] tintLayers) {
        for (BakedQuad quad : quads) {
            this.quadInstance.setColor(tint(tintLayers, quad.materialInfo()));
            buffer.putBakedQuad(pose, quad, this.quadInstance);
        }
    }

    /**
     * Returns -1 (no tint) when the material is untinted or its tint index falls outside
     * tintLayers. For example, index 3 with three layers gives -1.
     */
    private static int tint(int[] tintLayers, BakedQuad.MaterialInfo material) {
        int tintIndex = material.tintIndex();
        return material.isTinted() && tintIndex >= 0 && tintIndex < tintLayers.length ? tintLayers[tintIndex] : -1;
    }

    @Override
    public void submitBreakingBlockModel(PoseStack poseStack, List<BlockStateModelPart> parts, int progress, boolean isBlockTranslucent) {
    }

    @Override
    public void submitShapeOutline(PoseStack poseStack, VoxelShape shape, RenderType renderType, int color, float width, boolean afterTerrain) {
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemDisplayContext displayContext, int lightCoords, int overlayCoords, int outlineColor, int[] tintLayers, ItemQuads quads, ItemStackRenderState.FoilType foilType) {
        // The render type is taken per quad from its material, so the format check happens inside
        // the loop rather than once for the whole call.
        PoseStack.Pose pose = poseStack.last();
        this.quadInstance.setLightCoords(lightCoords);
        this.quadInstance.setOverlayCoords(overlayCoords);

        for (BakedQuad quad : quads.all()) {
            RenderType renderType = quad.materialInfo().itemRenderType();
            if (renderType.format() == DefaultVertexFormat.ENTITY) {
                this.quadInstance.setColor(tint(tintLayers, quad.materialInfo()));
                buffer(renderType).putBakedQuad(pose, quad, this.quadInstance);
            }
        }
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer customGeometryRenderer) {
        if (renderType.format() == DefaultVertexFormat.ENTITY) {
            // The renderer writes its own vertices, given the top pose and this render type's
            // buffer.
            customGeometryRenderer.render(poseStack.last(), buffer(renderType));
        }
    }

    @Override
    public void submitQuadParticleGroup(QuadParticleRenderState particles) {
    }

    @Override
    public void submitGizmoPrimitives(DrawableGizmoPrimitives.Group group, CameraRenderState camera, boolean onTop) {
    }

    /**
     * Pairs the byte storage with the BufferBuilder that writes into it, so the storage can be
     * closed separately after building.
     */
    private record Builder(ByteBufferBuilder bytes, BufferBuilder buffer) {
    }
}
