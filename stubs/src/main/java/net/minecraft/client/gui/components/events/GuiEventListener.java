// Stand-in for Minecraft's GuiEventListener: mouse clicks, and word of gaining or losing focus.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}
