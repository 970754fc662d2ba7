// Stand-in for Minecraft's Block: a translatable name, its default state and its item.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String descriptionId;
    private final BlockState defaultState;

    public Block(String descriptionId, boolean air) {
        this.descriptionId = descriptionId;
        this.defaultState = new BlockState(air);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The item registered under this block's id, or air when there is none. */
    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
        return item != null ? item : Items.AIR;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }
}
