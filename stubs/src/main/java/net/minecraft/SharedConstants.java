// Stand-in for Minecraft's SharedConstants: the stand-in game's version and its data version.
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion(new WorldVersion.DataVersion(4671));

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }

    public record WorldVersion(DataVersion dataVersion) {
        public record DataVersion(int version) {
        }
    }
}
