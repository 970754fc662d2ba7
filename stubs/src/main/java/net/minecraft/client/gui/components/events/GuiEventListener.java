// Stand-in for Minecraft's GuiEventListener: mouse clicks and focus.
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

    default boolean isFocused() {
        return false;
    }
}
