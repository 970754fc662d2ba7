/*
 * Declares the NeoForge mod entry point; its constructor performs no setup.
 */
package com.brideren.thedragonlib;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(TheDragonLib.MODID)
public class TheDragonLib {

    public static final String MODID = "thedragonlib";

    /**
     * NeoForge supplies this mod's container when constructing the entry class.
     */
    public TheDragonLib(ModContainer container) {

    }
}
