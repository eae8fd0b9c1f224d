// Stand-in for Fabric Loader's API: the config directory and the mods' entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Path getConfigDir();

    /** The instances of the classes the mods name under {@code key}, in mod order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
