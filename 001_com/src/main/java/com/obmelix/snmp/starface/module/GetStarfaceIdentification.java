/*
 * Identifies the installation by its formatted server license key and the hardware ID from the
 * license component. Both outputs start as "n/a".
 */
package com.obmelix.snmp.starface.module;

import de.starface.license.manager.LicenseComponent;
import de.starface.license.manager.LicenseUtil;
import de.starface.license.manager.jpa.v3.License;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

@Function
public class GetStarfaceIdentification implements IBaseExecutable {
	/*
	 * who is this Starface
	 */
	@OutputVar(type=VariableType.STRING)
	public String licenseKey = "n/a";

	@OutputVar(type=VariableType.STRING)
	public String hardwareId = "n/a";

	@Override
	public void execute(IRuntimeEnvironment context) {
		LicenseComponent lc = context.provider().fetch(LicenseComponent.class);
		
		License license = lc.getServerLicense();
		// Without a server license the key keeps "n/a". hardwareId is always overwritten with
		// whatever the component returns.
		if(license != null) licenseKey = LicenseUtil.formatLicenseKey(license.getLicenseKey());
		hardwareId = lc.getHardwareId();
	}
}
