// Stand-in for the STARFACE host: the types of a function's variables.
package de.vertico.starface.module.core.model;

public enum VariableType {
	STRING, NUMBER, BOOLEAN, MAP, FILE_RESOURCE
}
