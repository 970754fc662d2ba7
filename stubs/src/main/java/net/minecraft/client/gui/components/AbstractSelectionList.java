// Stand-in for Minecraft's AbstractSelectionList: entries laid out top-down from the list's top,
// each with its own height, in rows getRowWidth() wide and centred. A click goes to the entry under
// the mouse, which then takes focus.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget
        implements ContainerEventHandler {
    protected final Minecraft minecraft;
    private final int defaultEntryHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private @Nullable E focused;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int defaultEntryHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.defaultEntryHeight = defaultEntryHeight;
    }

    @Override
    public List<E> children() {
        return children;
    }

    protected void clearEntries() {
        children.clear();
        focused = null;
    }

    protected int addEntry(E entry) {
        return addEntry(entry, defaultEntryHeight);
    }

    protected int addEntry(E entry, int height) {
        entry.height = height;
        children.add(entry);
        return children.size() - 1;
    }

    public void setScrollAmount(double scrollAmount) {
        int content = children.stream().mapToInt(entry -> entry.height).sum() + 4;
        this.scrollAmount = Math.clamp(scrollAmount, 0, Math.max(0, content - getHeight()));
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + getWidth() / 2 - getRowWidth() / 2;
    }

    public int scrollbarWidth() {
        return 6;
    }

    protected int scrollBarX() {
        return getRowLeft() + getRowWidth() + 6;
    }

    /** Places every entry: one under the other from 4 pixels below the top, less the scroll. */
    private void layOut() {
        int top = getY() + 4 - (int) scrollAmount;
        for (E entry : children) {
            entry.x = getRowLeft();
            entry.y = top;
            entry.width = getRowWidth();
            top += entry.height;
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only each visible entry's content is drawn here. The game's list also draws its
        // background, the selection highlight and a scrollbar, and clips entries at its edges.
        layOut();
        for (E entry : List.copyOf(children)) {
            if (entry.y + entry.height > getY() && entry.y < getBottom()) {
                boolean hovered = isMouseOver(mouseX, mouseY) && entry.isMouseOver(mouseX, mouseY);
                entry.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click on the scrollbar does nothing here. In the game's list, the same click starts
        // scrolling.
        if (!isMouseOver(event.x(), event.y())) return false;
        layOut();
        for (E entry : children) {
            if (entry.isMouseOver(event.x(), event.y()) && entry.mouseClicked(event, doubleClick)) {
                setFocused(entry);
                return true;
            }
        }
        return false;
    }

    @Override
    public @Nullable E getFocused() {
        return focused;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFocused(@Nullable GuiEventListener entry) {
        focused = ContainerEventHandler.moveFocus(focused, (E) entry);
    }

    /** One row: its box is set when the list lays out, its content 2 pixels inside. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        int x;
        int y;
        int width;
        int height;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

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

        public int getContentBottom() {
            return getContentY() + getContentHeight();
        }
    }
}
