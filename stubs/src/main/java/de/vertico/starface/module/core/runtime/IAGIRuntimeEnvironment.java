// Stand-in for the STARFACE host: the context of a function that runs during a call.
package de.vertico.starface.module.core.runtime;

import java.util.UUID;

public interface IAGIRuntimeEnvironment extends IRuntimeEnvironment {
	/** the active call, or null when there is none */
	Call getModelCall();

	interface Call {
		CallLeg getCaller();
	}

	interface CallLeg {
		UUID getCallLegId();
	}
}
