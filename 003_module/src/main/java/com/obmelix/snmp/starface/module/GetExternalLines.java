/*
 * Gathers the configured external lines into a map from each wire name to whether its connection
 * state is "on", exposed as the function's output variable.
 */
package com.obmelix.snmp.starface.module;

import de.vertico.starface.config.wire.forms.WireUnitBean;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.WireSettingsHandler;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

@Function
public class GetExternalLines implements IBaseExecutable {
    @OutputVar
    public Map<String, Boolean> externalLines;

    @Override
    public void execute(IRuntimeEnvironment context) throws Exception {
        // A fresh map on each run drops lines left over from an earlier call, and TreeMap keeps
        // the wire names sorted.
        this.externalLines = new TreeMap<>();

        WireSettingsHandler wireSettingsHandler = context.provider().fetch(WireSettingsHandler.class);
        Vector<WireUnitBean> lineBeans = wireSettingsHandler.getLineConfigs(false);

        for (WireUnitBean bean : lineBeans) {
            // STARFACE Connect lines are only listed while they are connected
            if (!bean.isStarfaceConnect() || bean.getConnectionState().equals("on")) {
                // Ordinary lines that are not "on" still appear, mapped to false; a duplicate wire
                // name keeps the last bean's value.
                this.externalLines.put(bean.getWireName(), bean.getConnectionState().equals("on"));
            }
        }
    }
}
