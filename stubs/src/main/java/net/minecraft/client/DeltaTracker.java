// Stand-in for Minecraft's DeltaTracker: handed to HUD elements; the stand-in host has no frame timing.
package net.minecraft.client;

public final class DeltaTracker {
    public static final DeltaTracker ONE = new DeltaTracker();

    private DeltaTracker() {
    }
}
