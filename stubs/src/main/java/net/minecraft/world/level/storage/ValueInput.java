// Stand-in for Minecraft's ValueInput: saved data handed to a block entity to load.
package net.minecraft.world.level.storage;

public interface ValueInput {
}
