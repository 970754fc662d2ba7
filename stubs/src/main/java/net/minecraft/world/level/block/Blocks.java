// Stand-in for Minecraft's Blocks, with a few vanilla blocks registered.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    /**
     * Only three blocks are registered, far fewer than the game's.
     */
    public static final Block AIR = register("air", true);
    public static final Block STONE = register("stone", false);
    public static final Block GRASS_BLOCK = register("grass_block", false);

    private Blocks() {}

    private static Block register(String name, boolean air) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name),
                new Block("block.minecraft." + name, air));
    }
}
