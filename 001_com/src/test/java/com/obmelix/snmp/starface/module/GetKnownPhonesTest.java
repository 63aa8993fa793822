package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vertico.starface.StarfaceDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import stubs.StarfaceHost;

class GetKnownPhonesTest {
	@Test
	void countsKnownOnlineAndIpChangedPhones() throws Exception {
		// Header, one line per peer, then a summary. Peer 1001 reports its stored IP and 1002 a
		// different one, so one phone counts as changed.
		StarfaceHost host = StarfaceHost.load(new File("../stubs/starface.properties"), "sip.peers",
				"Name/username Host Dyn Port Status\n1001/1001 192.168.10.21 D 5060 OK\n1002/1002 192.168.10.99 D 5060 OK\n2 sip peers");
		try (Connection connection = host.fetch(StarfaceDataSource.class).getConnection();
				Statement statement = connection.createStatement()) {
			// These rows go into the real database, so the finally block removes them, sipaccount
			// rows first since they carry the phoneconfig ids.
			statement.executeUpdate("INSERT INTO phoneconfig VALUES (9001, '192.168.10.21'), (9002, '192.168.10.22')");
			statement.executeUpdate("INSERT INTO sipaccount VALUES ('1001', 9001), ('1002', 9002)");
			try {
				GetKnownPhones function = new GetKnownPhones();
				function.execute(host);
				assertEquals(2, function.knownPhones);
				assertEquals(2, function.onlinePhones);
				assertEquals(1, function.ipChangedPhones);
			} finally {
				statement.executeUpdate("DELETE FROM sipaccount WHERE phoneconfigid IN (9001, 9002)");
				statement.executeUpdate("DELETE FROM phoneconfig WHERE id IN (9001, 9002)");
			}
		}
	}
}
