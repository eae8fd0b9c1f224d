// Stand-in for Minecraft's Options: the game's own key mappings and the option label helper.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(Identifier.withDefaultNamespace("gameplay"));

    public final KeyMapping keyAttack = register(new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, GAMEPLAY));
    public final KeyMapping keyUse = register(new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, GAMEPLAY));
    public final KeyMapping keyPickItem = register(new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, GAMEPLAY));

    private static KeyMapping register(KeyMapping mapping) {
        KeyMapping.ALL.add(mapping);
        return mapping;
    }

    /** "Caption: value", as the game labels its option buttons. */
    public static Component genericValueLabel(Component caption, Component value) {
        return Component.translatable("options.generic_value", caption, value);
    }
}
