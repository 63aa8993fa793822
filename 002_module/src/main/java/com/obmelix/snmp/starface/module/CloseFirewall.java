/*
 * Removes every rule in the RH-Firewall-1-INPUT iptables chain that matches the given protocol and
 * destination port. It builds one shell loop and hands it to Cutie to run as root, after execute
 * has rejected port 0.
 */
package com.obmelix.snmp.starface.module;

import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;

@Function
public class CloseFirewall implements IBaseExecutable
{
	@InputVar(type = VariableType.NUMBER)
	public int port = 0;

	@InputVar(possibleValues = { "tcp", "udp" })
	public String protocol = "tcp";

	public void execute(IRuntimeEnvironment context) throws Exception
	{
		// Port 0 is the field's default, so it is treated as unset, and the method logs and
		// returns without running iptables.
		if (port == 0)
		{
			context.getLog().error("Unable to open illegal port 0");
			return;
		}

		closeLiveFirewall(context);
	}

	private void closeLiveFirewall(IRuntimeEnvironment context) throws Exception
	{
		StringBuilder cmd = new StringBuilder();
		cmd.append("for NUMBER in $(");
			cmd.append("iptables --line-numbers -nL RH-Firewall-1-INPUT | ");
			// The -w flag matches whole words only, so port 50 with tcp searches for 'tcp dpt:50'
			// and does not match a rule showing dpt:5060.
			cmd.append("grep -w '" + escapeQuotes(protocol) + " dpt:" + port + "' | ");
			cmd.append("awk '{ print $1 }' | ");
			// tac reverses the rule numbers so deletes run from highest to lowest; removing a
			// lower rule first would renumber the ones after it and later deletes would hit other
			// rules.
			cmd.append("tac");
		cmd.append("); do ");
			cmd.append("iptables -D RH-Firewall-1-INPUT $NUMBER");
		cmd.append("; done");

		Cutie iptablesExecution = new Cutie();
		iptablesExecution.executeAsRoot = true;
		iptablesExecution.command = cmd.toString();
		iptablesExecution.execute(context);
	}

	// Escapes single quotes for use inside a single-quoted shell argument
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "'\\''");
	}
}
