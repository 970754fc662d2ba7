package com.brideren.thedragonlib.util;

import net.neoforged.fml.ModList;

/**
 * Soft-dependency helpers for optional mods.
 */
public final class ModCompat {
    private ModCompat() {}

    /** Whether the mod with the given id is loaded. */
    public static boolean isLoaded(String modId) {
        // Only checks that a container with this id exists; no version is compared.
        return ModList.get().getModContainerById(modId).isPresent();
    }
}
