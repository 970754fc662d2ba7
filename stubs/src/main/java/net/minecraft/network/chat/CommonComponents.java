// Stand-in for Minecraft's CommonComponents: the shared vanilla texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component ELLIPSIS = Component.literal("...");
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
    public static final Component GUI_YES = Component.translatable("gui.yes");
    public static final Component GUI_NO = Component.translatable("gui.no");
    public static final Component OPTION_ON = Component.translatable("options.on");
    public static final Component OPTION_OFF = Component.translatable("options.off");

    private CommonComponents() {}

    /** "Label: value". */
    public static MutableComponent optionNameValue(Component option, Component value) {
        return Component.translatable("options.generic_value", option, value);
    }

    /** "Label: ON" or "Label: OFF". */
    public static MutableComponent optionStatus(Component option, boolean value) {
        return optionNameValue(option, value ? OPTION_ON : OPTION_OFF);
    }
}
