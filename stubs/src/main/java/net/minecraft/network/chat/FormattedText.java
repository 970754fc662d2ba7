// Stand-in for Minecraft's FormattedText: text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText composite(FormattedText... parts) {
        StringBuilder text = new StringBuilder();
        for (FormattedText part : parts) text.append(part.getString());
        String joined = text.toString();
        return () -> joined;
    }
}
