// Stand-in host for Ghostprint: the rendering commands (draw one frame and print what was drawn, drop the render state).
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.VertexBuffer;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.InvalidateRenderStateCallback;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.gizmos.Gizmos;

public final class RenderCommands {
    private static final BlockRenderDispatcher BLOCK_RENDERER = new BlockRenderDispatcher();
    private static final EntityRenderDispatcher ENTITY_RENDERER = new EntityRenderDispatcher();

    private RenderCommands() {
    }

    public static void register() {
        HostCommands.register("frame", "", args -> {
            Minecraft minecraft = Minecraft.getInstance();
            VertexBuffer.takeRecord();
            if (minecraft.level != null && minecraft.player != null) {
                // A real frame renders the whole level and fires more events. Here "frame" fires
                // only END_MAIN, and only when a level and player exist.
                LevelRenderEvents.END_MAIN.invoker().endMain(new LevelRenderContext(minecraft.level, minecraft.player.getEyePosition(),
                        BLOCK_RENDERER, ENTITY_RENDERER));
            }
            List<String> record = VertexBuffer.takeRecord();
            record.forEach(System.out::println);
            Gizmos.emitted().forEach(gizmo -> System.out.println("gizmo " + gizmo));
            System.out.println("Frame: " + record.stream().filter(line -> line.startsWith("draw")).count() + " draws, "
                    + Gizmos.emitted().size() + " gizmos, " + VertexBuffer.held() + " vertex buffers held");
        });
        HostCommands.register("invalidate", "", args -> InvalidateRenderStateCallback.EVENT.invoker().onInvalidate());
    }
}
