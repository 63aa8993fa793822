// Stand-in for the STARFACE host: its version, from the host's settings (system property starface.version).
package de.vertico.starface;

public class StarfaceReleaseInfo {
	public static String getVersion() {
		return System.getProperty("starface.version");
	}
}
