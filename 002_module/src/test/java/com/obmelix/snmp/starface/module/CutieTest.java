package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.starface.bo.callhandling.actions.ModuleBusinessObject;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.StarfaceHost;

class CutieTest {
	private static final File SETTINGS = new File("../stubs/starface.properties");
	/**
	 * Root scripts are expected to be written here and removed afterwards, so the folder's listing
	 * must match before and after.
	 */
	private static final File REPO = new File("/var/starface/module/modules/repo");

	/**
	 * Runs Cutie against a host built from the stubs settings; the "version" setting decides how a
	 * shell command is started.
	 */
	private static Cutie run(StarfaceHost host, String executeAs, boolean executeAsRoot, String command) throws Exception {
		Cutie cutie = new Cutie();
		cutie.executeAs = executeAs;
		cutie.executeAsRoot = executeAsRoot;
		cutie.command = command;
		cutie.execute(host);
		return cutie;
	}

	@Test
	void runsShellCommandThroughExecute4() throws Exception {
		Cutie cutie = run(StarfaceHost.load(SETTINGS, "version", "7.0.0.12"), "Shell Command", false, "id -un; echo failed >&2; exit 3");
		assertEquals("root\n", cutie.output);
		assertEquals("failed\n", cutie.errorOutput);
		assertEquals(3, cutie.resultCode);
	}

	@Test
	void runsRootScriptFromRepoAndDeletesIt() throws Exception {
		List<String> before = Arrays.asList(REPO.list());
		// "dirname $0" prints the script's own folder, which shows the script ran from REPO.
		Cutie cutie = run(StarfaceHost.load(SETTINGS, "version", "6.5.0.1"), "Shell Command", true, "id -un; dirname $0");
		assertEquals("root\n" + REPO + "\n", cutie.output);
		assertEquals(before, Arrays.asList(REPO.list()));
	}

	@Test
	void runsThroughSudoBefore643() throws Exception {
		StarfaceHost host = StarfaceHost.load(SETTINGS, "version", "5.8.4.1");
		assertEquals("moduleuser\n", run(host, "Shell Command", false, "id -un").output);
		// As root below 6.4.3 it runs under bash, so $0 is "bash" and not a script path.
		assertEquals("root\nbash\n", run(host, "Shell Command", true, "id -un; echo $0").output);

		Cutie quiet = new Cutie();
		// With bufferSize 0 no output is kept, yet 100000 lines must not stop the command from
		// ending with its exit code within 30 seconds.
		quiet.bufferSize = 0;
		quiet.command = "seq 100000; exit 4";
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> quiet.execute(host));
		assertEquals(4, quiet.resultCode);
	}

	@Test
	void sendsApplicationCommandToTheCallersLeg() throws Exception {
		StarfaceHost host = StarfaceHost.load(SETTINGS);
		// "App(a|b)" gives application "App" and one parameter "a|b"; the pipe does not split it.
		assertEquals(0, run(host, "Asterisk Application Command", false, "App(a|b)").resultCode);
		ModuleBusinessObject asterisk = host.fetch(ModuleBusinessObject.class);
		assertEquals(host.getModelCall().getCaller().getCallLegId(), asterisk.channel);
		assertEquals("App", asterisk.application);
		assertArrayEquals(new String[] { "a|b" }, asterisk.parameters);
	}

	@Test
	void refusesApplicationCommandWithoutCallOrWithBadSyntax() throws Exception {
		// A null caller leg means no active call: result -10, a log line and nothing sent.
		StarfaceHost noCall = StarfaceHost.load(SETTINGS, "caller.leg", null);
		assertEquals(-10, run(noCall, "Asterisk Application Command", false, "App(a|b)").resultCode);
		assertTrue(noCall.logged.stream().anyMatch(line -> line.contains("No active channel")));
		assertNull(noCall.fetch(ModuleBusinessObject.class).application);

		StarfaceHost host = StarfaceHost.load(SETTINGS);
		// An unclosed parenthesis cannot be parsed: result -11 and nothing sent.
		assertEquals(-11, run(host, "Asterisk Application Command", false, "App(a").resultCode);
		assertTrue(host.logged.stream().anyMatch(line -> line.contains("Cannot parse")));
		assertNull(host.fetch(ModuleBusinessObject.class).application);
	}
}
