// Stand-in for Minecraft's ComponentPath: a chain of containers down to the element to focus.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

/** {@code chain} runs from the outermost container to the focused element. */
public record ComponentPath(List<GuiEventListener> chain) {

    /** The path to {@code leaf} through {@code parents}, the innermost parent first. */
    public static ComponentPath path(GuiEventListener leaf, ContainerEventHandler... parents) {
        List<GuiEventListener> chain = new ArrayList<>(List.of(parents));
        Collections.reverse(chain);
        chain.add(leaf);
        return new ComponentPath(chain);
    }

    /** Each container along the path focuses the next element, and the leaf takes focus. */
    public void applyFocus() {
        for (int i = 0; i + 1 < chain.size(); i++) {
            ((ContainerEventHandler) chain.get(i)).setFocused(chain.get(i + 1));
        }
        chain.getLast().setFocused(true);
    }
}
