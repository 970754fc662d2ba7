// Stand-in for NeoForge's ModList: the mods the loader has loaded.
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    /**
     * Filled only by this stub's ModLoader.load, one container per loaded mod.
     */
    void add(ModContainer container) {
        containers.put(container.getModId(), container);
    }
}
