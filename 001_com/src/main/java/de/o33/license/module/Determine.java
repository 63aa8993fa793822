/*
 * Checks a license file resource, sets the success output only if the license is valid, and
 * otherwise disables the module instance it runs in. execute resolves the input name to a file,
 * builds a LicenseFileBO from it and asks it for validity. Each failure path, whether missing
 * file, invalid license or any exception, logs its own message and leaves success false, which
 * makes execute call deactivate.
 */
package de.o33.license.module;

import com.obmelix.starface.di.DIBaseExecutable;

import de.o33.license.bo.LicenseFileBO;
import de.vertico.starface.module.core.ModuleRegistry;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.ModuleInstanceProject;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.module.core.runtime.persistence.PersistenceException;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.logging.Log;
import org.local.bouncycastle.openpgp.PGPException;

@Function(visibility = Visibility.Private)
public class Determine extends DIBaseExecutable {

	@Inject
	private Log log;

	@Inject
	private IRuntimeEnvironment context;

	@Inject
	private ModuleInstance thisInstance;

	@Inject
	private ModuleRegistry moduleRegistry;

	@InputVar(type = VariableType.FILE_RESOURCE)
	public String license;

	/**
	 * Starts false and is set true only in the valid branch, so every other outcome leads to
	 * deactivation.
	 */
	@OutputVar(type = VariableType.BOOLEAN)
	public boolean success = false;

	protected void execute() {
		try {
			final File path = context.findResourceFile(this.license);
			// A null result means the named resource was not found.
			if (path != null) {
				final LicenseFileBO bo = new LicenseFileBO(context, path.getPath());
				if (!bo.isValid())
					bo.printInvalidReasons(log);
				else
					this.success = true;
			} else
				log.error("\nMissing license.\n");
		} catch (final IOException e) {
			log.error("\nError reading license.\n");
		} catch (final PGPException e) {
			// Logged separately from read errors, since the message attributes a PGPException to a
			// tampered file.
			log.error("\nLicense file tampered.\n");
		} catch (final PersistenceException e) {
			log.error("\nError persisting license data.\n");
		} catch (final Exception e) {
			log.error("\nError in module.\n");
		}

		// Placed after the try/catch so that exception paths reach it as well.
		if (!this.success)
			deactivate();
	}

	private void deactivate() {
		try {
			// An instance that is already disabled is left untouched.
			if (!thisInstance.getDisabled()) {
				// The activation change is applied to the instance fetched for editing and is
				// written back by updateModuleInstance.
				final ModuleInstanceProject editableInstance = moduleRegistry.getInstance4Edit(thisInstance.getId());
				moduleRegistry.activateModuleInstance(editableInstance, false);
				Thread.sleep(100);
				moduleRegistry.updateModuleInstance(editableInstance);
			}
		} catch (final Exception ignored) {
			// deactivation is best effort; failures are ignored
		}
	}

}
