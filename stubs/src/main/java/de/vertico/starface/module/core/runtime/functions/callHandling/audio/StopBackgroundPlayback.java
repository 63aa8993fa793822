// Stand-in for the STARFACE host: no audio plays here, so stopping it is only logged.
package de.vertico.starface.module.core.runtime.functions.callHandling.audio;

import de.vertico.starface.module.core.runtime.IAGIRuntimeEnvironment;

public class StopBackgroundPlayback {
	public void execute(IAGIRuntimeEnvironment context) {
		context.getLog().info("Background playback stopped");
	}
}
