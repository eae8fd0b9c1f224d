package com.wellavik.ghostprint.schematic;

import java.io.IOException;
import java.nio.file.Path;

/** Picks the reader for a schematic file by its format. */
public final class SchematicFormats {
	private SchematicFormats() {
	}

	/**
	 * A loaded schematic and how many of its block types this version doesn't know (they read as air).
	 */
	public record LoadResult(Schematic schematic, int unknownBlocks) {
	}

	/** .litematic goes to the Litematica reader; .schem and .schematic to the Sponge reader, which refuses legacy MCEdit files. */
	public static LoadResult read(Path path) throws IOException {
		return switch (SchematicLibrary.formatName(path)) {
			case "litematic" -> LitematicFormat.read(path);
			case "schem", "schematic" -> SpongeSchematicFormat.read(path);
			default -> throw new IOException("Not a schematic file: " + path.getFileName());
		};
	}
}
