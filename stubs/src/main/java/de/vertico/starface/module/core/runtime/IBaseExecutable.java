// Stand-in for the STARFACE host: what the module runtime calls on a module function.
package de.vertico.starface.module.core.runtime;

public interface IBaseExecutable {
	void execute(IRuntimeEnvironment context) throws Exception;
}
