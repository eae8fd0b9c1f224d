// Stand-in for Fabric API's LevelRenderEvents: hooks into the rendering of the level, here the end of its main pass.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    /** After the level's blocks and entities are drawn, before the translucent layers and the hand. */
    public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> listeners.forEach(l -> l.endMain(context)));

    private LevelRenderEvents() {
    }

    public interface EndMain {
        void endMain(LevelRenderContext context);
    }
}
