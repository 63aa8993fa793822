/*
 * Reports the licensed user maximum and how many more users it allows, by subtracting the number
 * of local PERSON accounts from it.
 */
package com.obmelix.snmp.starface.module;

import de.starface.license.manager.LicenseComponent;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

@Function
public class GetUserLicenses implements IBaseExecutable
{
	@OutputVar(type = VariableType.NUMBER)
	public int licensesCount;

	@OutputVar(type = VariableType.NUMBER)
	public int availableUsers;

	public void execute(IRuntimeEnvironment context) throws Exception
	{
		LicenseComponent lc = context.provider().fetch(LicenseComponent.class);
		licensesCount = lc.getMaxUsers();

		PersonAndAccountHandler pah = context.provider().fetch(PersonAndAccountHandler.class);
		// Example: 25 licensed users and 20 person accounts give 5; 27 accounts would give -2,
		// because the result is not limited at zero.
		availableUsers = licensesCount - pah.getLocalAccounts(PersonAndAccountHandler.AccountType.PERSON).size();
	}
}
