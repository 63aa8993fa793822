package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vertico.starface.StarfaceDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.StarfaceHost;

/** runs inside the box: its iptables chain and database */
class FirewallTest {
	/**
	 * PREFIX is 4582, the first four digits of 45821, to check that a port never matches longer
	 * ports it starts.
	 */
	private static final int PORT = 45821;
	private static final int PREFIX = PORT / 10;
	/**
	 * Same text as the chain entry OpenFirewall adds; used with -D to remove it and with -A to add
	 * a copy by hand.
	 */
	private static final String RULE = "RH-Firewall-1-INPUT -m state --state NEW -p tcp --dport %d -j ACCEPT";

	private final StarfaceHost host;

	FirewallTest() throws Exception {
		host = StarfaceHost.load(new File("../stubs/starface.properties"));
	}

	private static String shell(String command) throws Exception {
		// Run through bash so pipes and loops work; only stdout is read, fully, before waiting for
		// the end.
		Process process = new ProcessBuilder("bash", "-c", command).start();
		String output = IOUtils.toString(process.getInputStream(), "UTF-8");
		process.waitFor();
		return output;
	}

	private int sql(String query) throws Exception {
		try (Connection connection = host.fetch(StarfaceDataSource.class).getConnection();
				Statement statement = connection.createStatement()) {
			// An update gives its row count; a query gives the first column of its first row.
			if (!statement.execute(query))
				return statement.getUpdateCount();
			try (ResultSet result = statement.getResultSet()) {
				result.next();
				return result.getInt(1);
			}
		}
	}

	private int liveRules(int port) throws Exception {
		// The \b keeps "dpt:4582" from also counting "dpt:45821"; grep -c counts matching lines.
		return Integer.parseInt(shell("iptables -nL RH-Firewall-1-INPUT | grep -c 'tcp dpt:" + port + "\\b'").trim());
	}

	private void open(int port) throws Exception {
		OpenFirewall open = new OpenFirewall();
		open.port = port;
		open.execute(host);
	}

	private void close(int port) throws Exception {
		CloseFirewall close = new CloseFirewall();
		close.port = port;
		close.execute(host);
	}

	@AfterEach
	void restoreBox() throws Exception {
		for (int port : new int[] { PORT, PREFIX })
			shell("while iptables -D " + String.format(RULE, port) + " 2>/dev/null; do :; done");
		// Database rows are removed as well, so every test starts from the same chain and table.
		sql("DELETE FROM iptablesrule WHERE startportnumber IN (" + PORT + ", " + PREFIX + ")");
	}

	@Test
	void opensPortOnceInDatabaseAndChain() throws Exception {
		open(PORT);
		// Opening twice must still leave exactly one row and one chain rule.
		open(PORT);
		assertEquals(1, sql("SELECT COUNT(*) FROM iptablesrule WHERE startportnumber = " + PORT + " AND protocoltype = 'tcp' AND target = 'ACCEPT'"));
		assertEquals(1, liveRules(PORT));
	}

	@Test
	void closesEveryLiveRuleOfThePort() throws Exception {
		open(PORT);
		// A second, identical rule outside the database; closing must remove both.
		shell("iptables -A " + String.format(RULE, PORT));
		assertEquals(2, liveRules(PORT));
		close(PORT);
		assertEquals(0, liveRules(PORT));
	}

	@Test
	void tellsAPortFromLongerPortsItIsThePrefixOf() throws Exception {
		open(PORT);
		open(PREFIX);
		assertEquals(1, liveRules(PREFIX));
		close(PREFIX);
		assertEquals(0, liveRules(PREFIX));
		assertEquals(1, liveRules(PORT));
	}

	@Test
	void refusesPortZero() throws Exception {
		String chain = shell("iptables -nL RH-Firewall-1-INPUT");
		int rows = sql("SELECT COUNT(*) FROM iptablesrule");
		open(0);
		close(0);
		assertEquals(chain, shell("iptables -nL RH-Firewall-1-INPUT"));
		assertEquals(rows, sql("SELECT COUNT(*) FROM iptablesrule"));
		// Open and close each log "illegal port 0" and change neither the chain nor the table.
		assertEquals(2, host.logged.stream().filter(line -> line.contains("illegal port 0")).count());
	}
}
