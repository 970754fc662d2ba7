package com.brideren.thedragonlib;

import com.brideren.thedragonlib.config.ConfigHelper;
import com.brideren.thedragonlib.config.ConfigHolder;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A mod depending on the library, declared in the test neoforge.mods.toml. */
@Mod("tdltest")
public class TestMod {
    static ConfigHolder<ModConfigSpec.ConfigValue<String>> common;
    static ConfigHolder<ModConfigSpec.ConfigValue<String>> named;
    /** What the mod read of its config while it was being constructed. */
    static String readWhileConstructing;

    public TestMod(ModContainer container) {
        common = ConfigHelper.buildAndRegister(container, ModConfig.Type.COMMON, builder -> builder.define("greeting", "hello"));
        named = ConfigHelper.buildAndRegister(container, ModConfig.Type.CLIENT, "tdltest-named.toml", builder -> builder.define("greeting", "hi"));
        readWhileConstructing = common.getOrDefault(common.values(), "fallback");
    }
}
