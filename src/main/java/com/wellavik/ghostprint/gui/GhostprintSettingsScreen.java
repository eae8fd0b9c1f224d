/*
 * Builds the Ghostprint options screen from vanilla option widgets bound to the shared config
 * object. Each widget starts from the current config value, and its callback writes changes
 * straight back into the config fields. The widgets are laid out as two pairs of small buttons and
 * one full-width slider, and the config is saved when the screen is removed.
 */
package com.wellavik.ghostprint.gui;

import com.mojang.serialization.Codec;
import com.wellavik.ghostprint.config.GhostColor;
import com.wellavik.ghostprint.config.GhostprintConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * A vanilla-styled options screen for Ghostprint. Changes take effect immediately and are
 * persisted when the screen closes.
 */
public final class GhostprintSettingsScreen extends OptionsSubScreen {
    public GhostprintSettingsScreen(@Nullable Screen lastScreen) {
        super(lastScreen, Minecraft.getInstance().options, Component.translatable("ghostprint.options.title"));
    }

    @Override
    protected void addOptions() {
        GhostprintConfig config = GhostprintConfig.get();

        // A slider from 5 to 100 whose label adds a percent sign, so 40 reads "40%".
        OptionInstance<Integer> opacity = new OptionInstance<>(
                "ghostprint.options.opacity",
                OptionInstance.cachedConstantTooltip(Component.translatable("ghostprint.options.opacity.tooltip")),
                (caption, value) -> Options.genericValueLabel(caption, Component.literal(value + "%")),
                new OptionInstance.IntRange(5, 100),
                config.opacityPercent,
                value -> config.opacityPercent = value
        );

        // Cycles through every GhostColor, showing each color's label in its own color. The codec
        // maps a color to and from its constant name, and a null tint starts as NATURAL.
        OptionInstance<GhostColor> color = new OptionInstance<>(
                "ghostprint.options.color",
                OptionInstance.cachedConstantTooltip(Component.translatable("ghostprint.options.color.tooltip")),
                (caption, value) -> Component.literal(value.label()).withColor(value.rgb()),
                new OptionInstance.Enum<>(List.of(GhostColor.values()), Codec.STRING.xmap(GhostColor::valueOf, Enum::name)),
                config.ghostTint != null ? config.ghostTint : GhostColor.NATURAL,
                value -> config.ghostTint = value
        );

        OptionInstance<Boolean> showHud = OptionInstance.createBoolean(
                "ghostprint.options.show_hud",
                OptionInstance.cachedConstantTooltip(Component.translatable("ghostprint.options.show_hud.tooltip")),
                config.showHud,
                value -> config.showHud = value
        );

        OptionInstance<Boolean> easyPlace = OptionInstance.createBoolean(
                "ghostprint.options.easy_place",
                OptionInstance.cachedConstantTooltip(Component.translatable("ghostprint.options.easy_place.tooltip")),
                config.easyPlace,
                value -> config.easyPlace = value
        );

        // The slider counts thousands of blocks per tick, so 1 to 100 covers 1,000 to 100,000. The
        // start value uses integer division, so 2,500 starts at 2, and each change writes back a
        // multiple of 1,000. The label groups digits in the ROOT locale, so 25 shows 25,000.
        OptionInstance<Integer> buildSpeed = new OptionInstance<>(
                "ghostprint.options.build_speed",
                OptionInstance.cachedConstantTooltip(Component.translatable("ghostprint.options.build_speed.tooltip")),
                (caption, value) -> Options.genericValueLabel(
                        caption,
                        Component.translatable("ghostprint.options.build_speed.value", String.format(Locale.ROOT, "%,d", value * 1_000))
                ),
                new OptionInstance.IntRange(1, 100),
                config.buildBlocksPerTick() / 1_000,
                value -> config.buildBlocksPerTick = value * 1_000
        );

        // Two pairs of half-width widgets, then build speed on its own row.
        this.list.addSmall(opacity, color);
        this.list.addSmall(showHud, easyPlace);
        this.list.addBig(buildSpeed);
    }

    /**
     * Called when this screen is closed or replaced, so every change made here is saved at once.
     */
    @Override
    public void removed() {
        GhostprintConfig.save();
    }
}
