// Stand-in for Minecraft's ContainerEventHandler: a click goes to the child under the mouse, which
// then takes focus.
package net.minecraft.client.gui.components.events;

import java.util.List;

import net.minecraft.client.input.MouseButtonEvent;

import org.jspecify.annotations.Nullable;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    @Nullable GuiEventListener getFocused();

    void setFocused(@Nullable GuiEventListener focused);

    @Override
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(event.x(), event.y()) && child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    /** Moves focus from {@code old} to {@code child} and answers the new focus. */
    static <T extends GuiEventListener> @Nullable T moveFocus(@Nullable GuiEventListener old, @Nullable T child) {
        if (old != null && old != child) old.setFocused(false);
        if (child != null) child.setFocused(true);
        return child;
    }
}
