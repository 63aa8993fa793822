// Stand-in for the maker's licence library, which cannot be had: it reads the licence file and always refuses it.
package de.o33.license.bo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.logging.Log;
import org.local.bouncycastle.openpgp.PGPException;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.persistence.PersistenceException;

public class LicenseFileBO {
	private final String path;
	private final int size;

	public LicenseFileBO(IRuntimeEnvironment context, String path) throws IOException, PGPException, PersistenceException {
		this.path = path;
		this.size = Files.readAllBytes(Paths.get(path)).length;
	}

	public boolean isValid() {
		return false;
	}

	public void printInvalidReasons(Log log) {
		log.error("License " + path + " (" + size + " bytes) refused: the licence library is not on this stand-in host, so no licence can be verified");
	}
}
