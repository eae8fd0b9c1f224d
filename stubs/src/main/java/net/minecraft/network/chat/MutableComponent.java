// Stand-in for Minecraft's MutableComponent: literal or translated text, a colour and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jspecify.annotations.Nullable;

public final class MutableComponent implements Component {
    private final @Nullable String text;
    private final @Nullable String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private @Nullable Integer color;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Only the colour is kept, so a format with no colour, such as bold, changes nothing here,
     * unlike Minecraft's withStyle, which applies it.
     */
    public MutableComponent withStyle(ChatFormatting formatting) {
        if (formatting.getColor() != null) {
            color = formatting.getColor();
        }
        return this;
    }

    public MutableComponent withColor(int rgb) {
        color = rgb;
        return this;
    }

    public @Nullable Integer getColor() {
        return color;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            out.append(text);
        } else {
            Object[] resolved = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
            }
            String format = Language.getInstance().getOrDefault(key);
            try {
                out.append(String.format(format, resolved));
            } catch (java.util.IllegalFormatException e) {
                out.append(format);
            }
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
