// Stand-in for Blaze3D's InputConstants: keys by the scancodes the mod's defaults use (USB HID usage ids).
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);

    /** Key names a player types in the host's press and bind commands, and the game shows. */
    private static final Map<String, Integer> NAMES = new LinkedHashMap<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) {
            NAMES.put(String.valueOf(c), 4 + c - 'A');
        }
        for (int digit = 1; digit <= 9; digit++) {
            NAMES.put(String.valueOf(digit), 29 + digit);
        }
        NAMES.put("0", 39);
        NAMES.put("Enter", 40);
        NAMES.put("Escape", 41);
        NAMES.put("[", 47);
        NAMES.put("]", 48);
        NAMES.put("PageUp", 75);
        NAMES.put("PageDown", 78);
        NAMES.put("Right", 79);
        NAMES.put("Left", 80);
        NAMES.put("Down", 81);
        NAMES.put("Up", 82);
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
