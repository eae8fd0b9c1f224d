// Stand-in for Minecraft's RenderType: a way of drawing (pipeline, textures, vertex format); the stand-in's has a name and a format.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class RenderType {
    private static final RenderType ENTITY_TRANSLUCENT = new RenderType("entity_translucent", DefaultVertexFormat.ENTITY);
    private static final RenderType ENTITY_TRANSLUCENT_CULL = new RenderType("entity_translucent_cull", DefaultVertexFormat.ENTITY);

    private final String name;
    private final VertexFormat format;

    private RenderType(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }

    /** Blended, both sides of each face drawn. */
    public static RenderType entityTranslucent() {
        return ENTITY_TRANSLUCENT;
    }

    /** Blended, faces seen from behind skipped. */
    public static RenderType entityTranslucentCull() {
        return ENTITY_TRANSLUCENT_CULL;
    }

    public VertexFormat format() {
        return format;
    }

    @Override
    public String toString() {
        return name;
    }
}
