// Stand-in for the STARFACE host: an editable copy of a module instance.
package de.vertico.starface.module.core.model;

public class ModuleInstanceProject {
	public final ModuleInstance instance;
	public boolean active;

	public ModuleInstanceProject(ModuleInstance instance) {
		this.instance = instance;
		this.active = !instance.getDisabled();
	}
}
