// Stand-in for NeoForge's mod loading (FML): constructs @Mod classes that a neoforge.mods.toml on
// the class path declares, lists them in ModList, then loads the configs they registered.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

public final class ModLoader {
    private ModLoader() {}

    /**
     * Loads the given mod classes and then their configs from {@code configDir}.
     *
     * @return the containers of the loaded mods, in the order given
     */
    public static List<ModContainer> load(Path configDir, Class<?>... modClasses) {
        Set<String> declared = declaredModIds();
        List<ModContainer> loaded = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null || !declared.contains(mod.value())) {
                throw new IllegalStateException(modClass.getName() + " is not a mod declared in a META-INF/neoforge.mods.toml");
            }
            ModContainer container = new ModContainer(mod.value());
            construct(modClass, container);
            ModList.get().add(container);
            loaded.add(container);
        }
        TomlParser parser = new TomlParser();
        for (ModContainer container : loaded) {
            for (ModConfig config : container.getConfigs()) {
                Path file = configDir.resolve(config.getFileName());
                config.getSpec().acceptConfig(Files.exists(file) ? parser.parse(file, FileNotFoundAction.THROW_ERROR) : Config.inMemory());
            }
        }
        return loaded;
    }

    private static Set<String> declaredModIds() {
        Set<String> ids = new HashSet<>();
        try {
            for (URL file : Collections.list(Thread.currentThread().getContextClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                List<Config> mods = new TomlParser().parse(file).get("mods");
                if (mods != null) mods.forEach(mod -> ids.add(mod.get("modId")));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    /** Calls the constructor that takes the container, or else the one that takes nothing. */
    private static void construct(Class<?> modClass, ModContainer container) {
        try {
            try {
                Constructor<?> withContainer = modClass.getConstructor(ModContainer.class);
                withContainer.newInstance(container);
            } catch (NoSuchMethodException e) {
                modClass.getConstructor().newInstance();
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e);
        }
    }
}
