package com.wellavik.ghostprint.schematic;

import com.wellavik.ghostprint.Ghostprint;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

/** Lists, finds, and validates schematic files across the local {@code schematics/} dir and (when present) {@code config/worldedit/schematics/}. */
public final class SchematicLibrary {
    /** Extension of saved schematics. */
    public static final String EXTENSION = ".schem";

    private static final List<String> READABLE_EXTENSIONS = List.of(".schematic", LitematicFormat.EXTENSION, EXTENSION);

    private SchematicLibrary() {
    }

    /**
     * One discovered schematic.
     *
     * @param path   file path
     * @param name   display name without extension, with relative sub-folders as {@code /} (e.g. {@code terrain/hill})
     * @param folder source label: {@code schematics} or {@code worldedit}
     * @param size   file size in bytes, or {@code -1} when unreadable
     */
    public record Entry(Path path, String name, String folder, long size) {
    }

    /**
     * Relative to the client's game directory; it may not exist yet.
     */
    public static Path primaryDir() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("schematics");
    }

    public static Path worldEditDir() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("worldedit").resolve("schematics");
    }

    /** Scans both roots; sorted by name (case-insensitive), then by folder. */
    public static List<Entry> list() {
        List<Entry> entries = new ArrayList<>();
        scan(primaryDir(), "schematics", entries);
        scan(worldEditDir(), "worldedit", entries);
        // Same names from both roots sit next to each other, and "schematics" sorts before
        // "worldedit".
        entries.sort(Comparator.comparing((Entry e) -> e.name().toLowerCase(Locale.ROOT)).thenComparing(Entry::folder));
        return entries;
    }

    private static void scan(Path dir, String label, List<Entry> out) {
        if (!Files.isDirectory(dir)) return;
        // Depth 4 limits how deep sub-folders are searched; files nested further down are not
        // listed.
        try (Stream<Path> files = Files.walk(dir, 4)) {
            files.filter(Files::isRegularFile)
                    .filter(SchematicLibrary::isSchematicFile)
                    .forEach(path -> {
                        // Backslashes become "/" so names look the same on every platform and
                        // match find's normalized input.
                        String relative = dir.relativize(path).toString().replace('\\', '/');
                        long size;
                        try {
                            size = Files.size(path);
                        } catch (IOException e) {
                            // A file whose size can't be read is still listed.
                            size = -1;
                        }
                        out.add(new Entry(path, stripExtension(relative), label, size));
                    });
        } catch (IOException | UncheckedIOException e) {
            // A failed walk logs the error and keeps the entries already gathered, including those
            // from the other root.
            Ghostprint.LOGGER.warn("Failed to list schematics in {}", dir, e);
        }
    }

    public static boolean isSchematicFile(Path path) {
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return READABLE_EXTENSIONS.stream().anyMatch(name::endsWith);
    }

    /** Strips a trailing {@code .schem}, {@code .schematic}, or {@code .litematic} (case-insensitive). */
    public static String stripExtension(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : READABLE_EXTENSIONS) {
            if (lower.endsWith(extension)) return name.substring(0, name.length() - extension.length());
        }
        return name;
    }

    /** Lower-case extension without the dot, e.g. {@code "schem"}, or {@code ""} when none. */
    public static String formatName(Path path) {
        String name = path.getFileName().toString();
        // The suffix is whatever stripExtension removed, so a file with no readable extension
        // gives "".
        String extension = name.substring(stripExtension(name).length());
        return extension.isEmpty() ? "" : extension.substring(1).toLowerCase(Locale.ROOT);
    }

    /** Finds by exact (case-insensitive) name, preferring the local folder over WorldEdit and {@code .schem} over other formats. */
    public static Optional<Entry> find(String name) {
        // The name is normalized the same way list names are, so "terrain\hill.schem" matches
        // "terrain/hill".
        String wanted = stripExtension(name.trim()).replace('\\', '/');
        return list().stream()
                .filter(e -> e.name().equalsIgnoreCase(wanted))
                .min(Comparator.<Entry>comparingInt(e -> e.folder().equals("schematics") ? 0 : 1)
                        .thenComparingInt(e -> formatName(e.path()).equals("schem") ? 0 : 1));
    }

    /**
     * Sanitizes a player-supplied save name to a safe, extension-less display name: strips the extension,
     * replaces path separators and disallowed characters with {@code _}, trims dots/space, and caps length.
     */
    public static String sanitizeName(String name) {
        // Separators become "_", so the result is a single file name inside primaryDir.
        String cleaned = stripExtension(name.trim()).replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
        // Removing leading dots means the result can't be "." or ".." or a hidden file.
        cleaned = cleaned.replaceAll("^[.\\s]+", "").replaceAll("[.\\s]+$", "");
        if (cleaned.length() > 64) cleaned = cleaned.substring(0, 64);
        // Can be empty, for example for input made only of dots and spaces; callers need to check
        // for that.
        return cleaned;
    }

    /** The {@code .schem} write target for a sanitized name. */
    public static Path pathFor(String sanitizedName) {
        return primaryDir().resolve(sanitizedName + EXTENSION);
    }

    /** Deletes the schematic file, if it exists. */
    public static void delete(Entry entry) throws IOException {
        Files.deleteIfExists(entry.path());
    }
}
