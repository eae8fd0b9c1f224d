// Stand-in for Minecraft's EntitySpawnRequest: the reason an entity is made and whether it may be placed as loaded.
package net.minecraft.world.entity;

public record EntitySpawnRequest() {
    /** The stand-in makes every entity the same way, so neither is kept. */
    public EntitySpawnRequest(EntitySpawnReason reason, boolean load) {
        this();
    }
}
