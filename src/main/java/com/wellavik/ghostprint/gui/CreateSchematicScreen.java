/*
 * Screen for setting the two corners of the shared client selection and a name, then saving that
 * area as a schematic through GhostprintActions. Each corner row has three number boxes whose
 * responders parse all three and, once each holds an integer, write the position straight into the
 * selection, so corners change while typing rather than on Save. The looked-at block is captured
 * once in the constructor and reused by both rows. Save stays inactive until the selection is
 * complete and the sanitized name is non-empty, and a successful save returns to the previous
 * screen.
 */
package com.wellavik.ghostprint.gui;

import com.wellavik.ghostprint.GhostprintActions;
import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.schematic.SchematicLibrary;
import com.wellavik.ghostprint.selection.Selection;

import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * The "New schematic" screen.
 *
 * <p>It does not capture blocks itself. It lets you set the two corners of the
 * selection — from the current selection, your position, the block you were
 * looking at, or as exact numbers — and then hands the work off to the normal
 * save flow.
 */
public final class CreateSchematicScreen extends Screen {

	/** How far "the block you're looking at" may be, in blocks. */
	private static final double LOOK_RANGE = 128d;

	private static final int ROW_HEIGHT = 24;
	private static final int LABEL_WIDTH = 56;
	private static final int COORD_WIDTH = 46;
	private static final int BUTTON_WIDTH = 64;
	private static final int GAP = 4;

	private final Screen lastScreen;
	/** The block the player was looking at when the screen opened, or {@code null} if they were not looking at one. */
	private final @Nullable BlockPos lookedAt;

	private final EditBox[] corner1 = new EditBox[3];
	private final EditBox[] corner2 = new EditBox[3];
	private @Nullable EditBox nameBox;
	private @Nullable Button saveButton;

	private int top;

	public CreateSchematicScreen(Screen lastScreen) {
		super(Component.literal("New schematic"));
		this.lastScreen = lastScreen;
		// Resolved once, before the screen is shown, so "Looking at" keeps this block for the life
		// of the screen, even across rebuildWidgets.
		this.lookedAt = findLookedAtBlock();
	}

