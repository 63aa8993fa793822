/*
 * Builds a mkdir -p command for the given path and hands it to a Cutie flagged to run as root. It
 * then turns the result code into the successful output, and a non-zero code also raises an
 * exception naming the path. With -p, missing parents are created too.
 */
package com.obmelix.snmp.starface.module;

import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

/**
 * Creates the given directory (and all parent directories). 
 */
@Function(visibility = Visibility.Private)
public class OCreateDir implements IBaseExecutable {

    @InputVar(type = VariableType.STRING, label = "Path", description = "Directory to create")
    public String path = "";

    @OutputVar(description = "'true' if and only if the directory created successful.")
    public boolean successful;

    private final Cutie cutie = new Cutie();

    @Override
    public void execute(IRuntimeEnvironment context) throws Exception {
        cutie.executeAsRoot = true;
        // single-quote the path so the shell treats it as one literal argument
        cutie.command = "mkdir -p '" + String.valueOf(path).replace("'", "'\\''") + "'";
        cutie.execute(context);
        // Only result code 0 counts as success.
        successful = cutie.resultCode == 0;
        if (!successful) {
            throw new Exception("Could not create directory " + path);
        }
    }


}
