/*
 * Tests whether a path is a directory by formatting a shell test expression around the quoted
 * path. It runs that through a Cutie flagged for root and maps result code 0 to true.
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
 * Checks if the given directory exists.
 */
@Function(visibility = Visibility.Private)
public class ODirExists implements IBaseExecutable {

    /**
     * %s receives the already-quoted path, so [ -d 'my dir' ] sees one argument even when the path
     * has spaces.
     */
    private static final String EXISTS = "[ -d %s ]";

    private final Cutie cutie = new Cutie();

    @InputVar(type = VariableType.FILE_RESOURCE, label = "Path", description = "Path to check")
    public String path;

    @OutputVar(label = "Exists", description = "'true' if file exists, otherwise 'false'")
    public Boolean dirExists = false;

    @Override 
    public void execute(IRuntimeEnvironment context) throws Exception {
        cutie.executeAsRoot = true;
        // single-quote the path so the shell treats it as one literal argument
        cutie.command = String.format(EXISTS, "'" + String.valueOf(path).replace("'", "'\\''") + "'");
        cutie.execute(context);
        // Any non-zero code, including a failure of the command itself, reads as false, and a
        // regular file at the path also yields false.
        dirExists = cutie.resultCode == 0;
    }


}
