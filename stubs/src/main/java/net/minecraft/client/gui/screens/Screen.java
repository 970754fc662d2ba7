// Stand-in for Minecraft's Screen: a title, a size, widgets, focus and clicks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class Screen implements ContainerEventHandler {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    private @Nullable GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out at this size: its widgets are cleared and made anew by {@link #init()}. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    @Override
    public @Nullable GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(@Nullable GuiEventListener child) {
        focused = ContainerEventHandler.moveFocus(focused, child);
    }

    protected void changeFocus(ComponentPath path) {
        // Only the new path is applied here, whereas the game's Screen first clears the current
        // focus and then applies the path.
        path.applyFocus();
    }

    public void tick() {
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
}
