// Stand-in for Fabric API's InvalidateRenderStateCallback: the game dropped its render state (resource reload), so mods drop what they cached.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public interface InvalidateRenderStateCallback {
    Event<InvalidateRenderStateCallback> EVENT = new Event<>(listeners -> () -> listeners.forEach(InvalidateRenderStateCallback::onInvalidate));

    void onInvalidate();
}
