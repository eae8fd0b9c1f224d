// Stand-in for Minecraft's NbtAccounter: caps how many bytes of NBT one read may take.
package net.minecraft.nbt;

public final class NbtAccounter {
    private final long quota;
    private long usage;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter create(long maxBytes) {
        return new NbtAccounter(maxBytes);
    }

    /** Adds bytes about to be read; throws once the total passes the limit. */
    void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new IllegalStateException("NBT data is too large: reading it would take more than the limit of "
                + quota + " bytes");
        }
    }
}
