// Stand-in for Minecraft's Component: literal and translatable text, resolved through Language.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

public interface Component extends FormattedText {
    Style getStyle();

    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(getString());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return translatableWithFallback(key, null, args);
    }

    /** A translatable that shows {@code fallback} instead of the key when the language lacks it. */
    static MutableComponent translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        return new MutableComponent(() -> {
            Language language = Language.getInstance();
            String pattern = fallback == null || language.has(key) ? language.getOrDefault(key) : fallback;
            return Translation.format(pattern, args);
        });
    }

    /** Fills {@code %s} and {@code %1$s} arguments as the game does; {@code %%} is a percent sign. */
    final class Translation {
        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

        private Translation() {}

        static String format(String pattern, Object[] args) {
            Matcher matcher = ARG.matcher(pattern);
            StringBuilder out = new StringBuilder();
            int next = 0;
            while (matcher.find()) {
                String replacement;
                if (matcher.group(2).equals("%")) {
                    replacement = "%";
                } else {
                    int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                    // A pattern that asks for a missing argument shows as it stands, as in the game.
                    if (index < 0 || index >= args.length) return pattern;
                    replacement = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
                }
                matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
            }
            return matcher.appendTail(out).toString();
        }
    }
}
