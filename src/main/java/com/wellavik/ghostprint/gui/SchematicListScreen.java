/*
 * Lists the saved schematics from SchematicLibrary, filtered by a search box, and pairs them with
 * a bottom row of ghost controls that call into PlacementManager, SchematicBuilder and
 * GhostprintActions. init recreates the list, the top bar and the control row each time it runs,
 * carrying the search text over from the previous field so a re-init keeps the filter. Button
 * state lives in one place, updateButtons, which runs at the end of init, on every tick and on
 * every row selection. Each list row draws its own material and trash icons and hit-tests them
 * itself, handing off to MaterialListScreen or a delete confirmation. ButtonRow sizes and centres
 * the bottom row from a weight per button.
 */
package com.wellavik.ghostprint.gui;

import com.mojang.blaze3d.Blaze3D;
import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.GhostprintActions;
import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.placement.SchematicBuilder;
import com.wellavik.ghostprint.schematic.SchematicLibrary;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.LockIconButton;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * The Ghostprint browser: a searchable list of the saved schematics, with the
 * placement and build controls needed to use them.
 */
public final class SchematicListScreen extends Screen {
    /**
     * Row icon sprites in the "ghostprint" namespace, drawn directly by each entry, which picks
     * the plain or highlighted one by hit-testing the mouse itself.
     */
    private static final Identifier DELETE_SPRITE = sprite("delete");
    private static final Identifier DELETE_HIGHLIGHTED_SPRITE = sprite("delete_highlighted");
    private static final Identifier MATERIALS_SPRITE = sprite("materials");
    private static final Identifier MATERIALS_HIGHLIGHTED_SPRITE = sprite("materials_highlighted");

    /**
     * Normal and highlighted sprite pairs for the top-bar icon buttons, which switch between them
     * through WidgetSprites.
     */
    private static final WidgetSprites SETTINGS_SPRITES = new WidgetSprites(sprite("settings"), sprite("settings_highlighted"));
    private static final WidgetSprites FOLDER_SPRITES = new WidgetSprites(sprite("folder"), sprite("folder_highlighted"));

    /**
     * Drawn size of every sprite, both inside the top-bar buttons and as row icons; row
     * hit-testing uses the same square.
     */
    private static final int ICON_SIZE = 16;
    /** Gap between the row's icons. */
    private static final int ICON_GAP = 4;
    /**
     * Square size of the top-bar icon buttons; it equals BUTTON_HEIGHT, the width ButtonRow
     * reserves for a weight-0 widget.
     */
    private static final int ICON_BUTTON_SIZE = 20;

    private static final int BUTTON_HEIGHT = 20;
    private static final int GAP = 4;
    private static final int MARGIN = 8;
    private static final int NEW_BUTTON_WIDTH = 100;

    private static final int TOP_BAR_Y = 22;
    /**
     * First pixel row of the list, just under the top bar: 22 + 20 + 4 = 46.
     */
    private static final int LIST_TOP = TOP_BAR_Y + BUTTON_HEIGHT + 4;

    /**
     * Screen restored by onClose; when null, closing leaves no screen open.
     */
    private final @Nullable Screen lastScreen;
    private @Nullable SchematicList list;
    private @Nullable EditBox search;
    /**
     * Widgets that only make sense while a ghost is placed; updateButtons enables them from
     * hasPlacement, and transformControls is a subset of these.
     */
    private final List<AbstractWidget> ghostControls = new ArrayList<>();
    /** Rotate and mirror, which are disabled while the ghost is locked. */
    private final List<AbstractWidget> transformControls = new ArrayList<>();
    private @Nullable Button placeButton;
    private @Nullable Button visibilityButton;
    private @Nullable LockIconButton lockButton;
    /** Last lock tooltip set, so it is only rebuilt when the lock state changes. */
    private @Nullable String lockTooltip;
    private @Nullable Button buildButton;
    /** Last build-button tooltip set, so it is only rebuilt when its state changes. */
    private @Nullable String buildTooltip;

