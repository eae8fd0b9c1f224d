// Stand-in for Minecraft's KeyMapping: a named, rebindable key that counts its presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Every mapping the game and the mods registered, as the Controls screen lists them. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        this.key = new InputConstants.Key(type, keyCode);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** A press of {@code pressed}: every mapping bound to it counts one click. */
    public static void click(InputConstants.Key pressed) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(pressed)) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(key.getDisplayName());
    }

    /** A group of mappings in the Controls screen; its title is the translation of {@link #translationKey()}. */
    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }

        public String translationKey() {
            return "key.category." + id.getNamespace() + "." + id.getPath();
        }
    }
}
