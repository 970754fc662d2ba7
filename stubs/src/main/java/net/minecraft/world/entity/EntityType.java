// Stand-in for Minecraft's EntityType, with a few vanilla types registered.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class EntityType<T> {
    public static final EntityType<?> ZOMBIE = register("zombie", MobCategory.MONSTER);
    public static final EntityType<?> PIG = register("pig", MobCategory.CREATURE);
    public static final EntityType<?> ARMOR_STAND = register("armor_stand", MobCategory.MISC);
    public static final EntityType<?> ITEM = register("item", MobCategory.MISC);

    private final MobCategory category;
    private final String descriptionId;

    private EntityType(MobCategory category, String descriptionId) {
        this.category = category;
        this.descriptionId = descriptionId;
    }

    private static EntityType<?> register(String name, MobCategory category) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name),
                new EntityType<>(category, "entity.minecraft." + name));
    }

    public MobCategory getCategory() {
        return category;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }
}