    public SchematicListScreen(@Nullable Screen lastScreen) {
        super(Component.literal("Ghostprint"));
        this.lastScreen = lastScreen;
    }

    private static Identifier sprite(String name) {
        return Identifier.fromNamespaceAndPath("ghostprint", name);
    }

    @Override
    protected void init() {
        // init can run more than once on the same screen, so the tracking lists are emptied and
        // the cached tooltips forgotten before the widgets are recreated.
        this.ghostControls.clear();
        this.transformControls.clear();
        this.lockTooltip = null;
        this.buildTooltip = null;
        // Y of the bottom control row; the list ends 6 pixels above it, so for a 240-pixel-high
        // screen bottom is 212 and the list is 212 - 6 - 46 = 160 high.
        int bottom = this.height - 28;
        // The old search field still holds the user's text on a re-init, so it is read before the
        // new field replaces it.
        String query = this.search != null ? this.search.getValue() : "";

        this.list = new SchematicList(this.minecraft, this.width, bottom - 6 - LIST_TOP, LIST_TOP);
        int rowWidth = this.list.getRowWidth();
        // Left edge of the centred rows; for a 427-wide screen the row width is min(360, 387) =
        // 360 and left is (427 - 360) / 2 = 33.
        int left = (this.width - rowWidth) / 2;

        // The top bar aligns with the list edges: settings pinned top right, then the
        // folder, then the new-schematic button, and the search takes the rest of the
        // list's width.
        int settingsX = left + rowWidth - ICON_BUTTON_SIZE;
        // With left 33 and row width 360: settings at 373, folder at 349, the new button at 245,
        // leaving the search 245 - 4 - 33 = 208 wide.
        int folderX = settingsX - GAP - ICON_BUTTON_SIZE;
        int newX = folderX - GAP - NEW_BUTTON_WIDTH;
        int searchWidth = newX - GAP - left;
        this.search = this.addRenderableWidget(new EditBox(this.font, left, TOP_BAR_Y, searchWidth, BUTTON_HEIGHT, Component.literal("Search")));
        this.search.setHint(Component.literal("Search schematics...").withStyle(EditBox.SEARCH_HINT_STYLE));
        // The value is restored before the responder is attached, so this does not trigger a
        // refresh; the list is refreshed explicitly below.
        this.search.setValue(query);
        this.search.setResponder(text -> {
            // Guarded because the field outlives the list reference only through the nullable
            // field type.
            if (this.list != null) {
                this.list.refresh(text);
            }
        });

        this.addRenderableWidget(button("New schematic", "Save an area of the world as a schematic",
                () -> this.minecraft.gui.setScreen(new CreateSchematicScreen(this)))
                .bounds(newX, TOP_BAR_Y, NEW_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());

        SpriteIconButton folder = this.addRenderableWidget(SpriteIconButton.builder(Component.literal("Open schematics folder"), button -> openFolder(), true)
                .size(ICON_BUTTON_SIZE, ICON_BUTTON_SIZE)
                .sprite(FOLDER_SPRITES, ICON_SIZE, ICON_SIZE)
                .withTootip()
                .build());
        // The sprite builder only sets the size, so the position is applied after building.
        folder.setPosition(folderX, TOP_BAR_Y);

        SpriteIconButton settings = this.addRenderableWidget(SpriteIconButton.builder(
                        Component.literal("Settings"),
                        button -> this.minecraft.gui.setScreen(new GhostprintSettingsScreen(this)),
                        true)
                .size(ICON_BUTTON_SIZE, ICON_BUTTON_SIZE)
                .sprite(SETTINGS_SPRITES, ICON_SIZE, ICON_SIZE)
                .withTootip()
                .build());
        settings.setPosition(settingsX, TOP_BAR_Y);

        this.addRenderableWidget(this.list);
        // Filters the fresh list with the carried-over query so a re-init shows the same rows as
        // before.
        this.list.refresh(query);

        PlacementManager manager = GhostprintClient.placements();

        // Seven weights for the seven next calls below, in order: Place 3, lock 0, Rotate 2,
        // Mirror 2, Show/Hide 2, Build 4, Remove 3, with the unit capped at 30 pixels.
        ButtonRow ghost = new ButtonRow(this.width, 30, 3, 0, 2, 2, 2, 4, 3);
        // Not a ghost control: Place is enabled by having a row selected, not by an existing
        // placement.
        this.placeButton = this.addRenderableWidget(ghost.next(
                button("Place ghost", "Place the selected schematic as a ghost where you stand", this::placeSelected), bottom));
        // The lock button is built at 0,0 and then placed by the widget overload of next, which
        // uses its own fixed width for the weight-0 slot.
        this.lockButton = ghostControl(ghost.next(
                new LockIconButton(0, 0, button -> manager.setLocked(!manager.isLocked())), bottom));
        this.transformControls.add(ghostControl(ghost.next(
                button("Rotate", "Rotate 90\u00b0 clockwise", () -> manager.rotate(true)), bottom)));
        this.transformControls.add(ghostControl(ghost.next(
                button("Mirror", "Mirror along the direction you're facing", () -> {
                    if (this.minecraft.player != null) {
                        // The mirror axis is chosen from the player's facing: true when looking
                        // along the X axis, false otherwise.
                        manager.mirror(this.minecraft.player.getDirection().getAxis() == Direction.Axis.X);
                    }
                }), bottom)));
        // Empty label and null build tooltip are filled in by updateButtons, which sets Show/Hide
        // and the build text from current state.
        this.visibilityButton = ghostControl(ghost.next(
                button("", "Show or hide the ghost", () -> manager.setVisible(!manager.isVisible())), bottom));
        // Kept out of ghostControls because its enabled state comes from
        // SchematicBuilder.unavailableReason instead.
        this.buildButton = this.addRenderableWidget(ghost.next(
                button("", null, this::toggleBuild), bottom));
        ghostControl(ghost.next(button("Remove ghost", "Remove the ghost from the world (the file is kept)", GhostprintActions::unload), bottom));

        // Sets the correct enabled states and labels before the first tick runs.
        updateButtons();
    }

    @Override
    protected void setInitialFocus() {
        if (this.search != null) {
            this.setInitialFocus(this.search);
        }
    }

    /**
     * Wraps a Runnable as a button action; a null tooltip leaves the button without one.
     */
    private static Button.Builder button(String label, @Nullable String tooltip, Runnable action) {
        Button.Builder builder = Button.builder(Component.literal(label), button -> action.run());
        return tooltip == null ? builder : builder.tooltip(Tooltip.create(Component.literal(tooltip)));
    }

    /** Registers a widget that only works while a ghost is placed. */
    private <T extends AbstractWidget> T ghostControl(T widget) {
        this.ghostControls.add(widget);
        return this.addRenderableWidget(widget);
    }

    /**
     * Single place where control state is derived from PlacementManager, SchematicBuilder and the
     * list selection; called from init, tick and SchematicList.setSelected.
     */
    private void updateButtons() {
        PlacementManager manager = GhostprintClient.placements();
        if (this.placeButton != null) {
            this.placeButton.active = this.list != null && this.list.getSelected() != null;
        }
        for (AbstractWidget widget : this.ghostControls) {
            widget.active = manager.hasPlacement();
        }
        // Locking greys the rotate/mirror controls out until the ghost is unlocked.
        for (AbstractWidget widget : this.transformControls) {
            widget.active = manager.hasPlacement() && !manager.isLocked();
        }
        if (this.lockButton != null) {
            this.lockButton.setLocked(manager.isLocked());
            String lockHint = manager.isLocked()
                    ? "Unlock the ghost so it can be moved again"
                    : "Lock the ghost in place so it can't be moved, rotated or mirrored by accident";
            // Comparing against the cached text keeps tick from creating a new Tooltip every frame
            // when nothing changed.
            if (!lockHint.equals(this.lockTooltip)) {
                this.lockTooltip = lockHint;
                this.lockButton.setTooltip(Tooltip.create(Component.literal(lockHint)));
            }
        }
        if (this.visibilityButton != null) {
            this.visibilityButton.setMessage(Component.literal(manager.isVisible() ? "Hide" : "Show"));
        }
        if (this.buildButton != null) {
            boolean building = SchematicBuilder.isRunning();
            // The reason is only asked for when no build is running, so blocked is null while
            // building and Stop building always stays clickable.
            String blocked = building ? null : SchematicBuilder.unavailableReason(this.minecraft);
            String buildHint = building
                    ? "Stop building the schematic (blocks already built stay)"
                    : (blocked != null ? blocked : "Build every block of the ghost into the world, replacing whatever is in the way");
            this.buildButton.active = blocked == null;
            this.buildButton.setMessage(Component.literal(building ? "Stop building" : "Build schematic"));
            // Tooltip objects are rebuilt only when their text changes.
            if (!buildHint.equals(this.buildTooltip)) {
                this.buildTooltip = buildHint;
                this.buildButton.setTooltip(Tooltip.create(Component.literal(buildHint)));
            }
        }
    }

    @Override
    public void tick() {
        // Placement, lock and build state can change without going through this screen's
        // own buttons, so sync the enabled state every tick, not just on click.
        this.updateButtons();
    }

    /**
     * The screen closes only when loadAndPlace reports success; on failure the user stays on the
     * list.
     */
    private void placeSelected() {
        SchematicList.Entry selected = this.list == null ? null : this.list.getSelected();
        if (selected != null && GhostprintActions.loadAndPlace(selected.entry)) {
            this.onClose();
        }
    }

    /** Starts the build, or cancels a build in progress. */
    private void toggleBuild() {
        // Cancelling keeps the screen open so the next tick relabels the button, while starting a
        // build closes it.
        if (SchematicBuilder.isRunning()) {
            SchematicBuilder.cancel();
        } else {
            SchematicBuilder.start();
            this.onClose();
        }
    }

    private void confirmDelete(SchematicLibrary.Entry entry) {
        // The confirmation replaces this screen, and the callback returns here whether or not the
        // user confirmed.
        this.minecraft.gui.setScreen(new ConfirmScreen(
                confirmed -> {
                    if (confirmed) {
                        try {
                            SchematicLibrary.delete(entry);
                            Ghostprint.info("Deleted '" + entry.name() + "'.");
                        } catch (IOException e) {
                            // Deletion failures are logged rather than thrown, and the callback
                            // still returns to the list.
                            Ghostprint.error("Could not delete '" + entry.name() + "': " + e.getMessage());
                        }
                    }
                    // Returning here runs init again, which rebuilds the list from
                    // SchematicLibrary so a deleted file drops out, with the search text kept.
                    this.minecraft.gui.setScreen(this);
                },
                Component.literal("Delete schematic?"),
                Component.literal("'" + entry.name() + "' will be deleted from disk. This can't be undone."),
                Component.literal("Delete"),
                CommonComponents.GUI_CANCEL));
    }

    private void openFolder() {
        try {
            // The folder is created first so there is a path to open; if creation fails the method
            // logs and stops before opening anything.
            Files.createDirectories(SchematicLibrary.primaryDir());
        } catch (IOException e) {
            Ghostprint.error("Could not create " + SchematicLibrary.primaryDir() + ": " + e.getMessage());
            return;
        }
        Blaze3D.openPath(SchematicLibrary.primaryDir());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Title centred at the top, 8 pixels down, above the search bar.
        graphics.centeredText(this.font, this.title.getString(), this.width / 2, 8, 0xFFFFFFFF);
        // With no rows, the message depends on whether a trimmed query is active, telling an empty
        // library apart from a search with no matches.
        if (this.list != null && this.list.children().isEmpty()) {
            String query = this.search == null ? "" : this.search.getValue().trim();
            String empty = query.isEmpty()
                    ? "No schematics yet. Click New schematic to save one."
                    : "No schematics match \"" + query + "\"";
            graphics.centeredText(this.font, empty, this.width / 2, LIST_TOP + 12, 0xFFA0A0A0);
        }
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.lastScreen);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind this screen.
        return false;
    }

