// Stand-in for Minecraft's EditBox: a text field with a hint, a length limit and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    public static final ChatFormatting SEARCH_HINT_STYLE = ChatFormatting.DARK_GRAY;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public @Nullable Component getHint() {
        return hint;
    }

    /** Cut to the length limit; the responder hears of it. */
    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    /** The value, or the hint in its own colour while empty. */
    @Override
    protected void extractWidget(GuiGraphicsExtractor graphics, boolean hovered) {
        // Only the text is drawn here; the game's box also draws its border and background and,
        // while focused, a blinking cursor.
        int textY = y + (height - 8) / 2;
        if (!value.isEmpty()) {
            graphics.text(font, value, x + 4, textY, 0xFFE0E0E0, true);
        } else if (hint != null) {
            Integer color = hint instanceof MutableComponent styled ? styled.getColor() : null;
            graphics.text(font, hint.getString(), x + 4, textY, color != null ? 0xFF000000 | color : 0xFFA0A0A0, false);
        }
    }
}
