// Stand-in for the STARFACE host: thrown when module data cannot be stored.
package de.vertico.starface.module.core.runtime.persistence;

public class PersistenceException extends Exception {
	public PersistenceException(String message) {
		super(message);
	}
}
