// Stand-in for Fabric API's HudElementRegistry: the HUD elements, drawn in the order added.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** For the host's Gui, which draws them. */
    public static Collection<HudElement> elements() {
        return ELEMENTS.values();
    }
}
