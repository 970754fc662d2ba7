// Stand-in for Minecraft's OptionsList: rows of one or two widgets side by side.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratableEntry;

import org.jspecify.annotations.Nullable;

public class OptionsList extends ContainerObjectSelectionList<OptionsList.Entry> {

    public OptionsList(Minecraft minecraft, int width, int height, int y) {
        super(minecraft, width, height, y, 25);
    }

    public void addSmall(AbstractWidget left, @Nullable AbstractWidget right) {
        addEntry(new Entry(Stream.of(left, right).filter(widget -> widget != null).toList()));
    }

    @Override
    public int getRowWidth() {
        return 310;
    }

    public static final class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final List<AbstractWidget> widgets;

        private Entry(List<AbstractWidget> widgets) {
            this.widgets = widgets;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            for (int i = 0; i < widgets.size(); i++) {
                widgets.get(i).setPosition(getContentX() + i * 160, getContentY());
                widgets.get(i).extractRenderState(graphics, mouseX, mouseY, partialTick);
            }
        }

        @Override
        public List<AbstractWidget> children() {
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return widgets;
        }
    }
}
