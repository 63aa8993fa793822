// Stand-in for the STARFACE host: the context the module runtime hands to a function.
package de.vertico.starface.module.core.runtime;

import java.io.File;

import org.apache.commons.logging.Log;

public interface IRuntimeEnvironment {
	Log getLog();

	Provider provider();

	/** the module resource of that name, or null */
	File findResourceFile(String name);

	File getResourceDescriptor(String name);

	interface Provider {
		<T> T fetch(Class<T> type);
	}
}
