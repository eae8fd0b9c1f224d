// Stand-in for Minecraft's ContainerInput: the kinds of clicks in a container screen.
package net.minecraft.world.inventory;

public enum ContainerInput {
    SWAP
}
