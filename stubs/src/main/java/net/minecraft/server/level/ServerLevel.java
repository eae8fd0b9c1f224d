// Stand-in for Minecraft's ServerLevel: the integrated server's side of the same world the client shows.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(ResourceKey<Level> dimension, Content content) {
        super(dimension, content);
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Tells clients a block changed; the stand-in's client shares the server's world, so it sees it at once. */
    public static final class ServerChunkCache {
        public void blockChanged(BlockPos pos) {
        }
    }
}
