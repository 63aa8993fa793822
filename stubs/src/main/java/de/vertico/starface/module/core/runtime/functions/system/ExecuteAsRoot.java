// Stand-in for the STARFACE host: runs a script file as root (the stand-in host runs as root).
package de.vertico.starface.module.core.runtime.functions.system;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

public class ExecuteAsRoot extends Execute4 {
	public String commandFile;

	@Override
	public void execute(IRuntimeEnvironment context) throws Exception {
		run(context, commandFile);
	}
}
