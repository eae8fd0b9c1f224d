/*
 * Shows the block counts of one saved schematic and can save them as a text file. The constructor
 * loads the schematic and builds the list once, leaving it null and setting an error status if
 * loading fails; every later method checks for that null. init lays out a scrolling row list and
 * two buttons measured up from the bottom edge. The render pass draws the title, column headers
 * and status line, and each row draws its own numbers. Headers and rows share the same width cap
 * and column offsets so that they line up.
 */
package com.wellavik.ghostprint.gui;

import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.GhostprintActions;
import com.wellavik.ghostprint.schematic.MaterialList;
import com.wellavik.ghostprint.schematic.SchematicLibrary;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Shows the material list of a saved schematic: one row per block with its count, the stacks it
 * amounts to, and how many shulker boxes carry it.
 *
 * <p>The list can be written to a text file in {@code schematics/materials/}.
 *
 * <p>The file is read again each time this screen is opened. All the counting happens in
 * {@link MaterialList}; this screen only shows the result.
 */
public final class MaterialListScreen extends Screen {
	/**
	 * The list's height is bottom - 18 - LIST_TOP, which leaves room above the buttons for the
	 * status line. For example, a height of 240 gives bottom 212 and a list 160 pixels tall, which
	 * holds eight 20-pixel rows.
	 */
	private static final int LIST_TOP = 34;
	private static final int ROW_HEIGHT = 20;
	/**
	 * This cap is applied as min(ROW_WIDTH, width - 40) both in the header math and in
	 * getRowWidth, so the two must stay in step. A 300-pixel screen gives rows 260 wide.
	 */
	private static final int ROW_WIDTH = 340;

	/** Column offsets of the numbers, measured in from the row's right edge. */
	private static final int SHULKERS_COLUMN = 56;
	/**
	 * This offset is measured from the Stacks column's right edge, not the row's. The Total column
	 * therefore ends 56 + 96 = 152 pixels in from the right.
	 */
	private static final int STACKS_COLUMN = 96;
	/**
	 * Sits between the title at y 8 and the list top at y 34.
	 */
	private static final int HEADER_Y = 22;

	private final Screen lastScreen;
	private final SchematicLibrary.Entry entry;
	private final @Nullable MaterialList materials;

	/** Feedback shown after "Write to file", overwritten by later actions. */
	private @Nullable String status;

	private int statusColor = 0xFFA0A0A0;

	public MaterialListScreen(Screen lastScreen, SchematicLibrary.Entry entry) {
		super(Component.literal("Materials: " + entry.name()));
		this.lastScreen = lastScreen;
		this.entry = entry;
		// A null here stands for a schematic that couldn't be read. Both init and rendering skip
		// the list and headers in that case, leaving only the buttons and the error status.
		this.materials = GhostprintActions.load(entry).map(MaterialList::of).orElse(null);

		if (this.materials == null) {
			this.status = "Couldn't read this schematic.";
			this.statusColor = 0xFFFF6060;
		}
	}

	@Override
	protected void init() {
		int bottom = this.height - 28;

		if (this.materials != null) {
			MaterialRows rows = this.addRenderableWidget(new MaterialRows(
					this.minecraft,
					this.width,
					bottom - 18 - LIST_TOP,
					LIST_TOP
			));
			// Rows are added in the order MaterialList gives its entries.
			this.materials.entries().forEach(material -> rows.add(new MaterialRows.Row(material)));
		}

		Button write = this.addRenderableWidget(Button.builder(
						Component.literal("Write to file"),
						button -> this.writeToFile()
				)
				.bounds(this.width / 2 - 154, bottom, 150, 20)
				.tooltip(Tooltip.create(Component.literal("Save this list as a text file in schematics/materials")))
				.build()
		);
		// Disabled both when loading failed and when there is nothing to list. writeToFile still
		// checks for null on its own.
		write.active = this.materials != null && !this.materials.entries().isEmpty();

		this.addRenderableWidget(Button.builder(
						CommonComponents.GUI_BACK,
						button -> this.onClose()
				)
				.bounds(this.width / 2 + 4, bottom, 150, 20)
				.build()
		);
	}

