/*
 * Draws a stack of text rows in the top-left corner each frame: the active placement's name, block
 * and entity progress, layers and easy-place state, then the targeted ghost block colored by its
 * status, and finally the selection size while the selection tool is held. Every row goes through
 * line, which returns the y for the next row, so rows stack downward from (4, 4). Target text
 * comes from describe, which uses differences and valueName for state mismatches.
 */
package com.wellavik.ghostprint.gui;

import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.config.GhostprintConfig;
import com.wellavik.ghostprint.input.GhostTarget;
import com.wellavik.ghostprint.placement.Placement;
import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.selection.Selection;
import com.wellavik.ghostprint.selection.SelectionTool;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** The Ghostprint heads-up display: active placement progress and block targeting. */
public final class GhostprintHud {
    private static final int TEXT_COLOR = 0xFFE0E0E0;
    private static final int ACCENT_COLOR = 0xFF55FFFF;
    private static final int WRONG_BLOCK_COLOR = 0xFFFF6060;
    private static final int WRONG_STATE_COLOR = 0xFFFFB040;
    private static final int EXTRA_COLOR = 0xFFD080FF;
    private static final int EASY_PLACE_COLOR = 0xFF80FF80;
    private static final int BACKGROUND = 0x80000000;
    /**
     * Aliases of the placement status codes, used as case labels in the status switches, so they
     * must stay compile-time constants.
     */
    private static final byte WRONG_STATE = Placement.WRONG_STATE;
    private static final byte WRONG_BLOCK = Placement.WRONG_BLOCK;
    private static final byte EXTRA_BLOCK = Placement.EXTRA;

    private GhostprintHud() {
    }

    public static void extract(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn without a player, with the HUD turned off, or while the debug screen
        // shares the top-left corner.
        if (minecraft.player == null || !GhostprintConfig.get().showHud || minecraft.getDebugOverlay().showDebugScreen()) {
            return;
        }
        Font font = minecraft.font;
        int x = 4;
        int y = 4;

        PlacementManager manager = GhostprintClient.placements();
        Placement placement = manager.placement();
        if (placement != null) {
            int total = placement.totalBlocks();
            int placed = placement.placedBlocks();
            int wrong = placement.wrongBlocks();
            y = line(graphics, font, x, y, placement.name() + (manager.isVisible() ? "" : " (hidden)"), ACCENT_COLOR);
            // Integer division rounds down, so 37 of 40 shows 92%. An empty placement shows 100%
            // instead of dividing by zero. The wrong count is added only when positive.
            y = line(graphics, font, x, y, placed + "/" + total + " placed (" + (total == 0 ? 100 : placed * 100 / total) + "%)"
                    + (wrong > 0 ? ", " + wrong + " wrong" : ""), TEXT_COLOR);
            if (placement.totalEntities() > 0) {
                y = line(
                        graphics,
                        font,
                        x,
                        y,
                        placement.placedEntities() + "/" + placement.totalEntities() + " entities placed",
                        TEXT_COLOR
                );
            }
            y = line(graphics, font, x, y, manager.describeLayers(), TEXT_COLOR);
            if (GhostprintConfig.get().easyPlace) {
                y = line(graphics, font, x, y, "Easy place ON", EASY_PLACE_COLOR);
            }

            // Target info is shown only while a placement exists.
            GhostTarget target = GhostprintClient.target();
            if (target != null) {
                String description = describe(target);
                int targetColor = switch (target.status()) {
                    case WRONG_STATE -> WRONG_STATE_COLOR;
                    case WRONG_BLOCK -> WRONG_BLOCK_COLOR;
                    case EXTRA_BLOCK -> EXTRA_COLOR;
                    default -> TEXT_COLOR;
                };
                y = line(
                        graphics,
                        font,
                        x,
                        y,
                        description,
                        targetColor
                );
            }
        }

        // Drawn even without a placement, at y = 4 then. It needs the tool held and at least one
        // corner set. As the last row, its returned y is unused.
        Selection selection = GhostprintClient.selection();
        if (SelectionTool.isHoldingTool(minecraft.player) && (selection.pos1() != null || selection.pos2() != null)) {
            line(graphics, font, x, y, "Selection: " + selection.describeSize(), TEXT_COLOR);
        }
    }

    /**
     * The text depends on the status: a state mismatch names the expected block and its differing
     * properties, while wrong and extra blocks name the block actually found. Otherwise a hint
     * follows the easy-place setting.
     */
    private static String describe(GhostTarget target) {
        String expected = target.expected().getBlock().getName().getString();
        return switch (target.status()) {
            case WRONG_STATE -> expected + ": " + differences(target.expected(), target.actual());
            case WRONG_BLOCK -> "Should be " + expected + ", found " + target.actual().getBlock().getName().getString();
            case EXTRA_BLOCK -> "Should be air, found " + target.actual().getBlock().getName().getString();
            default -> "Ghost: " + expected + (GhostprintConfig.get().easyPlace
                    ? " (right-click to place)" : " (middle-click to pick)");
        };
    }

    /**
     * Returns the expected state's properties whose values differ in the actual state, each as
     * "name actual → expected" and joined by commas, for example "facing north → east". Properties
     * the actual state lacks are skipped. If none differ, "wrong state" is returned so the row is
     * not left empty after the colon.
     */
    private static String differences(BlockState expected, BlockState actual) {
        StringBuilder text = new StringBuilder();
        for (Property<?> property : expected.getProperties()) {
            if (!actual.hasProperty(property)) {
                continue;
            }
            String want = valueName(property, expected);
            String have = valueName(property, actual);
            if (!want.equals(have)) {
                if (!text.isEmpty()) {
                    text.append(", ");
                }
                text.append(property.getName()).append(' ').append(have).append(" \u2192 ").append(want);
            }
        }
        return text.isEmpty() ? "wrong state" : text.toString();
    }

    /**
     * Binds the wildcard Property<?> to T so the value read from the state can be passed back to
     * the same property's getName.
     */
    private static <T extends Comparable<T>> String valueName(Property<T> property, BlockState state) {
        return property.getName(state.getValue(property));
    }

    /**
     * The backing box pads the text by 2 px on the left, right and top and ends at the line
     * height. Returning y plus the line height plus 3 leaves a 1 px gap between stacked boxes.
     */
    private static int line(GuiGraphicsExtractor graphics, Font font, int x, int y, String text, int color) {
        graphics.fill(x - 2, y - 2, x + font.width(text) + 2, y + font.lineHeight, BACKGROUND);
        graphics.text(font, text, x, y, color, false);
        return y + font.lineHeight + 3;
    }
}
