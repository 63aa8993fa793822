package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StarfaceHost;

class OCopyFileTest {
	private static final File SETTINGS = new File("../stubs/starface.properties");

	@TempDir
	Path dir;

	/**
	 * Gives the successful flag; the cases below expect false, not an exception, when a copy is
	 * refused.
	 */
	private static boolean copy(StarfaceHost host, String source, String destination, boolean forceOverwrite) throws Exception {
		OCopyFile copy = new OCopyFile();
		copy.source = source;
		copy.destination = destination;
		copy.forceOverwrite = forceOverwrite;
		copy.execute(host);
		return copy.successful;
	}

	private static String read(Path file) throws Exception {
		return new String(Files.readAllBytes(file));
	}

	@Test
	void copiesFolderAndModuleResourceCreatingTheDestination() throws Exception {
		Files.createDirectory(dir.resolve("src"));
		Files.write(dir.resolve("src/a.txt"), "a".getBytes());
		Files.write(dir.resolve("src/b.txt"), "b".getBytes());
		StarfaceHost host = StarfaceHost.load(SETTINGS);

		// The destination ends in a slash and neither "out" nor "copy" exists yet; the folder's
		// files must land directly in "copy".
		assertTrue(copy(host, dir.resolve("src").toString(), dir + "/out/copy/", false));
		assertEquals("a", read(dir.resolve("out/copy/a.txt")));
		assertEquals("b", read(dir.resolve("out/copy/b.txt")));

		// A bare name is taken from the module's resources, here the file under stubs/resources.
		assertTrue(copy(host, "license.lic", dir + "/resources/license.lic", false));
		assertEquals(read(new File("../stubs/resources/license.lic").toPath()), read(dir.resolve("resources/license.lic")));
	}

	@Test
	void failsForMissingSource() throws Exception {
		StarfaceHost host = StarfaceHost.load(SETTINGS);
		// A missing source gives false and a "Source does not exist" log line.
		assertFalse(copy(host, dir + "/missing.txt", dir + "/out/", false));
		assertTrue(host.logged.stream().anyMatch(line -> line.contains("Source does not exist")));
	}

	@Test
	void keepsExistingFileUnlessForced() throws Exception {
		Files.write(dir.resolve("new.txt"), "newer".getBytes());
		Files.write(dir.resolve("old.txt"), "old".getBytes());
		StarfaceHost host = StarfaceHost.load(SETTINGS);

		// Without forceOverwrite an existing destination stays as it was and the copy reports
		// false.
		assertFalse(copy(host, dir + "/new.txt", dir + "/old.txt", false));
		assertEquals("old", read(dir.resolve("old.txt")));
		assertTrue(copy(host, dir + "/new.txt", dir + "/old.txt", true));
		assertEquals("newer", read(dir.resolve("old.txt")));
	}
}
