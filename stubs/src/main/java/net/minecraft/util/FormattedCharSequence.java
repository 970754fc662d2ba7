// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text, kept as plain text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
