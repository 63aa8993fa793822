// Stand-in for the STARFACE host's Asterisk: logs and keeps the application command it was given.
package de.starface.bo.callhandling.actions;

import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.logging.Log;

public class ModuleBusinessObject {
	private final Log log;
	public UUID channel;
	public String application;
	public String[] parameters;

	public ModuleBusinessObject(Log log) {
		this.log = log;
	}

	public void executeAsteriskApplicationCommand(UUID channel, String application, String[] parameters) {
		this.channel = channel;
		this.application = application;
		this.parameters = parameters;
		log.info("Asterisk: " + application + " " + Arrays.toString(parameters) + " on call leg " + channel);
	}
}
