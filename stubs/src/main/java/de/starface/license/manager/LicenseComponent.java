// Stand-in for the STARFACE host: its licence data.
package de.starface.license.manager;

import de.starface.license.manager.jpa.v3.License;

public class LicenseComponent {
	private final License serverLicense;
	private final String hardwareId;
	private final int maxUsers;

	public LicenseComponent(License serverLicense, String hardwareId, int maxUsers) {
		this.serverLicense = serverLicense;
		this.hardwareId = hardwareId;
		this.maxUsers = maxUsers;
	}

	/** null when the host has no server licence */
	public License getServerLicense() {
		return serverLicense;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public int getMaxUsers() {
		return maxUsers;
	}
}
