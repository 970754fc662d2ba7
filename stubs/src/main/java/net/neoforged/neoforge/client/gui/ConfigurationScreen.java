// Stand-in for NeoForge's ConfigurationScreen: one button per config file a mod registered, each
// opening the section screen for that file, and the list screen that edits one list value.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.datafixers.util.Function4;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    public static final Component NEW_LIST_ELEMENT = Component.literal("+");

    private final ModContainer container;
    private final Screen parent;
    private final Function4<ConfigurationScreen, ModConfig.Type, ModConfig, Component, Screen> sectionFactory;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        this(container, parent, ConfigurationSectionScreen::new);
    }

    public ConfigurationScreen(ModContainer container, Screen parent,
            Function4<ConfigurationScreen, ModConfig.Type, ModConfig, Component, Screen> sectionFactory) {
        super(Component.literal(container.getModId()));
        this.container = container;
        this.parent = parent;
        this.sectionFactory = sectionFactory;
    }

    @Override
    protected void init() {
        int y = 40;
        // Buttons follow registration order and show the bare file name, whereas NeoForge groups a
        // mod's configs by type and labels them with translated text.
        for (ModConfig config : container.getConfigs()) {
            Component name = Component.literal(config.getFileName());
            addRenderableWidget(Button.builder(name, button -> minecraft.setScreenAndShow(
                    sectionFactory.apply(this, config.getType(), config, name))).bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
    }

    /** The screen of one config file; this plain one shows its title and a list of rows. */
    public static class ConfigurationSectionScreen extends Screen {
        protected final Context context;
        protected OptionsList list;

        /**
         * The type and modConfig arguments are ignored here, unlike NeoForge, whose section screen
         * reads its values from modConfig.
         */
        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            this(new Context(parent), title);
        }

        protected ConfigurationSectionScreen(Context context, Component title) {
            super(title);
            this.context = context;
        }

        @Override
        protected void init() {
            list = addRenderableWidget(new OptionsList(minecraft, width, height - 32 - 36, 32));
            // The base rebuild adds nothing, so a plain section screen shows an empty list;
            // NeoForge's section screen lists a row for each config value.
            rebuild();
            addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                    .bounds(width / 2 - 100, height - 28, 200, 20).build());
        }

        /** Lists the rows again. */
        protected void rebuild() {
        }

        @Override
        public void onClose() {
            minecraft.setScreenAndShow(context.parent());
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            graphics.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
        }

        /** Where a section screen returns to. */
        public record Context(Screen parent) {
        }
    }

    /** Edits a working copy of one list value, written back when the screen closes with changes. */
    public static class ConfigurationListScreen<T> extends ConfigurationSectionScreen {
        protected final String key;
        protected final ModConfigSpec.ListValueSpec spec;
        protected final ModConfigSpec.ConfigValue<List<T>> valueList;
        protected List<T> cfgList;
        protected final UndoManager undoManager = new UndoManager();
        private final Set<String> changed = new HashSet<>();

        public ConfigurationListScreen(Context context, String key, Component title, ModConfigSpec.ListValueSpec spec,
                ModConfigSpec.ConfigValue<List<T>> valueList) {
            super(context, title);
            this.key = key;
            this.spec = spec;
            this.valueList = valueList;
            this.cfgList = new ArrayList<>(valueList.get());
        }

        /** One row per element, then the add row. */
        @Override
        protected void rebuild() {
            list.children().clear();
            for (T element : cfgList) {
                // Each element is shown as read-only text, where NeoForge gives each element an
                // editable row.
                list.addSmall(new StringWidget(310, 20, Component.literal(String.valueOf(element)), font), null);
            }
            createAddElementButton();
        }

        /** The new-element button, while the list has a new-element supplier and room for one more. */
        @SuppressWarnings("unchecked")
        protected void createAddElementButton() {
            Supplier<?> newElement = spec.getNewElementSupplier();
            if (newElement == null || !spec.getSizeRange().test(cfgList.size() + 1)) return;
            list.addSmall(Button.builder(NEW_LIST_ELEMENT, button -> {
                List<T> newValue = new ArrayList<>(cfgList);
                newValue.add((T) newElement.get());
                undoManager.add(value -> {
                    cfgList = value;
                    onChanged(key);
                }, newValue, value -> {
                    cfgList = value;
                    onChanged(key);
                }, cfgList);
                rebuild();
            }).build(), null);
        }

        protected void onChanged(String key) {
            changed.add(key);
        }

        @Override
        public void onClose() {
            if (!changed.isEmpty() && spec.test(cfgList)) {
                valueList.set(cfgList);
            }
            super.onClose();
        }
    }

    /** Applies a change at once; undoing is not offered here. */
    public static class UndoManager {
        public <V> void add(Consumer<V> apply, V newValue, Consumer<V> undo, V oldValue) {
            apply.accept(newValue);
        }
    }
}
