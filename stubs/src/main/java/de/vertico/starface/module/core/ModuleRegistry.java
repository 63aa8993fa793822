// Stand-in for the STARFACE host: keeps this module's instance; a stored deactivation is logged.
package de.vertico.starface.module.core;

import org.apache.commons.logging.Log;

import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.ModuleInstanceProject;

public class ModuleRegistry {
	private final ModuleInstance instance;
	private final Log log;

	public ModuleRegistry(ModuleInstance instance, Log log) {
		this.instance = instance;
		this.log = log;
	}

	public ModuleInstanceProject getInstance4Edit(String id) {
		return instance.getId().equals(id) ? new ModuleInstanceProject(instance) : null;
	}

	public void activateModuleInstance(ModuleInstanceProject project, boolean active) {
		project.active = active;
	}

	public void updateModuleInstance(ModuleInstanceProject project) {
		project.instance.setDisabled(!project.active);
		log.info("Module instance " + project.instance.getId() + (project.active ? " activated" : " deactivated"));
	}
}
