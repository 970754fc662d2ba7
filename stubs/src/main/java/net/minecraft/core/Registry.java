// Stand-in for Minecraft's Registry: ids mapped to values, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    /** The holder a value carries itself (items do), or null when the registry makes one. */
    private final @Nullable Function<T, Holder.Reference<T>> intrusiveHolder;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Function<T, Holder.Reference<T>> intrusiveHolder) {
        this.key = key;
        this.intrusiveHolder = intrusiveHolder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Registration here is open at any time, whereas the game's registries are frozen after
     * bootstrap and then reject new entries.
     */
    public <V extends T> V register(Identifier id, V value) {
        Holder.Reference<T> holder = intrusiveHolder != null ? intrusiveHolder.apply(value) : new Holder.Reference<>(value);
        holder.bindKey(ResourceKey.create(key, id));
        // Registering an id or value a second time silently replaces the first entry here, whereas
        // the game's registry throws on a duplicate key or value.
        byId.put(id, holder);
        byValue.put(value, holder);
        return value;
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }

    public Stream<ResourceKey<T>> listElementIds() {
        return listElements().map(Holder.Reference::key);
    }
}