    /**
     * The schematic list. Each row carries a material-list icon and a trash icon: the
     * material icon opens {@link MaterialListScreen}, the trash asks for confirmation
     * and then deletes the file.
     */
    final class SchematicList extends ObjectSelectionList<SchematicList.Entry> {
        SchematicList(Minecraft minecraft, int width, int height, int y) {
            // Each row is 24 pixels high, enough for the name line and the details line beneath
            // it.
            super(minecraft, width, height, y, 24);
        }

        /**
         * Filters case-insensitively by substring of the name; Locale.ROOT keeps lower-casing
         * independent of the user's language settings.
         */
        void refresh(String query) {
            String needle = query.trim().toLowerCase(Locale.ROOT);
            // The selected library entry is remembered before the rows are replaced so the
            // selection can be found again by equality.
            SchematicLibrary.Entry previouslySelected = this.getSelected() == null ? null : this.getSelected().entry;
            this.replaceEntries(SchematicLibrary.list().stream()
                    .filter(entry -> needle.isEmpty() || entry.name().toLowerCase(Locale.ROOT).contains(needle))
                    .map(Entry::new)
                    .toList());
            // Re-selects the row whose library entry equals the old one; going through setSelected
            // also refreshes the buttons.
            this.children().stream()
                    .filter(entry -> entry.entry.equals(previouslySelected))
                    .findFirst()
                    .ifPresent(this::setSelected);
            // Brings the scroll position back in range after the row count changes.
            this.refreshScrollAmount();
        }

