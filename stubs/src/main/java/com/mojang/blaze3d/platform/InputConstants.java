// Stand-in for Blaze3D's InputConstants: keys by GLFW key codes, as the game numbers them.
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);

    /** Key names a player types in the host's press and bind commands, and the game shows. */
    private static final Map<String, Integer> NAMES = new LinkedHashMap<>();

    static {
        for (char c = '0'; c <= '9'; c++) {
            NAMES.put(String.valueOf(c), (int) c);
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            NAMES.put(String.valueOf(c), (int) c);
        }
        NAMES.put("[", 91);
        NAMES.put("]", 93);
        NAMES.put("Escape", 256);
        NAMES.put("Enter", 257);
        NAMES.put("Right", 262);
        NAMES.put("Left", 263);
        NAMES.put("Down", 264);
        NAMES.put("Up", 265);
        NAMES.put("PageUp", 266);
        NAMES.put("PageDown", 267);
    }

    private InputConstants() {
    }

    /** The keyboard key with this name (any case), or UNKNOWN. */
    public static Key byName(String name) {
        for (Map.Entry<String, Integer> entry : NAMES.entrySet()) {
            if (entry.getKey().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
                return new Key(Type.KEYBOARD, entry.getValue());
            }
        }
        return UNKNOWN;
    }

    public enum Type {
        KEYBOARD,
        MOUSE
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }

        public String getDisplayName() {
            if (value < 0) {
                return "Not bound";
            }
            if (type == Type.MOUSE) {
                return value == 0 ? "Left Button" : value == 1 ? "Right Button" : value == 2 ? "Middle Button" : "Button " + (value + 1);
            }
            return NAMES.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey)
                    .findFirst().orElse("Key " + value);
        }
    }
}
