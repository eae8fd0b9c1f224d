// Stand-in for Minecraft's RegistryAccess: a level's registries.
package net.minecraft.core;

public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
}
