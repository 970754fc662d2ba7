// Stand-in for Minecraft's Item: a translatable name and the holder it carries into its registry.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {
    private final Holder.Reference<Item> builtInRegistryHolder = new Holder.Reference<>(this);
    private final String descriptionId;

    public Item(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }
}
