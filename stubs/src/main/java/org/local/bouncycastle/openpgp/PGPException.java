// Stand-in for the STARFACE host's bundled OpenPGP library: thrown when a signature is broken.
package org.local.bouncycastle.openpgp;

public class PGPException extends Exception {
	public PGPException(String message) {
		super(message);
	}
}
