// Stand-in for Minecraft's Level: one dimension's blocks, block entities, entities and loaded chunks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    private static final Identifier DIMENSION = Identifier.withDefaultNamespace("dimension");
    /**
     * Every dimension here gets the overworld's build range, y -64 through 319; in the game the
     * nether and the end run from 0 through 255.
     */
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    private final ResourceKey<Level> dimension;
    private final Content content;

    /** The blocks, block entities, entities and unloaded chunks of one dimension, shared by its client and server levels. */
    public static final class Content {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final Set<Long> unloadedChunks = new HashSet<>();
    }

    protected Level(ResourceKey<Level> dimension, Content content) {
        this.dimension = dimension;
        this.content = content;
    }

    public static ResourceKey<Level> dimensionKey(String id) {
        Identifier parsed = Identifier.tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("bad dimension " + id);
        }
        return ResourceKey.create(DIMENSION, parsed);
    }

    public abstract boolean isClientSide();

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    private static long chunk(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }

    public boolean isLoaded(BlockPos pos) {
        // Unlike the game, which asks its chunk source, a chunk counts as loaded here until
        // unloadChunk marks it.
        return !content.unloadedChunks.contains(chunk(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public void unloadChunk(int chunkX, int chunkZ) {
        content.unloadedChunks.add(chunk(chunkX, chunkZ));
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < MIN_Y || pos.getY() >= MIN_Y + HEIGHT;
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    /** Air outside the loaded chunks, as the game reads an unloaded chunk. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Inside a loaded chunk, a position above or below build height reads plain air, where the
        // game gives void air.
        return isLoaded(pos) ? content.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return content.blockEntities.get(pos);
    }

    /** Sets a block in a loaded chunk; a block with a block entity gets a new, empty one when its block changes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates or client sync follow, and true comes
        // back even for an unchanged state, where the game returns false.
        if (isOutsideBuildHeight(pos) || !isLoaded(pos)) {
            return false;
        }
        BlockPos key = pos.immutable();
        BlockState old = content.blocks.put(key, state);
        if (state.isAir()) {
            content.blocks.remove(key);
        }
        if (!state.hasBlockEntity()) {
            content.blockEntities.remove(key);
        } else if (old == null || old.getBlock() != state.getBlock() || !content.blockEntities.containsKey(key)) {
            content.blockEntities.put(key, new BlockEntity(state.getBlock().properties().blockEntity, key));
        }
        return true;
    }

    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : content.entities) {
            if (entity.getType() == type && entity.getBoundingBox().intersects(box)) {
                @SuppressWarnings("unchecked") T typed = (T) entity;
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return content.entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        return content.entities.add(entity);
    }

    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // Always resolves with plains, whatever the position; the game reads the biomes around it.
        return resolver.getColor(Biome.PLAINS, pos.getX(), pos.getZ());
    }

    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }

    /** The first block shape the segment enters, walking the cells it crosses; a miss at the end otherwise. */
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        // Unlike the game's clip, which takes a ClipContext, this never stops at fluids and tests
        // only each block's one shape.
        Vec3 delta = to.subtract(from);
        int x = Mth.floor(from.x);
        int y = Mth.floor(from.y);
        int z = Mth.floor(from.z);
        int steps = Math.abs(Mth.floor(to.x) - x) + Math.abs(Mth.floor(to.y) - y) + Math.abs(Mth.floor(to.z) - z);
        double[] next = {boundary(from.x, delta.x), boundary(from.y, delta.y), boundary(from.z, delta.z)};
        double[] step = {delta.x == 0 ? Double.MAX_VALUE : 1 / Math.abs(delta.x),
                delta.y == 0 ? Double.MAX_VALUE : 1 / Math.abs(delta.y), delta.z == 0 ? Double.MAX_VALUE : 1 / Math.abs(delta.z)};
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = getBlockState(pos).getShape(this, pos).clip(from, to, pos);
            if (hit != null) {
                return hit;
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            next[axis] += step[axis];
            if (axis == 0) {
                x += delta.x > 0 ? 1 : -1;
            } else if (axis == 1) {
                y += delta.y > 0 ? 1 : -1;
            } else {
                z += delta.z > 0 ? 1 : -1;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(delta.x, delta.y, delta.z), BlockPos.containing(to));
    }

    /** The fraction of the segment at which it first crosses a whole-number boundary on one axis. */
    private static double boundary(double start, double delta) {
        if (delta == 0) {
            return Double.MAX_VALUE;
        }
        double edge = delta > 0 ? Math.floor(start) + 1 : Math.floor(start);
        return (edge - start) / delta;
    }
}
