// Stand-in for Minecraft's OptionInstance: one option (int range, enum or on/off) with its label, tooltip and change callback.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public final class OptionInstance<T> {
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        @Nullable Tooltip apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    /** The values an option may take. */
    public interface ValueSet<T> {
        /** The value to store for {@code value} (clamped), or null when it isn't allowed. */
        @Nullable T validate(T value);

        /** For the host's "option" command: the value the text names; IllegalArgumentException if none. */
        T parse(String text);

        /** What a click on the option's button picks: the next value, or for a range the point clicked (0 to 1). */
        T clicked(T current, double fraction);
    }

    public record IntRange(int min, int max) implements ValueSet<Integer> {
        @Override
        public Integer validate(Integer value) {
            return Math.max(min, Math.min(max, value));
        }

        @Override
        public Integer parse(String text) {
            return Integer.parseInt(text);
        }

        @Override
        public Integer clicked(Integer current, double fraction) {
            return min + (int) Math.round(fraction * (max - min));
        }
    }

    public record Enum<T>(List<T> values) implements ValueSet<T> {
        /** The codec would store the value in the options file, which the stand-in doesn't keep. */
        public Enum(List<T> values, Codec<T> codec) {
            this(values);
        }

        @Override
        public @Nullable T validate(T value) {
            return values.contains(value) ? value : null;
        }

        @Override
        public T parse(String text) {
            for (T value : values) {
                String name = value instanceof java.lang.Enum<?> constant ? constant.name() : String.valueOf(value);
                if (name.equalsIgnoreCase(text)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("not one of " + values);
        }

        @Override
        public T clicked(T current, double fraction) {
            return values.get((values.indexOf(current) + 1) % values.size());
        }
    }

    private static final ValueSet<Boolean> BOOLEAN_VALUES = new ValueSet<>() {
        @Override
        public Boolean validate(Boolean value) {
            return value;
        }

        @Override
        public Boolean parse(String text) {
            if (!text.equals("true") && !text.equals("false")) {
                throw new IllegalArgumentException("true or false");
            }
            return Boolean.parseBoolean(text);
        }

        @Override
        public Boolean clicked(Boolean current, double fraction) {
            return !current;
        }
    };

    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
            ValueSet<T> values, T initial, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.value = initial;
        this.onValueUpdate = onValueUpdate;
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component message) {
        Tooltip tooltip = Tooltip.create(message);
        return value -> tooltip;
    }

    /** Labelled "Caption: ON" or "Caption: OFF". */
    public static OptionInstance<Boolean> createBoolean(String captionKey, TooltipSupplier<Boolean> tooltip,
            boolean initial, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, tooltip,
                (caption, value) -> Options.genericValueLabel(caption, Component.translatable(value ? "options.on" : "options.off")),
                BOOLEAN_VALUES, initial, onValueUpdate);
    }

    /** Stores the value as the value set allows it (clamped; ignored if not allowed) and, if it changed, tells the callback. */
    public void set(T value) {
        T validated = values.validate(value);
        if (validated != null && !Objects.equals(validated, this.value)) {
            this.value = validated;
            onValueUpdate.accept(validated);
        }
    }

    /** For the host: sets the value the text names (a number, a constant name, true or false). */
    public void setFromText(String text) {
        set(values.parse(text));
    }

    public Component getMessage() {
        return toString.toString(caption, value);
    }

    public AbstractWidget createButton(int x, int y, int width) {
        return new OptionButton<>(this, x, y, width);
    }

    /** The button of an option: shows the live label and tooltip; a click picks the value as ValueSet.clicked says. */
    public static final class OptionButton<T> extends AbstractWidget {
        private final OptionInstance<T> option;

        OptionButton(OptionInstance<T> option, int x, int y, int width) {
            super(x, y, width, 20, Component.empty());
            this.option = option;
        }

        public OptionInstance<T> option() {
            return option;
        }

        @Override
        public Component getMessage() {
            return option.getMessage();
        }

        @Override
        public @Nullable Tooltip getTooltip() {
            return option.tooltip.apply(option.value);
        }

        @Override
        protected void onClick(MouseButtonEvent event) {
            option.set(option.values.clicked(option.value, (event.x() - x) / Math.max(1, width - 1)));
        }
    }
}
