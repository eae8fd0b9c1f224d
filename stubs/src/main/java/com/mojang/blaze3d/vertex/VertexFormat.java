// Stand-in for Blaze3D's VertexFormat: the layout of one vertex; the stand-in's has only a name.
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
