// Stand-in for Minecraft's StringWidget: a line of text in a box.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int width, int height, Component message, Font font) {
        super(0, 0, width, height, message);
        this.font = font;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, getMessage(), getX(), getY() + (getHeight() - 8) / 2, 0xFFFFFFFF);
    }
}
