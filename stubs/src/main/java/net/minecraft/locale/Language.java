// Stand-in for Minecraft's Language: en_us translations read from the lang files of the game and of each mod.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();
    private boolean loaded;

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        load();
        return entries.getOrDefault(key, key);
    }

    /** The game's lang file, then each mod's (named by the id in its fabric.mod.json), as resource packs merge. */
    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = Language.class.getClassLoader();
        try {
            read(loader.getResources("assets/minecraft/lang/en_us.json"));
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (InputStream in = mods.nextElement().openStream()) {
                    String id = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject().get("id").getAsString();
                    read(loader.getResources("assets/" + id + "/lang/en_us.json"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }

    private void read(Enumeration<URL> files) throws IOException {
        while (files.hasMoreElements()) {
            try (InputStream in = files.nextElement().openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                // putIfAbsent keeps the first text read for a key, so the game's file outranks
                // each mod's; in the game, a later resource pack overrides an earlier one.
                json.entrySet().forEach(entry -> entries.putIfAbsent(entry.getKey(), entry.getValue().getAsString()));
            }
        }
    }
}
