// Stand-in for the STARFACE host: runs a shell command, keeping the last bufferSize bytes of each stream.
package de.vertico.starface.module.core.runtime.functions.system;

import de.vertico.commons.io.CircularByteArrayOutputStream;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import org.apache.commons.io.IOUtils;

public class Execute4 implements IBaseExecutable {
	public String command = "";
	public int bufferSize = 1024;
	public String output = "";
	public String errorOutput = "";
	public int resultCode = 0;

	@Override
	public void execute(IRuntimeEnvironment context) throws Exception {
		run(context, "bash", "-c", command);
	}

	protected void run(IRuntimeEnvironment context, String... commandLine) throws Exception {
		context.getLog().debug("Executing " + String.join(" ", commandLine));
		final Process process = new ProcessBuilder(commandLine).start();
		process.getOutputStream().close();
		final CircularByteArrayOutputStream stdErr = new CircularByteArrayOutputStream(bufferSize);
		Thread errCopy = new Thread(() -> {
			try {
				IOUtils.copy(process.getErrorStream(), stdErr);
			} catch (Exception e) {
				// stream closed with the process
			}
		});
		errCopy.start();
		CircularByteArrayOutputStream stdOut = new CircularByteArrayOutputStream(bufferSize);
		IOUtils.copy(process.getInputStream(), stdOut);
		errCopy.join();
		resultCode = process.waitFor();
		output = new String(stdOut.toByteArray());
		errorOutput = new String(stdErr.toByteArray());
	}
}
