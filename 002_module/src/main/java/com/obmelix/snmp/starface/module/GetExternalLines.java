/*
 * Builds a name-sorted map from each configured line to whether its connection state is "on",
 * reading the line configurations from the wire settings handler.
 */
package com.obmelix.snmp.starface.module;

import de.vertico.starface.config.wire.forms.WireUnitBean;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.WireSettingsHandler;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

@Function
public class GetExternalLines implements IBaseExecutable
{
	@OutputVar(type = VariableType.MAP)
	public Map<String, Boolean> externalLines;

	public void execute(IRuntimeEnvironment context) throws Exception
	{
		externalLines = new TreeMap<>();
		WireSettingsHandler wireSettingsHandler = context.provider().fetch(WireSettingsHandler.class);

		Vector<WireUnitBean> lineBeans = wireSettingsHandler.getLineConfigs(false);
		for (WireUnitBean bean : lineBeans)
		{
			// Starface Connect lines are listed only while they are on; other lines are always
			// listed, with false for any state other than "on". A repeated wire name keeps the
			// state of the last bean.
			if (!bean.isStarfaceConnect() || bean.getConnectionState().equals("on"))
			{
				externalLines.put(bean.getWireName(), bean.getConnectionState().equals("on"));
			}
		}
	}
}
