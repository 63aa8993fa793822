/*
 * Builds an rm -rf command for the given path, runs it through a Cutie flagged for root, and
 * reports success as result code 0. Unlike directory creation, it does not throw on failure and
 * leaves that to the successful output.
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
 * Deletes the given file or directory.
 */
@Function(visibility = Visibility.Private)
public class ODeleteFileOrDirectory implements IBaseExecutable {

    private final Cutie cutie = new Cutie();

    @InputVar(type = VariableType.FILE_RESOURCE, label = "Filename or filepath", description = "File to delete")
    public String file;

    /**
     * Starts true but is overwritten on every execute.
     */
    @OutputVar(description = "Returns 'true' if the file or directory was successfully deleted or doesn&rsquo;t exists.")
    public boolean successful = true;


    @Override
    public void execute(IRuntimeEnvironment context) throws Exception {
        cutie.executeAsRoot = true;
        // single-quote the path so the shell treats it as one literal argument
        cutie.command = "rm -rf '" + String.valueOf(file).replace("'", "'\\''") + "'";
        cutie.execute(context);
        successful = cutie.resultCode == 0;
    }
}
