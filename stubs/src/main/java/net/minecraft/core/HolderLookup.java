// Stand-in for Minecraft's HolderLookup: the registries handed to data loading (the stand-in's are static).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
