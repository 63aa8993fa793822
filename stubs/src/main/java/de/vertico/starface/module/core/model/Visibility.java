// Stand-in for the STARFACE host: who may use a function.
package de.vertico.starface.module.core.model;

public enum Visibility {
	Public, Private
}
