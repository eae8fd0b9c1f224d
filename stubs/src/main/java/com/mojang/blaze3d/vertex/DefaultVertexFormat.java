// Stand-in for Blaze3D's DefaultVertexFormat: the game's vertex layouts, here the entity one.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Position, colour, texture, overlay, light and normal. */
    public static final VertexFormat ENTITY = new VertexFormat("entity");

    private DefaultVertexFormat() {
    }
}
