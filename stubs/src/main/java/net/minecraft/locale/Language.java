// Stand-in for Minecraft's Language: the en_us.json files of every namespace on the class path,
// as the game loads them from its own assets and from each mod.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public final class Language {
    private static Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load(Thread.currentThread().getContextClassLoader()));
        }
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** The translation of {@code key}, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        // Only the plain string is kept here, with styles dropped, whereas the game's language
        // yields styled characters and reorders them for right-to-left languages.
        return new FormattedCharSequence(text.getString());
    }

    private static Map<String, String> load(ClassLoader loader) {
        Map<String, String> entries = new HashMap<>();
        try {
            Set<String> namespaces = new TreeSet<>();
            for (URL root : Collections.list(loader.getResources("assets"))) {
                if (root.openConnection() instanceof JarURLConnection jar) {
                    jar.getJarFile().stream()
                            .map(entry -> entry.getName().split("/"))
                            .filter(parts -> parts.length > 2 && parts[0].equals("assets"))
                            .forEach(parts -> namespaces.add(parts[1]));
                } else {
                    try (Stream<Path> folders = Files.list(Path.of(root.toURI()))) {
                        folders.forEach(folder -> namespaces.add(folder.getFileName().toString()));
                    }
                }
            }
            for (String namespace : namespaces) {
                // Only en_us files on the class path are read here, whereas the game reads the
                // selected language on top of en_us, from resource packs in pack order.
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }
}
