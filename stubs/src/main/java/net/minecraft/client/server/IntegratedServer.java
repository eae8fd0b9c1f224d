// Stand-in for Minecraft's IntegratedServer: the singleplayer world's server; its tasks run on its own tick.
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;

public class IntegratedServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public IntegratedServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** Queues work for the server thread; the future completes when the server's next tick runs it. */
    public <T> CompletableFuture<T> submit(Supplier<T> task) {
        CompletableFuture<T> future = new CompletableFuture<>();
        tasks.add(() -> {
            try {
                future.complete(task.get());
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    /** One server tick: runs the queued work. */
    public void tick() {
        for (int i = tasks.size(); i > 0; i--) {
            tasks.remove().run();
        }
    }
}