	/** The block under the crosshair, or {@code null} if the player is not looking at one. */
	private static @Nullable BlockPos findLookedAtBlock() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			return null;
		}
		// The false argument leaves fluids out of the ray, so it passes through water to the block
		// behind it.
		HitResult hit = minecraft.player.pick(LOOK_RANGE, 1f, false);
		// A ray that hits nothing still returns a HitResult, of type MISS, which the type check
		// turns into null.
		return hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK
				? blockHit.getBlockPos()
				: null;
	}

	@Override
	protected void init() {
		Selection selection = GhostprintClient.selection();

		// Adds up to 56 + 4 + 138 + 12 + 128 + 4 = 342 pixels; for a 480-wide screen, left is (480
		// - 342) / 2 = 69.
		int rowWidth = LABEL_WIDTH + GAP + 3 * COORD_WIDTH + 3 * GAP + 2 * BUTTON_WIDTH + GAP;
		int left = (this.width - rowWidth) / 2;
		// Kept at 36 or more so the title, drawn 26 above top, stays on screen; a 240-high screen
		// gives 120 - 70 = 50.
		this.top = Math.max(36, this.height / 2 - 70);

		// The method references bind this selection object, so row edits write through setPos1 and
		// setPos2.
		addCornerRow(left, top, corner1, selection::pos1, selection::setPos1);
		addCornerRow(left, top + ROW_HEIGHT, corner2, selection::pos2, selection::setPos2);

		int nameY = top + ROW_HEIGHT * 2 + 22;
		this.nameBox = addRenderableWidget(new EditBox(
				this.font, left + LABEL_WIDTH + GAP, nameY, rowWidth - LABEL_WIDTH - GAP, 20,
				Component.literal("Name")));
		this.nameBox.setMaxLength(64);
		this.nameBox.setHint(Component.literal("Schematic name"));
		this.nameBox.setResponder(text -> updateButtons());

		int buttonsY = nameY + 30;
		// Three equal buttons with two gaps: (342 - 8) / 3 = 111 pixels each.
		int third = (rowWidth - 2 * GAP) / 3;
		this.saveButton = addRenderableWidget(Button
				.builder(Component.literal("Save"), button -> save())
				.bounds(left, buttonsY, third, 20)
				.build());
		addRenderableWidget(Button
				.builder(Component.literal("Clear corners"), button -> {
					selection.clear();
					// Rebuilding reruns init, which refills every coordinate box from the now
					// cleared selection.
					rebuildWidgets();
				})
				.bounds(left + third + GAP, buttonsY, third, 20)
				.build());
		addRenderableWidget(Button
				.builder(CommonComponents.GUI_CANCEL, button -> onClose())
				.bounds(left + 2 * (third + GAP), buttonsY, third, 20)
				.build());

		setInitialFocus(this.nameBox);
		updateButtons();
	}

	/** One corner row: three coordinate boxes, "My position" and "Looking at". */
	private void addCornerRow(int left, int y, EditBox[] boxes, Supplier<@Nullable BlockPos> getter,
			Consumer<BlockPos> setter) {
		// Read once; if the corner is unset, the boxes start empty and show only their axis hint.
		BlockPos current = getter.get();

		int x = left + LABEL_WIDTH + GAP;
		String[] axes = { "X", "Y", "Z" };
		for (int i = 0; i < 3; i++) {
			EditBox box = new EditBox(this.font, x, y, COORD_WIDTH, 20, Component.literal(axes[i]));
			// Nine characters leave room for a sign and eight digits, such as -30000000.
			box.setMaxLength(9);
			box.setHint(Component.literal(axes[i]));
			if (current != null) {
				// The value is set before the responder is attached below.
				box.setValue(Integer.toString(
						i == 0 ? current.getX() : i == 1 ? current.getY() : current.getZ()));
			}
			// Partial input such as "-" or an empty box fails to parse and leaves the selection as
			// it was, but Save is still re-evaluated.
			box.setResponder(text -> {
				BlockPos parsed = parse(boxes);
				if (parsed != null) {
					setter.accept(parsed);
				}
				updateButtons();
			});
			// Stored so parse and fill can reach all three boxes of this row.
			boxes[i] = addRenderableWidget(box);
			x += COORD_WIDTH + GAP;
		}

		// Fill the coordinate boxes from the player's current position.
		addRenderableWidget(Button
				.builder(Component.literal("My position"), button -> {
					if (this.minecraft.player != null) {
						fill(boxes, this.minecraft.player.blockPosition());
					}
				})
				.bounds(x, y, BUTTON_WIDTH, 20)
				.tooltip(Tooltip.create(Component.literal("The block you're standing in")))
				.build());

		// Fill the coordinate boxes from the block the player was looking at when
		// the screen opened. Greyed out if they weren't looking at one.
		Button look = addRenderableWidget(Button
				.builder(Component.literal("Looking at"), button -> {
					if (this.lookedAt != null) {
						fill(boxes, this.lookedAt);
					}
				})
				.bounds(x + BUTTON_WIDTH + GAP, y, BUTTON_WIDTH, 20)
				.tooltip(Tooltip.create(Component.literal(this.lookedAt == null
						? "You weren't looking at a block (up to " + (int) LOOK_RANGE + " blocks away) when you opened this screen"
						: "The block at " + this.lookedAt.toShortString() + " you were looking at")))
				.build());
		// Greyed out when nothing was under the crosshair; the null check in the handler guards as
		// well.
		look.active = this.lookedAt != null;
	}

	private static void fill(EditBox[] boxes, BlockPos pos) {
		boxes[0].setValue(Integer.toString(pos.getX()));
		boxes[1].setValue(Integer.toString(pos.getY()));
		boxes[2].setValue(Integer.toString(pos.getZ()));
	}

	/**
	 * Trimming accepts " 64 ", while an empty, non-numeric or out-of-int-range box makes parseInt
	 * throw, giving null.
	 */
	private static @Nullable BlockPos parse(EditBox[] boxes) {
		try {
			return new BlockPos(
					Integer.parseInt(boxes[0].getValue().trim()),
					Integer.parseInt(boxes[1].getValue().trim()),
					Integer.parseInt(boxes[2].getValue().trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private void updateButtons() {
		if (this.saveButton != null && this.nameBox != null) {
			// Both corners must be set, and the name must still be non-empty after sanitizing, so
			// a name that sanitizes to nothing keeps Save off.
			this.saveButton.active = GhostprintClient.selection().isComplete()
					&& !SchematicLibrary.sanitizeName(this.nameBox.getValue()).isEmpty();
		}
	}

	private void save() {
		if (this.nameBox == null) {
			return;
		}
		// Sanitized the same way as in updateButtons, so the file checked here is the one named in
		// the save.
		String name = SchematicLibrary.sanitizeName(this.nameBox.getValue());
		if (Files.exists(SchematicLibrary.pathFor(name))) {
			// The confirm dialog replaces this screen; answering no, or a failed save, reopens
			// this same instance with its typed values.
			this.minecraft.gui.setScreen(new ConfirmScreen(confirmed -> {
				// The overwrite flag is true only after the user confirms; the path with no
				// existing file below passes false.
				if (confirmed && GhostprintActions.saveSelection(name, true)) {
					this.minecraft.gui.setScreen(this.lastScreen);
				} else {
					this.minecraft.gui.setScreen(this);
				}
			}, Component.literal("Overwrite?"),
					Component.literal("A schematic named '" + name + "' already exists. Replace it?")));
			return;
		}
		// On failure the screen stays open so the user can adjust the corners or name.
		if (GhostprintActions.saveSelection(name, false)) {
			this.minecraft.gui.setScreen(this.lastScreen);
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);

		// Repeats the layout arithmetic from init; both must change together or labels drift from
		// their boxes.
		int rowWidth = LABEL_WIDTH + GAP + 3 * COORD_WIDTH + 3 * GAP + 2 * BUTTON_WIDTH + GAP;
		int left = (this.width - rowWidth) / 2;
		int centerX = this.width / 2;

		graphics.centeredText(this.font, this.title.getString(), centerX, this.top - 26, 0xFFFFFFFF);

		graphics.text(this.font, "Corner 1", left, this.top + 6, 0xFFFF7070, false);
		graphics.text(this.font, "Corner 2", left, this.top + ROW_HEIGHT + 6, 0xFF70A0FF, false);
		graphics.text(this.font, "Name", left, this.top + ROW_HEIGHT * 2 + 28, 0xFFE0E0E0, false);

		// The current selection size, or a prompt to set both corners.
		Selection selection = GhostprintClient.selection();
		// Drawn at top + 54, between the second corner row and the name box, in amber until both
		// corners are set.
		String status = selection.isComplete()
				? "Size: " + selection.describeSize()
				: "Set both corners to choose the area to save";
		graphics.centeredText(this.font, status, centerX, this.top + ROW_HEIGHT * 2 + 6,
				selection.isComplete() ? 0xFFA0A0A0 : 0xFFFFB040);

		// With nameY at top + 70 and buttons at top + 100 to top + 120, the hints start at top +
		// 134, below the buttons.
		int hintY = this.top + ROW_HEIGHT * 2 + 86;
		graphics.centeredText(this.font, "Tip: hold a stick in the world. Left-click = corner 1, right-click = corner 2.",
				centerX, hintY, 0xFF808080);
		graphics.centeredText(this.font, "Saved as schematics/<name>.schem (WorldEdit compatible)",
				centerX, hintY + 12, 0xFF808080);
	}

	@Override
	public void onClose() {
		// Cancel, Escape and both save paths all go back to the screen that opened this one
		// instead of closing to the game.
		this.minecraft.gui.setScreen(this.lastScreen);
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while this screen is open.
		return false;
	}
}
