/*
 * Maps a rarity name or a chat colour to a Rarity. The int and String overloads convert their
 * input to a ChatFormatting and delegate to the ChatFormatting overload. That overload prefers an
 * exact enum name and otherwise falls back on the colour, defaulting to COMMON. Implementers
 * supply the ItemStack lookup.
 */
package com.brideren.thedragonlib.iface;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public interface IRarityHelper {

    default Rarity getRarity(String enumName, int formatting) {
        // Turns the number into a hex digit, e.g. 13 becomes 'd'; values outside 0–15 give the
        // char '\0'.
        return getRarity(enumName, ChatFormatting.getByCode(Character.forDigit(formatting, 16)));
    }

    default Rarity getRarity(String enumName, ChatFormatting formatting) {
        if (enumName != null) {
            try {
                // Case-insensitive under Locale.ROOT, e.g. "rare" gives RARE; unknown or null
                // names fall through to the colour.
                return Rarity.valueOf(enumName.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {}
        }
        if (formatting == ChatFormatting.LIGHT_PURPLE) {
            return Rarity.EPIC;
        } else if (formatting == ChatFormatting.AQUA) {
            return Rarity.RARE;
        } else if (formatting == ChatFormatting.YELLOW) {
            return Rarity.UNCOMMON;
        } else {
            // Also reached when formatting is null.
            return Rarity.COMMON;
        }
    }

    default Rarity getRarity(String enumName, String formatting) {
        ChatFormatting chatFormatting = null;
        if (formatting != null) {
            try {
                // For example, "aqua" gives AQUA, which yields RARE unless enumName matched.
                chatFormatting = ChatFormatting.valueOf(formatting.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {}
        }
        return getRarity(enumName, chatFormatting);
    }

    Rarity getRarity(ItemStack itemStack);
}
