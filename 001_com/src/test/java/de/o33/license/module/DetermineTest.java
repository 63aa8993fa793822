package de.o33.license.module;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vertico.starface.module.core.model.ModuleInstance;

import java.io.File;

import org.junit.jupiter.api.Test;

import stubs.StarfaceHost;

class DetermineTest {
	/**
	 * Both cases end the same way, success false and the module instance disabled; only the log
	 * line tells the cause apart.
	 */
	private static StarfaceHost determine(String license) throws Exception {
		StarfaceHost host = StarfaceHost.load(new File("../stubs/starface.properties"));
		Determine determine = new Determine();
		determine.license = license;
		determine.execute(host);
		assertFalse(determine.success);
		assertTrue(host.fetch(ModuleInstance.class).getDisabled());
		return host;
	}

	@Test
	void refusesLicenseFileAndDeactivatesModule() throws Exception {
		// The file is there but fails the check, so the log names the file as refused.
		StarfaceHost host = determine("license.lic");
		assertTrue(host.logged.stream().anyMatch(line -> line.contains("license.lic") && line.contains("refused")));
	}

	@Test
	void deactivatesModuleWithoutLicense() throws Exception {
		// A file that does not exist is logged as a missing license, not as refused.
		StarfaceHost host = determine("missing.lic");
		assertTrue(host.logged.stream().anyMatch(line -> line.contains("Missing license")));
	}
}
