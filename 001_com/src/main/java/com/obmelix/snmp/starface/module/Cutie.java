package com.obmelix.snmp.starface.module;

import de.starface.bo.callhandling.actions.ModuleBusinessObject;
import de.starface.core.component.concurrent.ExecutorComponent;
import de.vertico.commons.io.CircularByteArrayOutputStream;
import de.vertico.starface.StarfaceReleaseInfo;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IAGIRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.module.core.runtime.functions.callHandling.audio.StopBackgroundPlayback;
import de.vertico.starface.module.core.runtime.functions.system.Execute4;
import de.vertico.starface.module.core.runtime.functions.system.ExecuteAsRoot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;
import org.apache.commons.lang.StringUtils;

/**
 * Runs command in one of three ways chosen by executeAs and puts the result in output, errorOutput
 * and resultCode.
 */
@Function(visibility = Visibility.Private)
public class Cutie implements IBaseExecutable {

	private static final String EXECUTE_USER = "moduleuser";

	private static final int DEFAULT_BUFFER_SIZE = 1024;
	private static final String SHELL_COMMAND = "Shell Command";

	private static final String ASTERISK_APPLICATION_COMMAND = "Asterisk Application Command";
	private static final String ASTERISK_CLI_COMMAND = "Asterisk CLI Command";
	
	/**
	 * Only the Asterisk application value is checked, ignoring case; any other value, the CLI one
	 * included, runs command as a shell command.
	 */
	@InputVar(possibleValues = { SHELL_COMMAND, ASTERISK_APPLICATION_COMMAND, ASTERISK_CLI_COMMAND })
	public String executeAs = SHELL_COMMAND;
	
	@InputVar
	public String command = "";
	
	@InputVar
	public boolean executeAsRoot = false; // Warning: one must know what is doing before anything
	
	/**
	 * On releases before 6.4.3, a value of zero or less still reads both streams but discards
	 * them, so output and errorOutput stay empty.
	 */
	@InputVar
	public int bufferSize = DEFAULT_BUFFER_SIZE;
	
	@OutputVar
	public String output = "";
	
	@OutputVar
	public String errorOutput = "";
	
	/**
	 * -10 means no active channel and -11 means an unparsable application command; otherwise this
	 * is the exit code of the process.
	 */
	@OutputVar
	public int resultCode = 0;

	
	private IRuntimeEnvironment context = null;

	@SuppressWarnings("deprecation")
	@Override
	public void execute(IRuntimeEnvironment context) throws Exception {
		this.context = context;
				
		long startTime = System.currentTimeMillis();

		// The application path ignores executeAsRoot and the release version.
		if(executeAs.equalsIgnoreCase(ASTERISK_APPLICATION_COMMAND)) {
			executeAsteriskApplicationCommand();
		} else if (isHardenedStarface()) {
			executeShellCommand();
		} else {
			context.getLog().debug("Executing " + executeAs + ": " + command);
			executeUnsecureShellCommand();
			context.getLog().debug("Execution took " + (System.currentTimeMillis() - startTime) + " ms");
		}
	}

	/**
	 * True from release 6.4.3 on: "6.4.2" gives false, "6.4.3" and "7.0" give true. Every part
	 * must be numeric, and a 6.4 version needs a third part, or this throws.
	 */
	private boolean isHardenedStarface() {
		String[] versionStrings = StarfaceReleaseInfo.getVersion().split(Pattern.quote("."));
		List<Integer> versionParts = new ArrayList<>(4);

		for (String versionString : versionStrings)
			versionParts.add(Integer.parseInt(versionString));

		if(versionParts.get(0) < 6)
			return false;

		if(versionParts.get(0) == 6 && versionParts.get(1) < 4)
			return false;

		if(versionParts.get(0) == 6 && versionParts.get(1) == 4 && versionParts.get(2) < 3)
			return false;

		return true;
	}

	/**
	 * The platform functions run the command on hardened releases. ExecuteAsRoot takes a file, so
	 * a root command is first written to a script.
	 */
	private void executeShellCommand() throws Exception {
		if (executeAsRoot) {
			// A random name keeps concurrent calls from writing the same script.
			String scriptFile = "/var/starface/module/modules/repo/" + UUID.randomUUID().toString() + ".sh";
			
			/*
			 * The command is saved to a script file,
			 * which is then launched as root.
			 */
			PrintWriter writer = new PrintWriter(scriptFile, "UTF-8");
			writer.println("#!/bin/bash");
			writer.println(command);
			writer.flush();
			writer.close();
			
			File script = new File(scriptFile);
			script.setExecutable(true);
			
			ExecuteAsRoot exe = new ExecuteAsRoot();
			exe.commandFile = scriptFile;
			exe.bufferSize = bufferSize;
			exe.execute(context);
			
			this.output = exe.output;
			this.errorOutput = exe.errorOutput;
			this.resultCode = exe.resultCode;
			
			Files.delete(Paths.get(scriptFile));
		} else {
			Execute4 exe = new Execute4();
			exe.command = command;
			exe.bufferSize = bufferSize;
			exe.execute(context);
			
			this.output = exe.output;
			this.errorOutput = exe.errorOutput;
			this.resultCode = exe.resultCode;
		}
	}

