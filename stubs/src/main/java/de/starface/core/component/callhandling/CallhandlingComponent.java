// Stand-in for the STARFACE host: Asterisk's answers, as the host's settings give them.
package de.starface.core.component.callhandling;

import java.util.List;

public class CallhandlingComponent {
	private final List<String> sipPeers;

	public CallhandlingComponent(List<String> sipPeers) {
		this.sipPeers = sipPeers;
	}

	public CallActions getCallActions() {
		return new CallActions();
	}

	public class CallActions {
		/** the lines of "sip show peers": header, one line a peer, summary */
		public List<String> sipShowPeers() {
			return sipPeers;
		}
	}
}
