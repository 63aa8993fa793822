// Stand-in for the STARFACE host: its local accounts.
package de.vertico.starface.persistence.connector;

import java.util.Collections;
import java.util.List;

public class PersonAndAccountHandler {
	public enum AccountType {
		PERSON
	}

	private final List<String> persons;

	public PersonAndAccountHandler(List<String> persons) {
		this.persons = persons;
	}

	public List<String> getLocalAccounts(AccountType type) {
		return type == AccountType.PERSON ? persons : Collections.<String>emptyList();
	}
}