        @Override
        public int getRowWidth() {
            // Rows are at most 360 wide and keep 20 pixels free each side on narrow screens; a
            // 300-wide screen gives 260.
            return Math.min(360, this.width - 40);
        }

        @Override
        public void setSelected(@Nullable Entry entry) {
            // Runs updateButtons on every selection change so Place is enabled as soon as a row is
            // picked.
            super.setSelected(entry);
            SchematicListScreen.this.updateButtons();
        }

        final class Entry extends ObjectSelectionList.Entry<SchematicList.Entry> {
            private final SchematicLibrary.Entry entry;

            Entry(SchematicLibrary.Entry entry) {
                this.entry = entry;
            }

            /** Right-hand icons, anchored to the row's content edge. */
            private int deleteX() {
                // The trash icon sits 2 pixels inside the content edge, and the material icon 20
                // pixels to its left.
                return this.getContentRight() - ICON_SIZE - ICON_GAP / 2;
            }

            private int materialsX() {
                return this.deleteX() - ICON_SIZE - ICON_GAP;
            }

            private int iconY() {
                return this.getContentYMiddle() - ICON_SIZE / 2;
            }

            /**
             * Half-open bounds, so a 16-pixel icon at x 100 covers mouse x 100 up to but not
             * including 116.
             */
            private boolean isOverIcon(int iconX, double mouseX, double mouseY) {
                return mouseX >= iconX && mouseX < iconX + ICON_SIZE && mouseY >= this.iconY() && mouseY < this.iconY() + ICON_SIZE;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                graphics.text(SchematicListScreen.this.font, this.entry.name(), this.getContentX() + 4, this.getContentY() + 2, 0xFFFFFFFF, false);
                // Only entries from the "worldedit" folder get a folder label in their details
                // line.
                String folder = this.entry.folder().equals("worldedit") ? "WorldEdit folder  \u00B7  " : "";
                // Details read as a dot, the format name from SchematicLibrary, an optional folder
                // label and the file size, joined by middle dots.
                String details = "." + SchematicLibrary.formatName(this.entry.path()) + "  \u00B7  " + folder + SchematicListScreen.formatSize(this.entry.size());
                graphics.text(SchematicListScreen.this.font, details, this.getContentX() + 4, this.getContentY() + 12, 0xFF909090, false);

                boolean hoverMaterials = this.isOverIcon(this.materialsX(), mouseX, mouseY);
                boolean hoverDelete = this.isOverIcon(this.deleteX(), mouseX, mouseY);
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                        hoverMaterials ? MATERIALS_HIGHLIGHTED_SPRITE : MATERIALS_SPRITE,
                        this.materialsX(), this.iconY(), ICON_SIZE, ICON_SIZE);
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                        hoverDelete ? DELETE_HIGHLIGHTED_SPRITE : DELETE_SPRITE,
                        this.deleteX(), this.iconY(), ICON_SIZE, ICON_SIZE);

