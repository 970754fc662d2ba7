// Stand-in for Minecraft's Holder: a registry entry's value and, once registered, its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();

    final class Reference<T> implements Holder<T> {
        private final T value;
        private @Nullable ResourceKey<T> key;

        public Reference(T value) {
            this.value = value;
        }

        void bindKey(ResourceKey<T> key) {
            this.key = key;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value: " + value);
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        /** Whether the entry has been registered, and with it given its components. */
        public boolean areComponentsBound() {
            return key != null;
        }
    }
}
