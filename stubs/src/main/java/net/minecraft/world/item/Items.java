// Stand-in for Minecraft's Items, with a few vanilla items registered.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", "block");
    public static final Item STONE = register("stone", "block");
    public static final Item GRASS_BLOCK = register("grass_block", "block");
    public static final Item DIAMOND = register("diamond", "item");
    public static final Item ENCHANTED_BOOK = register("enchanted_book", "item");

    private Items() {}

    /** Block items take the block's name, as in the game. */
    private static Item register(String name, String kind) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name),
                new Item(kind + ".minecraft." + name));
    }
}
