// Stand-in for Fabric Loader: finds the mods' fabric.mod.json on the class path, keeps the game dirs, makes entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

import org.jspecify.annotations.Nullable;
import org.slf4j.LoggerFactory;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /** What the stand-in reads of one fabric.mod.json. */
    public record Mod(String id, String version, String environment, Map<String, List<String>> entrypoints,
            List<String> mixins) {
    }

    private @Nullable Path gameDir;
    private List<Mod> mods = List.of();
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl() {
    }

    /** Sets the game directory (its config/ is created) and finds the mods; entrypoints are made on demand. */
    public synchronized void load(Path gameDir) {
        try {
            Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.gameDir = gameDir;
        mods = readMods();
        instances.clear();
        LoggerFactory.getLogger("FabricLoader").info("Loading {} mod{}: {}", mods.size(), mods.size() == 1 ? "" : "s",
                mods.stream().map(mod -> mod.id() + " " + mod.version()).collect(Collectors.joining(", ")));
    }

    /** The client's mods ("server" ones left out), one per id, in class path order. */
    public static List<Mod> readMods() {
        Map<String, Mod> mods = new LinkedHashMap<>();
        try {
            // Mods are found only as fabric.mod.json resources on the class path, not in a mods
            // folder as Fabric Loader finds them in a normal game.
            for (URL url : Collections.list(loader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                    if (json.has("entrypoints")) {
                        json.getAsJsonObject("entrypoints").entrySet()
                                .forEach(entry -> entrypoints.put(entry.getKey(), strings(entry.getValue())));
                    }
                    Mod mod = new Mod(json.get("id").getAsString(), json.get("version").getAsString(),
                            json.has("environment") ? json.get("environment").getAsString() : "*", entrypoints,
                            strings(json.get("mixins")));
                    if (!mod.environment().equals("server")) {
                        mods.putIfAbsent(mod.id(), mod);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Couldn't read the mods' fabric.mod.json", e);
        }
        return List.copyOf(mods.values());
    }

    private static List<String> strings(@Nullable JsonElement array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            // An object entry gives only its "value" here and its "adapter" is ignored, where
            // Fabric Loader loads it through the named language adapter.
            array.getAsJsonArray().forEach(element -> result.add(element.isJsonObject()
                    ? element.getAsJsonObject().get("value").getAsString() : element.getAsString()));
        }
        return result;
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoaderImpl.class.getClassLoader();
    }

    public synchronized Path getGameDir() {
        if (gameDir == null) {
            throw new IllegalStateException("Fabric Loader hasn't loaded the game yet");
        }
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Mod mod : mods) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                Object instance = instances.computeIfAbsent(name, FabricLoaderImpl::instantiate);
                if (!type.isInstance(instance)) {
                    throw new IllegalStateException("Entrypoint '" + key + "' of " + mod.id() + ": " + name
                            + " isn't a " + type.getName());
                }
                result.add(type.cast(instance));
            }
        }
        return result;
    }

    private static Object instantiate(String name) {
        try {
            // Only the no-argument constructor is used, so a "Class::member" reference, which
            // Fabric Loader's default adapter resolves to a static field or method, fails here as
            // a class that can't be found.
            return Class.forName(name, true, loader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Couldn't create entrypoint " + name, e);
        }
    }
}
