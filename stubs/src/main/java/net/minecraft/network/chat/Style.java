// Stand-in for Minecraft's Style: only the colour is kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

public record Style(@Nullable TextColor color) {
    public static final Style EMPTY = new Style(null);

    public @Nullable TextColor getColor() {
        return color;
    }

    /** This style with the colour of the last colour formatting given. */
    public Style applyFormats(ChatFormatting... formats) {
        TextColor result = color;
        for (ChatFormatting format : formats) {
            if (format.isColor()) result = new TextColor(format.getColor());
        }
        return new Style(result);
    }
}
