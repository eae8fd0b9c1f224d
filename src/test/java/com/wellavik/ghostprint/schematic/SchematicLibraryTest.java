/*
 * Tests SchematicLibrary's name cleaning, listing and lookup across two roots in the test game
 * folder: the local schematics folder and WorldEdit's schematics folder under config. Each test
 * file is as long as its relative name, so the listed size shows which file an entry came from.
 */
package com.wellavik.ghostprint.schematic;

import static com.wellavik.ghostprint.schematic.SchematicLibrary.find;
import static com.wellavik.ghostprint.schematic.SchematicLibrary.sanitizeName;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class SchematicLibraryTest {
	private static final Path LOCAL = TestGame.DIR.resolve("schematics");
	private static final Path WORLD_EDIT = TestGame.DIR.resolve("config/worldedit/schematics");

	/** A file of as many bytes as its name has characters. */
	private static Path file(Path root, String name) throws IOException {
		// The name may contain sub-folders, so the parent directories are created before writing.
		Path path = root.resolve(name);
		Files.createDirectories(path.getParent());
		return Files.write(path, new byte[name.length()]);
	}

	@Test
	void sanitizeNameGivesOneSafeFileName() {
		// Slashes and colons become underscores, the extension and outer spaces are dropped,
		// leading and trailing dots are stripped, and a name is cut to 64 characters.
		assertEquals("my_house_v2", sanitizeName("  my/house:v2.schem "));
		assertEquals("hidden", sanitizeName("..hidden.. "));
		assertEquals("x".repeat(64), sanitizeName("x".repeat(70)));
	}

	@Test
	void listsBothRootsWithSubFoldersAndReadableExtensions() throws IOException {
		// Sizes equal name lengths: "lib-list/Tower.schem" is 20 bytes, "lib-list/old.SCHEMATIC"
		// 22 and "lib-list/sub/hill.litematic" 27. notes.txt is expected to be left out of the
		// list.
		file(LOCAL, "lib-list/Tower.schem");
		file(LOCAL, "lib-list/sub/hill.litematic");
		file(LOCAL, "lib-list/old.SCHEMATIC");
		file(LOCAL, "lib-list/notes.txt");
		file(WORLD_EDIT, "lib-list/tower.schem");
		// by name whatever its case, then the local folder first
		assertEquals(List.of("lib-list/old schematics 22", "lib-list/sub/hill schematics 27", "lib-list/Tower schematics 20",
				"lib-list/tower worldedit 20"), SchematicLibrary.list().stream().filter(e -> e.name().startsWith("lib-list/"))
						.map(e -> e.name() + " " + e.folder() + " " + e.size()).toList());
	}

	@Test
	void findPrefersTheLocalFolderThenSchem() throws IOException {
		Path hall = file(LOCAL, "lib-find/Hall.schem");
		file(LOCAL, "lib-find/hall.litematic");
		file(WORLD_EDIT, "lib-find/hall.schem");
		Path barn = file(LOCAL, "lib-find/barn.litematic");
		file(WORLD_EDIT, "lib-find/barn.schem");
		// Lookup ignores case: the local Hall.schem wins over the local hall.litematic and over
		// WorldEdit's hall.schem.
		assertEquals(hall, find("lib-find/hall").orElseThrow().path());
		// Outer spaces, a backslash, upper case and a ".schem" extension are all tolerated. The
		// local .litematic still beats WorldEdit's .schem.
		assertEquals(barn, find(" LIB-FIND\\Barn.schem ").orElseThrow().path());
		// A name found in neither root gives an empty Optional rather than an exception.
		assertTrue(find("lib-find/shed").isEmpty());
	}
}
