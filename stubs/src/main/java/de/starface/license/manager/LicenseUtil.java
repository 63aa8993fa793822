// Stand-in for the STARFACE host: shows a licence key upper case, in dash-separated blocks of four.
package de.starface.license.manager;

public class LicenseUtil {
	public static String formatLicenseKey(String key) {
		String plain = key.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < plain.length(); i += 4)
			formatted.append(i > 0 ? "-" : "").append(plain, i, Math.min(i + 4, plain.length()));
		return formatted.toString();
	}
}