	private void writeToFile() {
		if (this.materials == null) {
			return;
		}

		// Slashes become underscores before sanitizing, so a nested name such as "houses/barn"
		// turns into one flat file name, "houses_barn".
		String fileName = SchematicLibrary.sanitizeName(this.entry.name().replace('/', '_'));
		Path path = SchematicLibrary.primaryDir().resolve("materials").resolve(fileName + ".txt");

		try {
			// Any IOException is shown in the status line instead of being thrown. Each click
			// replaces the previous message and colour.
			this.materials.write(path, this.entry.name());
			this.status = "Saved to schematics/materials/" + fileName + ".txt";
			this.statusColor = 0xFF80FF80;
			Ghostprint.info("Material list saved to " + path);
		} catch (IOException e) {
			Ghostprint.LOGGER.error("Failed to write material list {}", path, e);
			this.status = "Couldn't save: " + e.getMessage();
			this.statusColor = 0xFFFF6060;
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		graphics.centeredText(this.font, this.title.getString(), this.width / 2, 8, 0xFFFFFFFF);

		if (this.materials != null) {
			int rowWidth = Math.min(ROW_WIDTH, this.width - 40);
			// The row is centred, so its right edge is (width + rowWidth) / 2. For example, width
			// 400 gives rowWidth 340, right 364, stacksRight 308 and countRight 212. The rows use
			// the same column offsets from their own content edge.
			int right = (this.width + rowWidth) / 2 - 6;
			int stacksRight = right - SHULKERS_COLUMN;
			int countRight = stacksRight - STACKS_COLUMN;

			int headerColor = 0xFFB0B0B0;
			graphics.text(this.font, "Item", (this.width - rowWidth) / 2 + 24, HEADER_Y, headerColor, false);
			graphics.text(this.font, "Total", countRight - this.font.width("Total"), HEADER_Y, headerColor, false);
			graphics.text(this.font, "Stacks", stacksRight - this.font.width("Stacks"), HEADER_Y, headerColor, false);
			graphics.text(this.font, "Shulkers", right - this.font.width("Shulkers"), HEADER_Y, headerColor, false);

			if (this.materials.entries().isEmpty()) {
				graphics.centeredText(this.font, "This schematic is empty.", this.width / 2, LIST_TOP + 12, 0xFFA0A0A0);
			}
		}

		if (this.status != null) {
			// Drawn 14 pixels above the buttons at height - 28, inside the gap the list leaves
			// free.
			graphics.centeredText(this.font, this.status, this.width / 2, this.height - 42, this.statusColor);
		}
	}

	@Override
	public void onClose() {
		// Returns to the screen that opened this one rather than closing all screens.
		this.minecraft.gui.setScreen(this.lastScreen);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game from pausing while this screen is open.
		return false;
	}

	/** One row per item: its icon and name on the left, its numbers in fixed columns to the right. */
	private static final class MaterialRows extends ObjectSelectionList<MaterialRows.Row> {
		MaterialRows(Minecraft minecraft, int width, int height, int y) {
			super(minecraft, width, height, y, ROW_HEIGHT);
		}

		void add(Row row) {
			this.addEntry(row);
		}

		@Override
		public int getRowWidth() {
			return Math.min(ROW_WIDTH, this.width - 40);
		}

		private static final class Row extends ObjectSelectionList.Entry<Row> {
			private final MaterialList.Entry material;
			private final ItemStack icon;
			private final String name;
			private final String count;
			private final String stacks;
			private final String shulkers;

			/**
			 * All the strings are built once here, so drawing each frame only measures and places
			 * them.
			 */
			Row(MaterialList.Entry material) {
				this.material = material;
				this.icon = new ItemStack(material.item());
				this.name = this.icon.getHoverName().getString();
				this.count = Integer.toString(material.count());
				this.stacks = material.describeStacks();
				this.shulkers = material.describeShulkers();
			}

			@Override
			public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
				Minecraft minecraft = Minecraft.getInstance();
				int x = this.getContentX();
				// Subtracting 4 centres the 8-pixel text line on the row, just as subtracting 8
				// centres the 16-pixel item icon.
				int textY = this.getContentYMiddle() - 4;

				graphics.item(this.icon, x + 2, this.getContentYMiddle() - 8);
				graphics.text(minecraft.font, this.name, x + 22, textY, 0xFFFFFFFF, false);

				// Right-aligned columns so the numbers line up under the headers.
				int right = this.getContentRight() - 4;
				graphics.text(minecraft.font, this.shulkers, right - minecraft.font.width(this.shulkers), textY, 0xFFD8A8FF, false);
				int stacksRight = right - SHULKERS_COLUMN;
				graphics.text(minecraft.font, this.stacks, stacksRight - minecraft.font.width(this.stacks), textY, 0xFFA0A0A0, false);
				int countRight = stacksRight - STACKS_COLUMN;
				graphics.text(minecraft.font, this.count, countRight - minecraft.font.width(this.count), textY, 0xFFFFFF80, false);
			}

			@Override
			public Component getNarration() {
				// Uses the raw count plus the same stack and shulker text the row displays.
				return Component.literal(this.name + ": " + this.material.count() + ", " + this.stacks + ", " + this.shulkers + " shulker boxes");
			}
		}
	}
}
