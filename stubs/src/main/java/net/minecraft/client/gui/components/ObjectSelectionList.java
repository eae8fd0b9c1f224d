// Stand-in for Minecraft's ObjectSelectionList: rows of equal height laid out down from the top, one selectable; no scrolling.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private @Nullable E selected;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() {
        return 220;
    }

    public @Nullable E getSelected() {
        return selected;
    }

    public void setSelected(@Nullable E entry) {
        this.selected = entry;
    }

    public final List<E> children() {
        return children;
    }

    /** The old rows go, and the selection with them. */
    protected void replaceEntries(Collection<E> entries) {
        children.clear();
        selected = null;
        entries.forEach(this::addEntry);
    }

    protected int addEntry(E entry) {
        entry.list = this;
        children.add(entry);
        layout();
        return children.size() - 1;
    }

    /** Nothing to do: the stand-in list never scrolls. */
    public void refreshScrollAmount() {
    }

    /** Places row i at y + i * itemHeight, getRowWidth() wide and centred. */
    private void layout() {
        for (int i = 0; i < children.size(); i++) {
            E entry = children.get(i);
            entry.x = x + width / 2 - getRowWidth() / 2;
            entry.y = y + i * itemHeight;
            entry.width = getRowWidth();
            entry.height = itemHeight;
        }
    }

    /** Whether the row starts inside the list's height, so it can be seen. */
    public boolean isShown(E entry) {
        // The game's rows shift with the list's scroll amount, but rows here never move, so only
        // the bottom edge of the list is checked.
        return entry.y < y + height;
    }

    @Override
    protected void extractWidget(GuiGraphicsExtractor graphics, boolean hovered) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The game's list also draws its selected-row highlight and a scrollbar; this stub draws
        // only what each shown row extracts for itself.
        layout();
        for (E entry : List.copyOf(children)) {
            if (isShown(entry)) {
                boolean hovered = isMouseOver(mouseX, mouseY) && entry.isMouseOver(mouseX, mouseY);
                entry.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
            }
        }
    }

    /** The row under the point gets the click. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) {
            return false;
        }
        layout();
        for (E entry : List.copyOf(children)) {
            if (entry.isMouseOver(event.x(), event.y())) {
                return entry.mouseClicked(event, doubleClick);
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> {
        @Nullable ObjectSelectionList<E> list;
        int x;
        int y;
        int width;
        int height;

        /** The row's content is its box less a 2-pixel border. */
        public int getContentX() {
            return x + 2;
        }

        public int getContentY() {
            return y + 2;
        }

        public int getContentWidth() {
            return width - 4;
        }

        public int getContentHeight() {
            return height - 4;
        }

        public int getContentRight() {
            return getContentX() + getContentWidth();
        }

        public int getContentYMiddle() {
            return getContentY() + getContentHeight() / 2;
        }

        boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                float partialTick);

        /** Selects the row. */
        @SuppressWarnings("unchecked")
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (list != null) {
                list.setSelected((E) this);
            }
            return true;
        }

        public abstract Component getNarration();
    }
}
