// Stand-in for Minecraft's OptionsSubScreen: a titled column of option buttons and a Done button back to the last screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class OptionsSubScreen extends Screen {
    private final @Nullable Screen lastScreen;
    protected OptionList list;

    public OptionsSubScreen(@Nullable Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
    }

    protected abstract void addOptions();

    @Override
    protected void init() {
        list = new OptionList();
        addOptions();
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title.getString(), width / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    /** Rows of option buttons from y 32, 25 apart: two 150 wide side by side, or one 310 wide. */
    public final class OptionList {
        /**
         * Rows are placed straight onto the screen and never scroll; the game's option list is a
         * scrolling widget between the title and the Done button.
         */
        private int rowY = 32;

        public void addSmall(OptionInstance<?> left, @Nullable OptionInstance<?> right) {
            addRenderableWidget(left.createButton(width / 2 - 155, rowY, 150));
            if (right != null) {
                addRenderableWidget(right.createButton(width / 2 + 5, rowY, 150));
            }
            rowY += 25;
        }

        public void addBig(OptionInstance<?> option) {
            addRenderableWidget(option.createButton(width / 2 - 155, rowY, 310));
            rowY += 25;
        }
    }
}
