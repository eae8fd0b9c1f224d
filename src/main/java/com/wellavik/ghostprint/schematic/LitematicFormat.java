/*
 * Loads a Litematica schematic from a compressed NBT file read under a byte allowance, rejecting
 * files with no regions or an out-of-range version. Each non-empty region is turned into a min
 * corner and an absolute size. The union of all regions' boxes gives the schematic's dimensions,
 * and its minimum corner becomes the origin. Each region's packed block-state indices, block
 * entities and entities are then written at that region's offset from the origin. Integer overflow
 * in any size or bound becomes an IOException, and the result reports how many distinct unknown
 * block ids were seen.
 */
package com.wellavik.ghostprint.schematic;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Reads Litematica's compressed NBT files (.litematic) */
public final class LitematicFormat {
    public static final String EXTENSION = ".litematic";

    // Newest supported schematic version
    private static final int MAX_VERSION = 7;

    // Used when the file carries no MinecraftDataVersion
    private static final int DEFAULT_DATA_VERSION = 1631;

    // NBT accounting allowance for large builds
    private static final long MAX_NBT_BYTES = 512L * 1024L * 1024L;

    /**
     * Only static methods; the class is never instantiated.
     */
    private LitematicFormat() {
    }

    public static SchematicFormats.LoadResult read(Path path) throws IOException {
        CompoundTag root = NbtIo.readCompressed(path, NbtAccounter.create(MAX_NBT_BYTES));

        // A missing Version reads as 0 and is rejected as not a Litematica file.
        int version = root.getIntOr("Version", 0);
        if (version < 1 || !root.contains("Regions")) {
            throw new IOException("Not a Litematica schematic");
        }
        if (version > MAX_VERSION) {
            throw new IOException("Unsupported Litematica schematic version " + version);
        }
        int dataVersion = root.getIntOr("MinecraftDataVersion", DEFAULT_DATA_VERSION);

        // Regions place their content independently; pull the world corner back to the origin
        List<Region> regions = new ArrayList<>();
        CompoundTag regionTags = root.getCompoundOrEmpty("Regions");
        // Regions are read in the key-set order of the Regions compound.
        for (String name : regionTags.keySet()) {
            CompoundTag region = regionTags.getCompoundOrEmpty(name);
            BlockPos position = readPos(region.getCompoundOrEmpty("Position"));
            BlockPos size = readPos(region.getCompoundOrEmpty("Size"));
            // A region with any zero dimension holds no blocks and is left out of the bounding
            // box.
            if (size.getX() == 0 || size.getY() == 0 || size.getZ() == 0) {
                continue;
            }

            // A negative size extends the region towards lower coordinates
            BlockPos min;
            BlockPos absolute;
            try {
                // For example, position x 10 with size x -3 gives min x 8 and absolute size 3,
                // covering 8, 9 and 10.
                min = new BlockPos(
                        minCorner(position.getX(), size.getX()),
                        minCorner(position.getY(), size.getY()),
                        minCorner(position.getZ(), size.getZ())
                );
                // absExact throws on Integer.MIN_VALUE, which is reported below as an oversized
                // region.
                absolute = new BlockPos(Math.absExact(size.getX()), Math.absExact(size.getY()), Math.absExact(size.getZ()));
            } catch (ArithmeticException e) {
                throw new IOException("Region '" + name + "' is too large", e);
            }
            regions.add(new Region(name, region, position, min, absolute));
        }
        if (regions.isEmpty()) {
            throw new IOException("The schematic has no regions");
        }

        // The bounds start at the opposite extremes, so the first region alone sets them.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        int width;
        int height;
        int length;
        try {
            for (Region region : regions) {
                minX = Math.min(minX, region.min().getX());
                minY = Math.min(minY, region.min().getY());
                minZ = Math.min(minZ, region.min().getZ());
                // Max bounds are exclusive: a region with min x 8 and size 3 ends at 11, so with
                // minX 8 the width is 3.
                maxX = Math.max(maxX, Math.addExact(region.min().getX(), region.size().getX()));
                maxY = Math.max(maxY, Math.addExact(region.min().getY(), region.size().getY()));
                maxZ = Math.max(maxZ, Math.addExact(region.min().getZ(), region.size().getZ()));
            }
            width = Math.subtractExact(maxX, minX);
            height = Math.subtractExact(maxY, minY);
            length = Math.subtractExact(maxZ, minZ);
        } catch (ArithmeticException e) {
            throw new IOException("The schematic is too large", e);
        }

        // Region offsets are measured from this corner, so schematic coordinates start at zero.
        BlockPos origin = new BlockPos(minX, minY, minZ);
        Schematic schematic = new Schematic(width, height, length, readMetadata(root, path, origin));
        Set<String> unknownBlocks = new HashSet<>();

        for (Region region : regions) {
            BlockPos offset = region.min().subtract(origin);
            readRegion(region, offset, dataVersion, schematic, unknownBlocks);
            // Entities are offset from the region's Position rather than its min corner; these
            // differ when a size is negative.
            readEntities(region, Vec3.atLowerCornerOf(region.position().subtract(origin)), dataVersion, schematic);
        }

        return new SchematicFormats.LoadResult(schematic, unknownBlocks.size());
    }

