/*
 * Builds a map of the external lines from the wire settings, sorted by name, with each line set to
 * whether its connection state is the string "on".
 */
package com.obmelix.snmp.starface.module;

import de.vertico.starface.config.wire.forms.WireUnitBean;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.WireSettingsHandler;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Function
public class GetExternalLines implements IBaseExecutable {
	@OutputVar(type=VariableType.MAP)
	public Map<String,Boolean> externalLines; // lineName, lineIsLinked 
	
	@Override
	public void execute(IRuntimeEnvironment context) {
		// A fresh TreeMap on every run keeps the keys sorted by line name and drops results left
		// from an earlier run.
		externalLines = new TreeMap<String, Boolean>(); 
		
		WireSettingsHandler wireSettingsHandler = context.provider().fetch(WireSettingsHandler.class);
		List<WireUnitBean> lineBeans = wireSettingsHandler.getLineConfigs(false);
		for(WireUnitBean bean:lineBeans){
			// StarfaceConnect lines are listed only while connected, so their value is always
			// true; other lines appear with true or false. Lines sharing a wire name overwrite
			// each other, and the last one read wins.
			if(bean.isStarfaceConnect() && !bean.getConnectionState().equals("on")) continue;

			externalLines.put(bean.getWireName(), bean.getConnectionState().equals("on") );
		}
	}

}
