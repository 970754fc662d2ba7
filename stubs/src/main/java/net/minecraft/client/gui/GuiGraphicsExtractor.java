// Stand-in for Minecraft's GuiGraphicsExtractor: nothing is rasterised. The texts drawn (with
// position and colour) and the frame's tooltip are recorded, so a frame can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {}

    private final List<Text> texts = new ArrayList<>();
    private @Nullable List<String> tooltip;

    /** The texts drawn so far, in drawing order. */
    public List<Text> texts() {
        return texts;
    }

    /** The lines of the tooltip set for this frame, or null for none. */
    public @Nullable List<String> tooltip() {
        return tooltip;
    }

    public void text(Font font, String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getVisualOrderText(), x, y, color);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int x, int y) {
        tooltip = lines.stream().map(FormattedCharSequence::text).toList();
    }

    /** Shapes, items and sprites leave no record. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height) {
    }
}