    private static void readRegion(
            Region region, BlockPos offset, int dataVersion, Schematic schematic, Set<String> unknownBlocks
    ) throws IOException {
        CompoundTag tag = region.tag();

        // A region with no palette is skipped before its block entities are read, so it
        // contributes nothing.
        ListTag paletteTag = tag.getListOrEmpty("BlockStatePalette");
        if (paletteTag.isEmpty()) {
            return;
        }
        BlockState[] palette = new BlockState[paletteTag.size()];
        for (int i = 0; i < palette.length; i++) {
            CompoundTag entry = paletteTag.getCompoundOrEmpty(i);
            // The raw id, or an empty string if missing, is what gets recorded as unknown.
            String id = entry.getStringOr("Name", "");
            palette[i] = BlockStateStrings.parse(entry, dataVersion);
            if (BlockStateStrings.isUnknownBlock(palette[i], id)) {
                unknownBlocks.add(id);
            }
        }

        int sizeX = region.size().getX();
        int sizeY = region.size().getY();
        int sizeZ = region.size().getZ();

        // Each palette index takes at least two bits
        int bits = Math.max(2, 32 - Integer.numberOfLeadingZeros(palette.length - 1));
        // With five palette entries, the bit width is 32 - numberOfLeadingZeros(4) = 3 and the
        // mask is 0b111. A one-entry palette gives 0, which is raised to 2.
        long mask = (1L << bits) - 1L;
        long requiredWords;
        try {
            // The bit total is rounded up to whole 64-bit words. For example, 4×4×4 blocks at 3
            // bits is 192 bits, so (192 + 63) / 64 = 3 words.
            long volume = Math.multiplyExact(Math.multiplyExact((long) sizeX, sizeY), sizeZ);
            requiredWords = Math.addExact(Math.multiplyExact(volume, bits), 63L) / 64;
        } catch (ArithmeticException e) {
            throw new IOException("Region '" + region.name() + "' is too large", e);
        }
        long[] data = tag.getLongArray("BlockStates").orElse(new long[0]);
        // Checking the length once up front means every word read in the loop below, including the
        // spill-over word, exists.
        if (data.length < requiredWords) {
            throw new IOException("Block data in region '" + region.name() + "' ended early");
        }

        // Indices are packed back to back and may span two long words
        long bit = 0;
        // Blocks are packed with x varying fastest, then z, then y; the loop order must match.
        for (int y = 0; y < sizeY; y++) {
            for (int z = 0; z < sizeZ; z++) {
                for (int x = 0; x < sizeX; x++) {
                    // Example: at bit 62 with 3 bits, word is 0 and shift is 62. The low two bits
                    // come from word 0 and the third from word 1, shifted left by 2.
                    int word = (int) (bit >>> 6);
                    int shift = (int) (bit & 63);
                    long value = data[word] >>> shift;
                    if (shift + bits > 64) {
                        value |= data[word + 1] << (64 - shift);
                    }
                    int paletteId = (int) (value & mask);
                    // Indices beyond the palette and air entries leave the schematic cell unset.
                    if (paletteId < palette.length && !palette[paletteId].isAir()) {
                        schematic.set(offset.getX() + x, offset.getY() + y, offset.getZ() + z, palette[paletteId]);
                    }
                    bit += bits;
                }
            }
        }

        ListTag blockEntities = tag.getListOrEmpty("TileEntities");
        for (int i = 0; i < blockEntities.size(); i++) {
            // Copied so that stripping the position and id keys does not change the parsed tree.
            CompoundTag entry = blockEntities.getCompoundOrEmpty(i).copy();
            int x = entry.getIntOr("x", -1);
            int y = entry.getIntOr("y", -1);
            int z = entry.getIntOr("z", -1);
            // Coordinates are local to the region. Missing ones default to -1, so such entries
            // fall into this skip.
            if (x < 0 || y < 0 || z < 0 || x >= sizeX || y >= sizeY || z >= sizeZ) {
                continue;
            }
            String blockEntityType = entry.getStringOr("id", "");
            // What remains is the block entity's own data, stored next to its type id.
            entry.remove("x");
            entry.remove("y");
            entry.remove("z");
            entry.remove("id");
            schematic.setBlockEntity(
                    offset.getX() + x,
                    offset.getY() + y,
                    offset.getZ() + z,
                    new Schematic.BlockEntityData(blockEntityType, entry)
            );
        }
    }

