// Stand-in for the STARFACE host: its configured external lines.
package de.vertico.starface.persistence.connector;

import java.util.List;
import java.util.Vector;

import de.vertico.starface.config.wire.forms.WireUnitBean;

public class WireSettingsHandler {
	private final List<WireUnitBean> lines;

	public WireSettingsHandler(List<WireUnitBean> lines) {
		this.lines = lines;
	}

	public Vector<WireUnitBean> getLineConfigs(boolean reload) {
		return new Vector<>(lines);
	}
}
