package com.wellavik.ghostprint.placement;

import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicEntity;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The active placement: where a schematic sits and which blocks of its current
 * rotation/mirror transform are already correct. {@link #source()} is the schematic as
 * loaded; {@link #view()} is that schematic with the current orientation applied. The
 * status array, its counts and the dirty-layer set are indexed by view index and
 * rebuilt whenever the origin or orientation changes.
 */
public final class Placement {

    /** Not scanned yet, or not loaded. */
    public static final byte UNKNOWN = 0;

    /** The schematic wants air and nothing is in the way. */
    public static final byte AIR = 1;

    /** The wanted state, neighbours included. */
    public static final byte MATCH = 2;

    /** The space is free and needs the schematic's block. */
    public static final byte MISSING = 3;

    /** The right block in the wrong state. */
    public static final byte WRONG_STATE = 4;

    /** The space is taken by a different block. */
    public static final byte WRONG_BLOCK = 5;

    /** The schematic left this space empty, but the world has a block here. */
    public static final byte EXTRA = 6;

    /**
     * Must be one more than the highest status, since counts is indexed by the status byte.
     */
    private static final int STATUS_COUNT = 7;

    /** Schematics up to this volume are scanned whole as soon as they are placed. */
    private static final int FULL_SCAN_LIMIT = 1 << 21;

    /** Scans between two entity checks. */
    private static final int ENTITY_CHECK_INTERVAL = 5;

    private final Schematic source;
    private final String name;
    private final Path file;

    private BlockPos origin;
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;

    /** The schematic with the current rotation and mirror applied; every index is one. */
    private Schematic view;

    private byte[] status;
    private final int[] counts = new int[STATUS_COUNT];
    private int totalBlocks;

    /**
     * The next view index scan() visits; it wraps to 0 after the last one.
     */
    private int scanCursor;

    private final BitSet dirtyLayers = new BitSet();

    private List<GhostEntity> entities = List.of();
    private int placedEntities;

    private int entityCheckCountdown;

    /** Bumps whenever the entity list is rebuilt. */
    private int entityGeneration;

    public Placement(Schematic source, String name, Path file, BlockPos origin) {
        this.source = source;
        this.name = name;
        this.file = file;
        // Stored immutable so a mutable position passed in can't move the origin later.
        this.origin = origin.immutable();
        this.view = source;
        // The constructor only sizes the status; nothing is scanned until scanInitial() or scan()
        // is called.
        resetStatus();
    }

    public String name() {
        return name;
    }

    public Schematic source() {
        return source;
    }

    public Path file() {
        return file;
    }

    /** The schematic with the current rotation and mirror applied. */
    public Schematic view() {
        return view;
    }

    public BlockPos origin() {
        return origin;
    }

    public Rotation rotation() {
        return rotation;
    }

    public Mirror mirror() {
        return mirror;
    }

    /** The highest corner of the current footprint. */
    public BlockPos max() {
        // For example, a 3×2×4 view at origin (10, 64, 10) ends at (12, 65, 13).
        return origin.offset(view.width() - 1, view.height() - 1, view.length() - 1);
    }

    /** Moves the origin and rescans. */
    public void moveTo(BlockPos newOrigin, ClientLevel level) {
        // An unchanged origin keeps the current status and skips the rescan.
        if (newOrigin.equals(origin)) return;
        origin = newOrigin.immutable();
        resetStatus();
        scanInitial(level);
    }

    public void rotateClockwise(ClientLevel level) {
        rotation = rotation.getRotated(Rotation.CLOCKWISE_90);
        retransform(level);
    }

    public void rotateCounterClockwise(ClientLevel level) {
        rotation = rotation.getRotated(Rotation.COUNTERCLOCKWISE_90);
        retransform(level);
    }

    /** Toggles a mirror; {@code xAxis} picks FRONT_BACK, otherwise LEFT_RIGHT. */
    public void mirror(boolean xAxis, ClientLevel level) {
        Mirror flip = xAxis ? Mirror.FRONT_BACK : Mirror.LEFT_RIGHT;
        // Mirroring twice undoes it, and stacking two different mirrors
        // is the same as a half-turn.
        if (mirror == Mirror.NONE) {
            mirror = flip;
        } else if (mirror == flip) {
            mirror = Mirror.NONE;
        } else {
            mirror = Mirror.NONE;
            rotation = rotation.getRotated(Rotation.CLOCKWISE_180);
        }
        retransform(level);
    }

    /** Sets rotation and mirror together. */
    public void setTransform(Rotation rotation, Mirror mirror, ClientLevel level) {
        this.rotation = rotation;
        this.mirror = mirror;
        retransform(level);
    }

    /** Rebuilds the transformed view, then everything indexed by it. */
    private void retransform(ClientLevel level) {
        // The view is always rebuilt from the untouched source using the combined fields. It must
        // be set before resetStatus(), which sizes everything from it.
        view = source.transformed(mirror, rotation);
        resetStatus();
        scanInitial(level);
    }

    /** Re-sizes everything indexed by view index for the current orientation. */
    private void resetStatus() {
        totalBlocks = view.countNonAir();
        status = new byte[view.volume()];
        Arrays.fill(counts, 0);
        // A new array is all zeros, which is UNKNOWN, so the counts start with every index there
        // and always sum to the volume.
        counts[UNKNOWN] = status.length;

        scanCursor = 0;
        // Every layer is marked stale, so everything drawn for the old origin or orientation gets
        // rebuilt.
        dirtyLayers.set(0, view.height());

        List<GhostEntity> ghosts = new ArrayList<>(view.entities().size());
        for (SchematicEntity entity : view.entities()) {
            // New ghosts start unplaced, which matches placedEntities being reset to zero.
            ghosts.add(new GhostEntity(entity, origin));
        }
        entities = List.copyOf(ghosts);
        placedEntities = 0;
        // Zero makes the next scan check the entities straight away.
        entityCheckCountdown = 0;
        // Lets holders of an earlier entities() list tell that it was replaced.
        entityGeneration++;
    }

    /** Scans the whole volume in one go, if it is small enough. */
    public void scanInitial(ClientLevel level) {
        // Larger volumes are only covered bit by bit through budgeted scan() calls.
        if (status.length <= FULL_SCAN_LIMIT) {
            scan(level, status.length);
        }
    }

    public byte status(int index) {
        return status[index];
    }

    public int count(byte status) {
        return counts[status];
    }

    public int totalBlocks() {
        return totalBlocks;
    }

    public int placedBlocks() {
        return counts[MATCH];
    }

    /** The layers whose render data went stale since the last call. */
    public BitSet takeDirtyLayers() {
        // The caller gets a copy, and reading clears the set, so each stale layer is handed out
        // once.
        BitSet copy = (BitSet) dirtyLayers.clone();
        dirtyLayers.clear();
        return copy;
    }

    /** The schematic's entities, each with its own placed state. */
    public List<GhostEntity> entities() {
        return entities;
    }

    public int totalEntities() {
        return entities.size();
    }

    public int placedEntities() {
        return placedEntities;
    }

    /** Bumps whenever the entity list is rebuilt. */
    public int entityGeneration() {
        return entityGeneration;
    }

    /** Re-checks the placed state of entities every few scans. */
    private void checkEntities(ClientLevel level) {
        // The post-decrement checks when the countdown is 0 and then skips the next five calls, so
        // the check runs on every sixth scan.
        if (entities.isEmpty() || entityCheckCountdown-- > 0) return;
        entityCheckCountdown = ENTITY_CHECK_INTERVAL;
        int placed = 0;
        for (GhostEntity entity : entities) {
            entity.check(level);
            if (entity.isPlaced()) placed++;
        }
        placedEntities = placed;
    }

    /**
     * Rescans up to {@code budget} view indices, round-robin. Blocks that aren't loaded
     * stay {@link #UNKNOWN}; a block of the wanted type in another state is compared
     * against the wanted state updated from its real neighbours.
     */
    public void scan(ClientLevel level, int budget) {
        // Entities are checked even when the volume is empty.
        checkEntities(level);
        Schematic schematic = view;
        int volume = status.length;
        if (volume == 0) return;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The budget is capped at the volume so one call visits each index at most once. A zero or
        // negative budget scans nothing.
        int steps = Math.min(budget, volume);
        for (int i = 0; i < steps; i++) {
            int index = scanCursor;
            scanCursor = index + 1 == volume ? 0 : index + 1;

            byte next;
            BlockState wanted = schematic.getByIndex(index);
            pos.set(origin.getX() + schematic.indexX(index),
                    origin.getY() + schematic.indexY(index),
                    origin.getZ() + schematic.indexZ(index));
            // When air is wanted, an unloaded position counts as AIR rather than UNKNOWN.
            if (wanted.isAir()) {
                // Nothing needs to be placed here, so only solid blocks in the way
                // count; replaceable ones are left alone.
                next = level.isLoaded(pos) && isExtra(level.getBlockState(pos))
                        ? EXTRA : AIR;
            } else if (!level.isLoaded(pos)) {
                next = UNKNOWN;
            } else {
                BlockState actual = level.getBlockState(pos);
                // Block states are shared instances, so comparing references is enough here.
                if (actual == wanted) {
                    next = MATCH;
                } else if (actual.getBlock() != wanted.getBlock()) {
                    // A replaceable block such as grass counts as missing, not as a wrong block.
                    next = actual.isAir() || actual.canBeReplaced() ? MISSING : WRONG_BLOCK;
                } else {
                    // The same block: its state may differ only in properties that
                    // hang on its neighbours, so compare with those taken into account.
                    next = actual == withRealNeighbours(wanted, level, pos) ? MATCH : WRONG_STATE;
                }
            }

            byte previous = status[index];
            // An unchanged status leaves the counts and dirty layers alone.
            if (previous == next) continue;
            status[index] = next;
            counts[previous]--;
            counts[next]++;
            // Only changes that alter what is drawn mark a layer. For example, UNKNOWN to MISSING
            // stays in class 1 and marks nothing.
            if (renderClass(previous) != renderClass(next)) {
                // The layer is the view's y index.
                dirtyLayers.set(schematic.indexY(index));
            }
        }
    }

    /** Statuses at which the ghost block is drawn. */
    public static boolean showsGhost(byte status) {
        return status == UNKNOWN || status == MISSING;
    }

    /**
     * Updates a state's shape from the blocks around it, keeping the original state if
     * the update would turn it into another block.
     */
    public static BlockState withRealNeighbours(BlockState state, LevelAccessor level, BlockPos pos) {
        // A copy is taken because the scan passes a mutable position.
        BlockState updated = Block.updateFromNeighbourShapes(state, level, pos.immutable());
        return updated.getBlock() == state.getBlock() ? updated : state;
    }

    /** A wrong block, a wrong state, or a block where the schematic wants air. */
    public static boolean isWrong(byte status) {
        return status == WRONG_BLOCK || status == WRONG_STATE || status == EXTRA;
    }

    /** A block that is neither air nor replaceable. */
    private static boolean isExtra(BlockState actual) {
        return !actual.isAir() && !actual.canBeReplaced();
    }

    /** How many spaces hold a wrong block, a wrong state or an extra block. */
    public int wrongBlocks() {
        return counts[WRONG_BLOCK] + counts[WRONG_STATE] + counts[EXTRA];
    }

    /** Groups statuses by how they render: nothing, the ghost, or one class per wrong status. */
    private static int renderClass(byte status) {
        // AIR and MATCH give 0 and UNKNOWN and MISSING give 1. WRONG_STATE, WRONG_BLOCK and EXTRA
        // give 5, 6 and 7, which never collide with 1.
        return showsGhost(status) ? 1 : isWrong(status) ? 1 + status : 0;
    }

    /** The view index of a world position, or -1 outside the footprint. */
    public int indexOf(BlockPos worldPos) {
        int x = worldPos.getX() - origin.getX();
        int y = worldPos.getY() - origin.getY();
        int z = worldPos.getZ() - origin.getZ();
        return view.contains(x, y, z) ? view.index(x, y, z) : -1;
    }
}
