/*
 * Loads and saves Sponge .schem files as a Schematic: read accepts versions 1 to 3 and rejects
 * legacy MCEdit data and newer versions, while write always emits version 3 under a root
 * "Schematic" compound. Reading takes the header, metadata and palette first, then walks the
 * varint block data cell by cell, then adds block entities and supported entities, upgrading block
 * states and entities from the file's data version. Writing rebuilds a dense palette in order of
 * first use, encodes every cell as a varint and wraps block entities and entities in v3 envelopes.
 * Output goes to a temporary sibling file that is then moved over the target.
 */
package com.wellavik.ghostprint.schematic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Reads Sponge Schematic Format v1-v3 `.schem` files and writes v3 */
public final class SpongeSchematicFormat {
    // data version assumed for schematic version 1 files, which have no DataVersion
    private static final int V1_DATA_VERSION = 1631;
    private static final long MAX_NBT_BYTES = 512L * 1024 * 1024; // read limit for the NBT accounter

    private SpongeSchematicFormat() {}

    public static SchematicFormats.LoadResult read(Path path) throws IOException {
        CompoundTag root = NbtIo.readCompressed(path, NbtAccounter.create(MAX_NBT_BYTES));
        // v3 nests everything under "Schematic" while v1-2 keep it at the root, so a missing
        // wrapper falls back to the root itself.
        CompoundTag s = root.getCompound("Schematic").orElse(root);

        // Legacy files carry a byte array Blocks or a Materials tag; v3's Blocks is a compound, so
        // it does not match the byte-array test.
        if (s.getByteArray("Blocks").isPresent() || s.contains("Materials")) {
            throw new IOException("This is a legacy MCEdit/pre-1.13 schematic, which isn't supported. " +
                "Re-save it with WorldEdit on 1.13+ as .schem.");
        }

        // A file without Version is treated as version 1.
        int version = s.getIntOr("Version", 1);
        if (version > 3) throw new IOException("Unsupported Sponge schematic version " + version);

        // Dimensions are shorts read as unsigned, so a stored -1 means 65535.
        int w = s.getShortOr("Width", (short) 0) & 0xFFFF;
        int h = s.getShortOr("Height", (short) 0) & 0xFFFF;
        int l = s.getShortOr("Length", (short) 0) & 0xFFFF;
        // v1 files lack DataVersion and get V1_DATA_VERSION; later versions fall back to the
        // current version, which means no upgrade.
        int dataVersion = s.getIntOr("DataVersion", version == 1 ? V1_DATA_VERSION : BlockStateStrings.currentDataVersion());

        CompoundTag paletteTag;
        byte[] data;
        ListTag blockEntities;
        if (version >= 3) { // 3 nests the block data under Blocks
            CompoundTag blocks = s.getCompoundOrEmpty("Blocks");
            paletteTag = blocks.getCompoundOrEmpty("Palette");
            data = blocks.getByteArray("Data").orElse(new byte[0]);
            blockEntities = blocks.getListOrEmpty("BlockEntities");
        } else { // 1-2 keep the block data at the root; block entities may be under TileEntities
            paletteTag = s.getCompoundOrEmpty("Palette");
            data = s.getByteArray("BlockData").orElse(new byte[0]);
            blockEntities = s.getList("BlockEntities").orElseGet(() -> s.getListOrEmpty("TileEntities"));
        }

        SchematicMetadata metadata = readMetadata(s, version, path);

        // every block takes at least one byte of block data
        long declaredVolume = (long) w * h * l;
        // Checked before the Schematic is allocated, so a header declaring huge dimensions over a
        // short array fails without building the grid; 16 by 16 by 16 needs at least 4096 bytes.
        if (declaredVolume > data.length) {
            throw new IOException("Block data ended early (" + data.length + " bytes for " + declaredVolume + " blocks)");
        }

        Schematic schematic = new Schematic(w, h, l, metadata);

        // air stands in for missing palette ids
        BlockState air = Blocks.AIR.defaultBlockState();
        Map<Integer, BlockState> states = new HashMap<>();
        int unknownBlocks = 0;
        // Each key is a block state string mapped to its id; missing or negative ids are skipped,
        // unknown blocks are still parsed but counted for the result, and when two keys share an
        // id the one put last wins.
        for (String key : paletteTag.keySet()) {
            int id = paletteTag.getIntOr(key, -1);
            if (id < 0) continue;

            BlockState parsed = BlockStateStrings.parse(key, dataVersion);
            if (BlockStateStrings.isUnknownBlock(parsed, key)) unknownBlocks++;
            states.put(id, parsed);
        }

        // every block is one varint palette id; bytes left over are ignored, truncated data is an error
        int volume = schematic.volume();
        int pos = 0;
        // Each id is read low 7 bits first, with the high bit meaning another byte follows: bytes
        // 0xAC 0x02 decode to 44 + 2 * 128 = 300; the shift check allows at most five bytes per
        // id.
        for (int i = 0; i < volume; i++) {
            int value = 0;
            int shift = 0;
            byte b;
            do {
                if (pos >= data.length) throw new IOException("Block data ended early (" + i + " of " + volume + " blocks)");
                b = data[pos++];
                value |= (b & 0x7F) << shift;
                shift += 7;
                if (shift > 35) throw new IOException("Malformed varint in block data");
            } while ((b & 0x80) != 0);
            BlockState mapped = states.get(value);
            // Ids absent from the palette become air.
            BlockState state = mapped != null ? mapped : air;

            // Air cells are never written into the schematic.
            if (!state.isAir()) schematic.setByIndex(i, state);
        }

        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag entry = blockEntities.getCompoundOrEmpty(i);
            int[] bePos = entry.getIntArray("Pos").orElse(null);
            // Entries without a three-number Pos, or outside the grid, are dropped.
            if (bePos == null || bePos.length < 3 || !schematic.contains(bePos[0], bePos[1], bePos[2])) continue;

            // Prefers Id, then lowercase id, else an empty string.
            String id = entry.getStringOr("Id", entry.getStringOr("id", ""));
            CompoundTag beData;
            if (version >= 3) { // the payload lives under Data
                beData = entry.getCompoundOrEmpty("Data").copy();
            } else { // v1-2 keep the payload in the entry itself
                // In v1-2 every remaining key, including any lowercase id, forms the payload.
                beData = entry.copy();
                beData.remove("Pos");
                beData.remove("Id");
            }
            schematic.setBlockEntity(bePos[0], bePos[1], bePos[2], new Schematic.BlockEntityData(id, beData));
        }

