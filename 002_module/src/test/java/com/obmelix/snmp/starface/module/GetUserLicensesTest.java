package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import stubs.StarfaceHost;

class GetUserLicensesTest {
	@Test
	void countsLicencesAndFreeUsers() throws Exception {
		GetUserLicenses function = new GetUserLicenses();
		// Three accounts against 25 licences leave 25 - 3 = 22 free.
		function.execute(StarfaceHost.load(new File("../stubs/starface.properties"), "max.users", "25", "accounts", "alice, bob, carol"));
		assertEquals(25, function.licensesCount);
		assertEquals(22, function.availableUsers);
	}
}
