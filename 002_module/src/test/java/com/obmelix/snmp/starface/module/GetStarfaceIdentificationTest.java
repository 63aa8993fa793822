package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import stubs.StarfaceHost;

class GetStarfaceIdentificationTest {
	private static final File SETTINGS = new File("../stubs/starface.properties");

	@Test
	void tellsFormattedLicenseKeyAndHardwareId() throws Exception {
		GetStarfaceIdentification function = new GetStarfaceIdentification();
		// A key without separators comes back upper case in dash-separated blocks of four:
		// ab12cd34ef56 gives AB12-CD34-EF56.
		function.execute(StarfaceHost.load(SETTINGS, "license.key", "ab12cd34ef56", "hardware.id", "hw-7"));
		assertEquals("AB12-CD34-EF56", function.licenseKey);
		assertEquals("hw-7", function.hardwareId);
	}

	@Test
	void keepsKeyUnknownWithoutServerLicense() throws Exception {
		GetStarfaceIdentification function = new GetStarfaceIdentification();
		// With no server licence the key reads "n/a", while the hardware id is still reported.
		function.execute(StarfaceHost.load(SETTINGS, "license.key", null, "hardware.id", "hw-7"));
		assertEquals("n/a", function.licenseKey);
		assertEquals("hw-7", function.hardwareId);
	}
}