                // The icons do not overlap, so at most one tooltip is set; the material icon is
                // checked first.
                if (hoverMaterials) {
                    graphics.setTooltipForNextFrame(Component.literal("Material list"), mouseX, mouseY);
                } else if (hoverDelete) {
                    graphics.setTooltipForNextFrame(Component.literal("Delete"), mouseX, mouseY);
                }
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // Clicks on the icons trigger them; anywhere else selects the row, and a double-click places it.
                if (this.isOverIcon(this.materialsX(), event.x(), event.y())) {
                    SchematicListScreen.this.minecraft.gui.setScreen(new MaterialListScreen(SchematicListScreen.this, this.entry));
                    return true;
                }
                // Only opens a confirmation; nothing is deleted until the user confirms.
                if (this.isOverIcon(this.deleteX(), event.x(), event.y())) {
                    SchematicListScreen.this.confirmDelete(this.entry);
                    return true;
                }
                // Selection goes through the list's setSelected so the button state is updated.
                SchematicList.this.setSelected(this);
                if (doubleClick) {
                    // A double-click selects and then places in one step, closing the screen on
                    // success.
                    SchematicListScreen.this.placeSelected();
                }
                return true;
            }

            @Override
            public Component getNarration() {
                return Component.literal(this.entry.name());
            }
        }
    }

    /**
     * Lays out the ghost-controls row: each button gets its weight in units (weight 0
     * is a fixed-size icon button), with the unit capped at {@code maxUnit} and shrunk
     * to fit within the side margins, and the row centred on the screen.
     */
    private static final class ButtonRow {
        /**
         * Pixel width of one weight unit, fixed at construction; x is the left edge of the next
         * widget and index is the next weight slot.
         */
        private final int unit;
        private final int[] weights;
        private int index;
        private int x;

        /**
         * For a 427-wide screen and weights summing to 16 with one weight 0: gaps 6 * 4 = 24,
         * fixed 20, unit min(30, (427 - 16 - 24 - 20) / 16) = 22, row width 396, starting x 15.
         */
        ButtonRow(int screenWidth, int maxUnit, int... weights) {
            int units = 0;
            int fixed = 0;
            for (int weight : weights) {
                units += weight;
                fixed += weight == 0 ? BUTTON_HEIGHT : 0;
            }
            int gaps = (weights.length - 1) * GAP;
            this.unit = Math.min(maxUnit, (screenWidth - MARGIN * 2 - gaps - fixed) / units);
            this.weights = weights;
            int rowWidth = units * this.unit + fixed + gaps;
            this.x = (screenWidth - rowWidth) / 2;
        }

        /** Positions the next button of the row at {@code y} and advances. */
        Button next(Button.Builder builder, int y) {
            // Gives a weighted button a width of its weight times the unit; weight-0 widgets go
            // through the widget overload instead, keeping their own width.
            return next(builder.size(this.weights[this.index] * this.unit, BUTTON_HEIGHT).build(), y);
        }

        /** Positions the next widget of the row at {@code y} and advances. */
        <T extends AbstractWidget> T next(T widget, int y) {
            // Both overloads end here, so index advances once per widget whichever way it was
            // added, keeping weights aligned with call order.
            this.index++;
            widget.setPosition(this.x, y);
            this.x += widget.getWidth() + GAP;
            return widget;
        }
    }

    /**
     * Binary units with integer division below one MB, so 1536 bytes shows as "1 KB"; negative
     * sizes show "?", and the MB figure uses the default locale's decimal separator.
     */
    private static String formatSize(long bytes) {
        if (bytes < 0) {
            return "?";
        } else if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return (bytes / 1024) + " KB";
        }
        return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
