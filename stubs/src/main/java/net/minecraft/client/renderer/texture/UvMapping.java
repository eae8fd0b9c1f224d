// Stand-in for Minecraft's UvMapping: maps a model's texture coordinates onto a sprite, by wrapping the buffer written to.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface UvMapping {
    VertexConsumer wrap(VertexConsumer buffer);
}
