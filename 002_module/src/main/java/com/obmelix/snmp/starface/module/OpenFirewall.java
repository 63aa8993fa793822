package com.obmelix.snmp.starface.module;

import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

@Function
public class OpenFirewall implements IBaseExecutable {

	@InputVar
	public int port = 0;
	
	@InputVar(possibleValues = {"tcp", "udp" })
	public String protocol = "tcp";
	
	@Override
	public void execute(IRuntimeEnvironment context) throws Exception {
		if (port == 0) {
			context.getLog().error("Unable to open illegal port 0");
			return;
		}
		
		// The table row restores the port on firewall reload, and the live rule opens it now.
		// Neither alone covers both cases.
		insertFirewallRule(context);
		
		openLiveFirewall(context);
	}

	/**
	 * Inserts an acceptance rule into firewall table to allow use of the open port
	 * on reboot / reload of firewall.
	 * 
	 */
	private void insertFirewallRule(IRuntimeEnvironment context) throws SQLException {
		final DataSource ds = context.provider().fetch(StarfaceDataSource.class);
		try (Connection connection = ds.getConnection()) {

		try (PreparedStatement selectStmt = connection.prepareStatement("SELECT COUNT(*) FROM iptablesrule WHERE iptableschainid = 1 "
				+ "\tAND startportnumber = ? "
				+ "\tAND target='ACCEPT' "
				+ "\tAND clientip='ALL' "
				+ "\tAND protocoltype = ?")) {
			selectStmt.setInt(1, port);
			selectStmt.setString(2, protocol);

			try (ResultSet resultSet = selectStmt.executeQuery()) {
				if (resultSet.next() && resultSet.getInt(1) > 0) {
					context.getLog().debug("Firewall rule already found");
					// This returns from the insert only, so execute still applies the live rule.
					return;
				}
			}

			// no such rule present yet; inserting it keeps the port open also on
			// reload of firewall.
			try (PreparedStatement updateStmt = connection.prepareStatement("INSERT INTO iptablesrule (iptableschainid, startportnumber,"
					+ "endportnumber, target, clientip, protocoltype) "
					+ "VALUES "
					+ "(1, ?, 0, 'ACCEPT', 'ALL', ?)")) {

				updateStmt.setInt(1, port);
				updateStmt.setString(2, protocol);

				updateStmt.executeUpdate();
			}
		}
	
		}
	}

	/**
	 * Executes iptables command via shell to open the given port.
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void openLiveFirewall(IRuntimeEnvironment context) throws Exception {
		// open live firewall
		Cutie iptablesExecution = new Cutie();
		// grep -w looks for the whole words, e.g. tcp dpt:5060, in the listing. The rule is
		// appended only when grep finds nothing, so reruns add no duplicate. The int port needs no
		// quoting.
		iptablesExecution.executeAsRoot = true;
		// single-quote the arguments so the shell treats each as one literal argument
		iptablesExecution.command = "iptables -L -n | grep -w " + shellQuote(protocol + " dpt:" + port) + " || iptables -A RH-Firewall-1-INPUT -m state --state NEW -p " + shellQuote(protocol) + " --dport " + port + " -j ACCEPT";
		iptablesExecution.execute(context);
	}

	/**
	 * Writes each ' as '\'' inside single quotes, keeping the value one literal shell word.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