	/**
	 * Starts bash through sudo, as root or as the module user, and feeds command to it on stdin.
	 */
	private void executeUnsecureShellCommand() throws Exception {
		Process proc = null;
		
		if(executeAsRoot){
			/*
			 * run as root
			 */
			proc = Runtime.getRuntime().exec("sudo -u root  bash -s"); // starts a shell that reads the commands from stdin
			proc.getOutputStream().write(command.getBytes()); // send the command to the shell
			// Closing stdin ends the input, so bash exits after the last command.
			proc.getOutputStream().close();
		} else {
			/*
			 * run as user moduleuser (created if missing)
			 */
			Runtime.getRuntime().exec("useradd " + EXECUTE_USER).waitFor();
			
			proc = Runtime.getRuntime().exec("sudo -u " + EXECUTE_USER + " bash -s"); // starts a shell (bash) that reads the commands from stdin
			proc.getOutputStream().write(command.getBytes()); // send the command to the shell
			proc.getOutputStream().close();
		}
		
		ScheduledExecutorService executor = context.provider().fetch(ExecutorComponent.class).getExecutorService();
		// Each copier counts down once. After the process exits, the wait lasts at most 10
		// seconds, so a slow copier can leave the output incomplete.
		final CountDownLatch countdown = new CountDownLatch(2);
		
		if(bufferSize > 0){
			CircularByteArrayOutputStream errOut = new CircularByteArrayOutputStream(bufferSize);
			// Both streams are drained while the process runs, so a process that writes more than
			// the pipe holds cannot stall before waitFor returns.
			copyStream(executor, proc.getErrorStream(), errOut, countdown);
			
			CircularByteArrayOutputStream stdOut = new CircularByteArrayOutputStream(bufferSize);
			copyStream(executor, proc.getInputStream(), stdOut, countdown);
			
			resultCode = proc.waitFor();
			
			countdown.await(10, TimeUnit.SECONDS);

			// The bytes are decoded with the platform default charset.
			output = new String(stdOut.toByteArray());
			errorOutput = new String(errOut.toByteArray());
		} else {
			// the output is not kept, but still read, so that a command writing more than the pipe holds does not block
			copyStream(executor, proc.getErrorStream(), NullOutputStream.NULL_OUTPUT_STREAM, countdown);
			copyStream(executor, proc.getInputStream(), NullOutputStream.NULL_OUTPUT_STREAM, countdown);
			resultCode = proc.waitFor();
		}
	}

	/**
	 * An IOException ends the copy without a report. The finally block still counts the latch
	 * down, so the wait after exit does not run its full 10 seconds for a copier that failed.
	 */
	private void copyStream(ScheduledExecutorService executor, final InputStream in, final OutputStream out, final CountDownLatch countdown){
		executor.execute(new Runnable(){
			@Override
			public void run() {
				try{
					IOUtils.copy(in, out);
				}catch(IOException e){
				}finally{
					countdown.countDown();
				}
			}    		
		});
	}
	
	/**
	 * Runs "Name(params)" on the caller's channel as one application with a single parameter
	 * string.
	 */
	private void executeAsteriskApplicationCommand() throws Exception {
		/*
		 * Retrieve the channel id
		 * (if no channel, the AppCommand will not run and an error will be reported).
		 */
		UUID channelId = null;
		try {
			// A context that is not an AGI one fails the cast; the exception is caught and the
			// channel stays null.
			channelId = ((IAGIRuntimeEnvironment)context).getModelCall().getCaller().getCallLegId();
		} catch (Exception e) {
			// If no active channel, channelId will stay null
		}
		if(channelId == null) {
			context.getLog().error("Execute: No active channel exists. Execute as " + executeAs + " cannot operate without an active channel.");
			resultCode = -10;
			return;
		}
		
		/*
		 * Retrieve the command name and its parameters
		 */
		String asteriskCommand = StringUtils.substringBefore(command, "(");
		String asteriskParameters = null;
		boolean isSuccessfullyParsed = false; // see error message below for more details
		if(StringUtils.isNotBlank(asteriskCommand)) {
			if(!asteriskCommand.equals(command)) {
				// check that the parameters are enclosed in parentheses
				if(command.startsWith(asteriskCommand + "(") && command.endsWith(")")) {
					asteriskParameters = StringUtils.substringBeforeLast(StringUtils.substringAfter(command, "("), ")");
					isSuccessfullyParsed = true;
				}
			} else {
				// Here is the lucky case when the command has no parameters to provide
				isSuccessfullyParsed = true;
			}
		}
		
		/*
		 * Shout if the parsing was not successful.
		 */
		if(!isSuccessfullyParsed) {
			String message = "Cannot parse this Asterisk Application Command: " + command + ". Please check the syntax to ensure that it is correct; AppCommand(param1|param2()|...)";
			context.getLog().error(message);

			resultCode = -11;
			return;
		}
		
		/*
		 * Always stop background playback before executing the command.
		 */
		(new StopBackgroundPlayback()).execute((IAGIRuntimeEnvironment)context);
		
		// Parameters go as one element, which is null when the command has no parentheses.
		context.provider().fetch(ModuleBusinessObject.class)
			.executeAsteriskApplicationCommand(channelId, asteriskCommand, new String[] { asteriskParameters });
	}
}