    // Entity positions are relative to the region's Position
    private static void readEntities(Region region, Vec3 offset, int dataVersion, Schematic schematic) {
        ListTag entities = region.tag().getListOrEmpty("Entities");
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag entry = entities.getCompoundOrEmpty(i);
            Vec3 position = SchematicEntity.readVec(entry.getListOrEmpty("Pos"));
            String type = entry.getStringOr("id", "");
            // Entries without a readable position or with an unsupported type are skipped.
            if (position == null || !SchematicEntity.isSupported(type)) {
                continue;
            }
            SchematicEntity entity = SchematicEntity.fromSaved(type, position.add(offset), entry, dataVersion);
            // fromSaved may still reject the entry by returning null.
            if (entity != null) {
                schematic.addEntity(entity);
            }
        }
    }

    private static SchematicMetadata readMetadata(CompoundTag root, Path file, BlockPos origin) {
        CompoundTag metadata = root.getCompoundOrEmpty("Metadata");
        String name = metadata.getStringOr("Name", "");
        if (name.isBlank()) {
            // A blank or missing name falls back to the file name without its extension.
            name = SchematicLibrary.stripExtension(file.getFileName().toString());
        }
        return new SchematicMetadata(
                name,
                metadata.getStringOr("Author", ""),
                metadata.getLongOr("TimeCreated", 0L),
                origin,
                null
        );
    }

    /**
     * A negative size counts back from start, including start itself. For example, start 5 with
     * size -4 gives 5 + (-3) = 2, covering 2 through 5.
     */
    private static int minCorner(int start, int size) {
        return size < 0 ? Math.addExact(start, size + 1) : start;
    }

    /**
     * Missing coordinates read as 0, so an absent Size yields a zero size and its region is
     * skipped.
     */
    private static BlockPos readPos(CompoundTag tag) {
        return new BlockPos(
                tag.getIntOr("x", 0),
                tag.getIntOr("y", 0),
                tag.getIntOr("z", 0)
        );
    }

    /**
     * size holds the absolute extent, while min holds the already-normalized lowest corner.
     */
    private record Region(String name, CompoundTag tag, BlockPos position, BlockPos min, BlockPos size) {
    }
}
