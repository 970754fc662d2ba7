// Stand-in for Minecraft's NarratableEntry: no narrator runs here.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
