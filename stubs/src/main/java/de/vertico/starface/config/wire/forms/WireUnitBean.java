// Stand-in for the STARFACE host: one configured external line.
package de.vertico.starface.config.wire.forms;

public class WireUnitBean {
	private final String wireName;
	private final boolean starfaceConnect;
	private final String connectionState;

	public WireUnitBean(String wireName, boolean starfaceConnect, String connectionState) {
		this.wireName = wireName;
		this.starfaceConnect = starfaceConnect;
		this.connectionState = connectionState;
	}

	public String getWireName() {
		return wireName;
	}

	public boolean isStarfaceConnect() {
		return starfaceConnect;
	}

	public String getConnectionState() {
		return connectionState;
	}
}
