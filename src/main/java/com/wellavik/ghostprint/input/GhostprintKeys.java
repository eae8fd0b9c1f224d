/*
 * Registers the mod's key mappings under one category and, on each client tick, consumes their
 * queued presses to open the schematic list, toggle easy place and steer the active placement
 * through PlacementManager. When there is no player or no placement, every placement key is
 * drained so its presses are dropped instead of piling up. Movement keys are turned into world
 * offsets relative to the direction the player faces, and holding Ctrl multiplies each step by
 * ten.
 */
package com.wellavik.ghostprint.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.gui.SchematicListScreen;
import com.wellavik.ghostprint.placement.PlacementManager;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

/** Keybindings plus the tick handler that drives the active placement. */
public final class GhostprintKeys {

    private GhostprintKeys() {}

    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("ghostprint", "main"));

    private static KeyMapping openMenu;
    private static KeyMapping toggleGhost;
    private static KeyMapping toggleEasyPlace;
    private static KeyMapping rotate;
    private static KeyMapping mirror;
    private static KeyMapping cycleLayerMode;
    private static KeyMapping layerUp, layerDown;
    private static KeyMapping moveForward,
            moveBack,
            moveLeft,
            moveRight,
            moveUp,
            moveDown;

    public static void register() {
        // register() must run before tick(), because tick() dereferences these fields and they
        // stay null until then.
        // Default keys are GLFW key codes: G, H, N, Y, ] and [, then the arrows and Page Up/Down.
        openMenu = key("open_menu", 71);
        toggleGhost = key("toggle_ghost", 72);
        toggleEasyPlace = key("toggle_easy_place", 78);
        // Rotate and mirror start unbound, so they do nothing until the user assigns a key.
        rotate = key("rotate", InputConstants.UNKNOWN.getValue());
        mirror = key("mirror", InputConstants.UNKNOWN.getValue());
        cycleLayerMode = key("cycle_layer_mode", 89);
        layerUp = key("layer_up", 93);
        layerDown = key("layer_down", 91);

        moveForward = key("move_forward", 265);
        moveBack = key("move_back", 264);
        moveLeft = key("move_left", 263);
        moveRight = key("move_right", 262);
        moveUp = key("move_up", 266);
        moveDown = key("move_down", 267);
    }

    /**
     * Each mapping gets a translation key prefixed with "key.ghostprint." and is registered
     * through Fabric; the returned mapping is the one tick() polls.
     */
    private static KeyMapping key(String name, int defaultKey) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghostprint." + name,
                InputConstants.Type.KEYBOARD,
                defaultKey,
                CATEGORY));
    }

    public static void tick(Minecraft mc) {
        // consumeClick yields true once per queued press, so each while loop handles every press
        // made since the last tick.
        while (openMenu.consumeClick()) {
            mc.gui.setScreen(new SchematicListScreen(null));
        }
        while (toggleEasyPlace.consumeClick()) {
            EasyPlace.toggle();
        }

        PlacementManager pm = GhostprintClient.placements();
        // Without a player or a placement, the remaining keys are emptied; otherwise their queued
        // clicks would all fire at once when a placement appears.
        if (mc.player == null || !pm.hasPlacement()) {
            drain(
                    toggleGhost,
                    rotate,
                    mirror,
                    cycleLayerMode,
                    layerUp,
                    layerDown,
                    moveForward,
                    moveBack,
                    moveLeft,
                    moveRight,
                    moveUp,
                    moveDown);
            return;
        }

        while (toggleGhost.consumeClick()) {
            pm.setVisible(!pm.isVisible());
            Ghostprint.actionBar(pm.isVisible() ? "Ghost shown" : "Ghost hidden");
        }
        while (rotate.consumeClick()) {
            // Holding Shift inverts the flag, so the same key turns the placement the other way.
            pm.rotate(!mc.hasShiftDown());
        }
        while (mirror.consumeClick()) {
            // The mirror axis follows the player's facing: facing east or west (the X axis) passes
            // true, facing north or south passes false.
            pm.mirror(mc.player.getDirection().getAxis() == Direction.Axis.X);
        }
        while (cycleLayerMode.consumeClick()) {
            pm.setLayerMode(pm.layerMode().next());
            Ghostprint.actionBar("Layers: " + pm.describeLayers());
        }
        while (layerUp.consumeClick()) moveLayer(pm, 1);
        while (layerDown.consumeClick()) moveLayer(pm, -1);

        // For example, facing north with Ctrl held, one forward press moves the origin by (0, 0,
        // -10).
        int step = mc.hasControlDown() ? 10 : 1;
        Direction facing = mc.player.getDirection();
        nudge(pm, moveForward, facing, step);
        nudge(pm, moveBack, facing.getOpposite(), step);
        // Left is the counter-clockwise neighbour of the facing, so facing north moves west.
        nudge(pm, moveLeft, facing.getCounterClockWise(), step);
        nudge(pm, moveRight, facing.getClockWise(), step);
        nudge(pm, moveUp, Direction.UP, step);
        nudge(pm, moveDown, Direction.DOWN, step);
    }

    /** Steps the visible layer up or down. */
    private static void moveLayer(PlacementManager pm, int delta) {
        if (pm.moveLayer(delta)) {
            Ghostprint.actionBar("Layers: " + pm.describeLayers());
        } else {
            // A false result from moveLayer means no single-layer mode is active, so the message
            // names whatever key is currently bound to cycling layer modes.
            String key = cycleLayerMode.getTranslatedKeyMessage().getString();
            Ghostprint.actionBar("All layers are shown. Press " + key + " to pick a layer mode first");
        }
    }

    /**
     * Applies every queued press, then shows the new origin once; the message is skipped when the
     * placement is locked or gone.
     */
    private static void nudge(PlacementManager pm, KeyMapping key, Direction direction, int step) {
        boolean moved = false;
        while (key.consumeClick()) {
            pm.moveBy(direction.getStepX() * step, direction.getStepY() * step, direction.getStepZ() * step);
            moved = true;
        }
        if (moved && !pm.isLocked() && pm.placement() != null) {
            BlockPos origin = pm.placement().origin();
            Ghostprint.actionBar("Ghost origin: " + origin.getX() + ", " + origin.getY() + ", " + origin.getZ());
        }
    }

    /**
     * Discards all pending clicks of the given keys without acting on them.
     */
    private static void drain(KeyMapping... keys) {
        for (KeyMapping key : keys) {
            while (key.consumeClick()) {}
        }
    }
}
