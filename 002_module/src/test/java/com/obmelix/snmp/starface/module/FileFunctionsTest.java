package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StarfaceHost;

/** OCreateDir, ODeleteFileOrDirectory and ODirExists */
class FileFunctionsTest {
	@TempDir
	Path dir;

	private final StarfaceHost host;

	/**
	 * JUnit makes a new instance for each test method by default, so every test gets its own host
	 * and its own logged lines.
	 */
	FileFunctionsTest() throws Exception {
		host = StarfaceHost.load(new File("../stubs/starface.properties"));
	}

	private boolean dirExists(Path path) throws Exception {
		ODirExists exists = new ODirExists();
		exists.path = path.toString();
		exists.execute(host);
		return exists.dirExists;
	}

	@Test
	void createsFolderWithItsParents() throws Exception {
		OCreateDir create = new OCreateDir();
		// The space and the missing parent "a b" must both be handled; all parents are created.
		create.path = dir + "/a b/c";
		create.execute(host);
		assertTrue(create.successful);
		assertTrue(Files.isDirectory(dir.resolve("a b/c")));
	}

	@Test
	void failsWhereAPlainFileBlocksThePath() throws Exception {
		Files.write(dir.resolve("file"), "x".getBytes());
		OCreateDir create = new OCreateDir();
		create.path = dir + "/file/sub";
		// A plain file inside the path makes OCreateDir throw rather than report false, with the
		// path in the message.
		Exception error = assertThrows(Exception.class, () -> create.execute(host));
		assertEquals("Could not create directory " + create.path, error.getMessage());
	}

	@Test
	void deletesFileAndFolder() throws Exception {
		Files.createDirectories(dir.resolve("folder/sub"));
		Files.write(dir.resolve("folder/sub/x.txt"), "x".getBytes());
		Files.write(dir.resolve("y.txt"), "y".getBytes());
		// A folder with nested content is removed as a whole, and a plain file likewise, each
		// reporting success.
		for (String name : new String[] { "folder", "y.txt" }) {
			ODeleteFileOrDirectory delete = new ODeleteFileOrDirectory();
			delete.file = dir.resolve(name).toString();
			delete.execute(host);
			assertTrue(delete.successful);
			assertFalse(Files.exists(dir.resolve(name)));
		}
	}

	@Test
	void tellsOnlyFoldersExist() throws Exception {
		Files.write(dir.resolve("file"), "x".getBytes());
		assertTrue(dirExists(dir));
		assertFalse(dirExists(dir.resolve("missing")));
		// A plain file at the path counts as no folder.
		assertFalse(dirExists(dir.resolve("file")));
	}
}