        readEntities(s.getListOrEmpty("Entities"), version, dataVersion, schematic);

        return new SchematicFormats.LoadResult(schematic, unknownBlocks);
    }

    // v3 keeps the entity payload under the entry's Data; v1-2 keep it in the entry itself
    private static void readEntities(
        ListTag entities,
        int version,
        int dataVersion,
        Schematic schematic
    ) {
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag entry = entities.getCompoundOrEmpty(i);

            Vec3 pos = SchematicEntity.readVec(entry.getListOrEmpty("Pos"));

            String id = entry.getStringOr("Id", entry.getStringOr("id", ""));

            // An entry needs a readable position and a supported id.
            if (pos == null || !SchematicEntity.isSupported(id)) continue;

            // In v1-2 the whole entry is passed; fromSaved copies it and removes Pos and Id along
            // with its other removed keys.
            CompoundTag data = version >= 3 ? entry.getCompoundOrEmpty("Data") : entry;

            SchematicEntity entity = SchematicEntity.fromSaved(id, pos, data, dataVersion);
            if (entity != null) schematic.addEntity(entity);
        }
    }

    private static SchematicMetadata readMetadata(CompoundTag s, int version, Path path) {
        CompoundTag meta = s.getCompoundOrEmpty("Metadata");

        String fileName = path.getFileName().toString();
        int dot = fileName.lastIndexOf('.');

        // Name falls back to the file name without its last extension: "tower.schem" gives
        // "tower", while ".schem" is kept whole because its only dot is first.
        String name = meta.getStringOr("Name", dot > 0 ? fileName.substring(0, dot) : fileName);
        String author = meta.getStringOr("Author", "");
        long date = meta.getLongOr("Date", 0);

        BlockPos offset = BlockPos.ZERO;
        BlockPos origin = null;
        if (version >= 3) { // v3 keeps the offset at the schematic root, the origin in WorldEdit metadata
            offset = toPos(s.getIntArray("Offset").orElse(null), BlockPos.ZERO);
            // Origin stays null when the WorldEdit Origin is missing or too short.
            origin = toPos(meta.getCompoundOrEmpty("WorldEdit").getIntArray("Origin").orElse(null), null);
        } else if (meta.contains("WEOffsetX")) { // v1-2 keep WorldEdit's offset in the metadata
            // A missing axis reads as 0; v1-2 files never yield an origin.
            offset = new BlockPos(
                meta.getIntOr("WEOffsetX", 0), meta.getIntOr("WEOffsetY", 0), meta.getIntOr("WEOffsetZ", 0)
            );
        }

        return new SchematicMetadata(name, author, date, offset, origin);
    }

    /**
     * A null array or one shorter than three entries yields the fallback, which may itself be
     * null.
     */
    private static @Nullable BlockPos toPos(int @Nullable [] values, @Nullable BlockPos fallback) {
        return values != null && values.length >= 3 ? new BlockPos(values[0], values[1], values[2]) : fallback;
    }

    /** Writes schematic version 3 */
    public static void write(Schematic schematic, Path path) throws IOException {
        SchematicMetadata meta = schematic.metadata();
        CompoundTag tag = new CompoundTag();

        tag.putInt("Version", 3);
        tag.putInt("DataVersion", BlockStateStrings.currentDataVersion());

        CompoundTag metaTag = new CompoundTag();
        metaTag.putString("Name", meta.name());
        // An empty author is omitted; read turns a missing Author back into "".
        if (!meta.author().isEmpty()) metaTag.putString("Author", meta.author());
        metaTag.putLong("Date", meta.date());
        if (meta.origin() != null) { // the origin goes to WorldEdit's metadata
            CompoundTag worldEdit = new CompoundTag();

            worldEdit.putIntArray("Origin", new int[] {
                meta.origin().getX(), meta.origin().getY(), meta.origin().getZ()
            });
            metaTag.put("WorldEdit", worldEdit);
        }
        tag.put("Metadata", metaTag);

        // Cast to short; read masks these back as unsigned, so sizes up to 65535 round-trip.
        tag.putShort("Width", (short) schematic.width());
        tag.putShort("Height", (short) schematic.height());
        tag.putShort("Length", (short) schematic.length());
        tag.putIntArray("Offset", new int[] {meta.offset().getX(), meta.offset().getY(), meta.offset().getZ()});

        CompoundTag blocks = new CompoundTag();
        CompoundTag palette = new CompoundTag();

        // -1 marks a palette entry not yet given a file id.
        int[] remap = new int[schematic.palette().size()]; // schematic palette index -> dense file id
        Arrays.fill(remap, -1);
        int nextId = 0;

        // Entry 0 takes file id 0 even when no cell uses it; later entries are numbered on first
        // use, so palette [air, stone, dirt] over cells dirt, dirt, stone gives dirt 1 and stone
        // 2.
        remap[0] = nextId++; // palette entry 0 is always file id 0
        palette.putInt(BlockStateStrings.toString(schematic.palette().get(0)), 0);

        // varints go into one growable buffer
        ByteArrayOutputStream data = new ByteArrayOutputStream(schematic.volume());

        for (int i = 0; i < schematic.volume(); i++) {
            int localId = schematic.paletteIdAt(i);
            int id = remap[localId];
            if (id < 0) {
                id = nextId++;
                remap[localId] = id;
                palette.putInt(BlockStateStrings.toString(schematic.palette().get(localId)), id);
            }

            // Mirrors read's decoding: 300 is written as 0xAC, the low 7 bits 44 plus the
            // continuation bit, then 0x02.
            while ((id & ~0x7F) != 0) {
                data.write((id & 0x7F) | 0x80);
                id >>>= 7;
            }
            data.write(id);
        }
        blocks.put("Palette", palette);
        blocks.putByteArray("Data", data.toByteArray());

        ListTag blockEntities = new ListTag();
        for (Map.Entry<BlockPos, Schematic.BlockEntityData> entry : schematic.blockEntities().entrySet()) {
            BlockPos pos = entry.getKey();

            CompoundTag be = new CompoundTag();
            be.putIntArray("Pos", new int[] {pos.getX(), pos.getY(), pos.getZ()});
            be.putString("Id", entry.getValue().id());

            be.put("Data", entry.getValue().data());
            blockEntities.add(be);
        }

        // The list is omitted when empty; read treats a missing list as empty.
        if (!blockEntities.isEmpty()) blocks.put("BlockEntities", blockEntities);

        tag.put("Blocks", blocks);

        ListTag entities = new ListTag();
        for (SchematicEntity entity : schematic.entities()) {
            CompoundTag entry = new CompoundTag();

            // Pos is schematic-relative, and toWorldTag with a zero origin keeps the Pos in the
            // data relative too while adding block_pos for hanging kinds.
            entry.put("Pos", SchematicEntity.vec(entity.pos()));
            entry.putString("Id", entity.id());

            // the id already lives on the envelope's Id
            CompoundTag entityData = entity.toWorldTag(BlockPos.ZERO);

            // On load fromSaved writes the id back from the envelope.
            entityData.remove("id");
            entry.put("Data", entityData);

            entities.add(entry);
        }

        if (!entities.isEmpty()) tag.put("Entities", entities);

        CompoundTag root = new CompoundTag();
        root.put("Schematic", tag);

        // Uses the absolute path's parent so a bare file name still resolves to a directory.
        Files.createDirectories(path.toAbsolutePath().getParent());

        // Writing to a .tmp sibling and then moving it over the target leaves an existing file
        // intact if writing fails; with ATOMIC_MOVE, Files.move throws where the file system
        // cannot move atomically.
        Path temp = path.resolveSibling(path.getFileName() + ".tmp");

        NbtIo.writeCompressed(root, temp);
        Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
