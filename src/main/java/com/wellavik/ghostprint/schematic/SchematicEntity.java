/*
 * Holds one supported decoration entity of a schematic (armor stand, item frame, glow item frame
 * or painting) as its id, a position relative to the schematic and a cleaned copy of its saved
 * NBT. fromSaved is the entry point from a file: it upgrades older data through the game's
 * DataFixer and removes world-specific keys. Hanging kinds derive a supporting block from position
 * plus facing, and that block sets both their layer and the block_pos written by toWorldTag.
 * transformed mirrors then rotates position, facing and yaw in that same order, so the three stay
 * consistent.
 */
package com.wellavik.ghostprint.schematic;

import com.mojang.serialization.Dynamic;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public record SchematicEntity(String id, Vec3 pos, CompoundTag data) {
    public static final String ARMOR_STAND = "minecraft:armor_stand";
    public static final String ITEM_FRAME = "minecraft:item_frame";
    public static final String GLOW_ITEM_FRAME = "minecraft:glow_item_frame";
    public static final String PAINTING = "minecraft:painting";

    /**
     * isSupported accepts only these four ids, compared after normalizeId.
     */
    public static final Set<String> SUPPORTED = Set.of(ARMOR_STAND, ITEM_FRAME, GLOW_ITEM_FRAME, PAINTING);

    // keys removed from the stored entity data
    private static final String[] STRIPPED_KEYS = {
        "id", "Id", "Pos", "UUID", "Motion", "block_pos", "TileX", "TileY", "TileZ",
        "fall_distance", "FallDistance", "Fire", "Air", "OnGround", "PortalCooldown", "Passengers", "leash"
    };

    // distance from a hanging entity's position to the wall it hangs on
    private static final double WALL_SHIFT = 0.46875;

    public static boolean isSupported(String id) {
        return SUPPORTED.contains(normalizeId(id));
    }

    /**
     * Adds the "minecraft:" namespace only when the id has no colon, so "painting" becomes
     * "minecraft:painting" while "mod:x" stays as given.
     */
    public static String normalizeId(String id) {
        return id.indexOf(':') < 0 ? "minecraft:" + id : id;
    }

    // null when the entity kind is not supported
    public static @Nullable SchematicEntity fromSaved(
        String id,
        Vec3 pos,
        CompoundTag saved,
        int dataVersion
    ) {
        // Works on a copy so the caller's tag is untouched; the id is written before upgrading so
        // the upgrade sees the entity type.
        CompoundTag data = saved.copy();
        data.putString("id", normalizeId(id));
        int current = BlockStateStrings.currentDataVersion();
        // A version of zero or less counts as unknown and, like current or newer data, is used as
        // is.
        if (dataVersion > 0 && dataVersion < current) { // only upgrade older data
            Tag fixed = DataFixers.getDataFixer()
                .update(References.ENTITY, new Dynamic<>(NbtOps.INSTANCE, data), dataVersion, current)
                .getValue();

            // If the upgrade yields anything but a compound, the unupgraded copy is kept.
            if (fixed instanceof CompoundTag compound) {
                data = compound;
            }
        }
        // Read back after upgrading because an upgrade can rename the entity; falls back to the
        // caller's id when the tag has none.
        String fixedId = normalizeId(data.getStringOr("id", id));
        if (!SUPPORTED.contains(fixedId)) return null;

        // Removal comes after upgrading so the DataFixer still sees the full saved form; id, Pos
        // and block_pos are rebuilt later by toWorldTag.
        for (String key : STRIPPED_KEYS) {
            data.remove(key);
        }

        return new SchematicEntity(fixedId, pos, data);
    }

    public boolean isHanging() {
        return id.equals(ITEM_FRAME) || id.equals(GLOW_ITEM_FRAME) || id.equals(PAINTING);
    }

    public @Nullable Direction facing() {
        return switch (id) {
            // Paintings store a horizontal 2D "facing" defaulting to south, frames a 3D "Facing"
            // defaulting to down, and armor stands have no facing.
            case PAINTING -> Direction.from2DDataValue(data.getByteOr("facing", (byte) Direction.SOUTH.get2DDataValue()));
            case ITEM_FRAME, GLOW_ITEM_FRAME -> Direction.from3DDataValue(data.getByteOr("Facing", (byte) Direction.DOWN.get3DDataValue()));
            default -> null;
        };
    }

    /**
     * Writes the facing with the same key and encoding facing() reads for this kind; mutates and
     * returns the given tag.
     */
    private CompoundTag withFacing(CompoundTag data, Direction facing) {
        if (id.equals(PAINTING)) data.putByte("facing", (byte) facing.get2DDataValue());
        else data.putByte("Facing", (byte) facing.get3DDataValue());
        return data;
    }

    /**
     * The block this entity hangs on, derived from its position and facing. Paintings whose
     * position lies near a block edge are shifted back onto the block behind them.
     */
    public BlockPos attachedBlock() {
        Direction facing = facing();
        if (facing == null) return BlockPos.containing(pos);
        // Moves the position WALL_SHIFT along the facing: facing north at z 10.03125 gives z
        // 9.5625, which is block 9.
        Vec3 wall = pos.relative(facing, WALL_SHIFT);
        if (id.equals(PAINTING) && facing.getAxis().isHorizontal()) {
            Direction left = facing.getCounterClockWise();
            // Left gives the painting's sideways axis; a coordinate near a whole number sits on a
            // block edge and is moved half a block against left, and a height such as 65.0 drops
            // to 64.5, landing in block 64.
            if (isOnEdge(left.getAxis().choose(wall.x, wall.y, wall.z))) wall = wall.relative(left, -0.5);
            if (isOnEdge(wall.y)) wall = wall.relative(Direction.UP, -0.5);
        }
        return BlockPos.containing(wall);
    }

    /**
     * True when the fractional part is under 0.25 or over 0.75: 2.1 and 2.9 are on an edge, 2.5 is
     * not; floor keeps negatives consistent, so -0.1 has fraction 0.9.
     */
    private static boolean isOnEdge(double coordinate) {
        double fraction = coordinate - Math.floor(coordinate);
        return fraction < 0.25 || fraction > 0.75;
    }

    /**
     * The schematic layer this entity belongs to. Hanging decorations use their attachment
     * block; other entities use their own position.
     */
    public int layer() {
        // The small epsilon lets a y such as 63.99995, just under a whole block from rounding,
        // land in layer 64.
        return isHanging() ? attachedBlock().getY() : Mth.floor(pos.y + 1.0e-4);
    }

    /**
     * Mirrors then rotates inside a width by length footprint: width 10, length 6, x 2, z 1 with
     * no mirror and CLOCKWISE_90 gives x 5, z 2; y is unchanged.
     */
    public SchematicEntity transformed(Mirror mirror, Rotation rotation, int width, int length) {
        double x = pos.x;
        double z = pos.z;
        switch (mirror) {
            case FRONT_BACK -> x = width - x;
            case LEFT_RIGHT -> z = length - z;
        }
        double outX;
        double outZ;
        switch (rotation) {
            case CLOCKWISE_90 -> { outX = length - z; outZ = x; }
            case COUNTERCLOCKWISE_90 -> { outX = z; outZ = width - x; }
            case CLOCKWISE_180 -> { outX = width - x; outZ = length - z; }
            default -> { outX = x; outZ = z; }
        }
        CompoundTag data = this.data.copy();
        Direction facing = facing();
        // Mirror first, then rotation, matching the order used for the position.
        if (facing != null) withFacing(data, rotation.rotate(mirror.mirror(facing)));

        // the yaw follows the same transform as the position
        var yawPitch = data.getListOrEmpty("Rotation");
        // Only the yaw changes; the pitch entry is copied over, and a Rotation list with fewer
        // than two entries is left alone.
        if (yawPitch.size() >= 2) {
            float yaw = transformYaw(yawPitch.getFloatOr(0, 0), mirror, rotation);
            ListTag updated = new ListTag();
            updated.add(FloatTag.valueOf(yaw));
            updated.add(yawPitch.get(1));
            data.put("Rotation", updated);
        }
        return new SchematicEntity(id, new Vec3(outX, pos.y, outZ), data);
    }

    /**
     * Wraps to -180..180, reflects for the mirror, adds the turn and wraps again: 30 with
     * LEFT_RIGHT becomes 150, adding 90 for CLOCKWISE_90 gives 240, wrapped to -120.
     */
    private static float transformYaw(float yaw, Mirror mirror, Rotation rotation) {
        yaw = Mth.wrapDegrees(yaw);
        yaw = switch (mirror) {
            case NONE -> yaw;
            case FRONT_BACK -> -yaw;
            case LEFT_RIGHT -> 180.0F - yaw;
        };

        yaw += switch (rotation) {
            case NONE -> 0.0F;
            case CLOCKWISE_90 -> 90.0F;
            case CLOCKWISE_180 -> 180.0F;
            case COUNTERCLOCKWISE_90 -> 270.0F;
        };
        return Mth.wrapDegrees(yaw);
    }

    /** Copy of the data with its id and world coordinates; hanging kinds also get their block_pos. */
    public CompoundTag toWorldTag(BlockPos origin) {
        CompoundTag tag = data.copy();
        tag.putString("id", id);
        // The origin is added to the relative position; block_pos is the same attached block
        // shifted by the origin.
        tag.put("Pos", vec(pos.add(origin.getX(), origin.getY(), origin.getZ())));
        if (isHanging()) {
            BlockPos block = attachedBlock().offset(origin);
            tag.putIntArray("block_pos", new int[] {block.getX(), block.getY(), block.getZ()});
        }
        return tag;
    }

    public static ListTag vec(Vec3 pos) {
        ListTag list = new ListTag();

        list.add(DoubleTag.valueOf(pos.x));
        list.add(DoubleTag.valueOf(pos.y));
        list.add(DoubleTag.valueOf(pos.z));

        return list;
    }

    /**
     * Returns null for fewer than three entries; an entry that cannot be read as a double becomes
     * 0.
     */
    public static @Nullable Vec3 readVec(ListTag list) {
        if (list.size() < 3) return null;

        return new Vec3(list.getDoubleOr(0, 0), list.getDoubleOr(1, 0), list.getDoubleOr(2, 0));
    }
}
