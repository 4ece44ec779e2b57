package de.brinotec.labconn2.surgeryclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.Tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the installed program (the folder the build lays out in target/install) in a JVM of its own, the way the
 * README starts it, and looks at its main window.
 */
public class DemoStartIT {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void demoModeShowsTheMainWindowWithDownloadedReports() throws Exception {
		// The directory of the test classes; its parent is the build folder that holds "install".
		File testClasses = new File(DemoStartIT.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File installation = new File(testClasses.getParentFile(), "install");
		File workingDirectory = folder.getRoot();
		// The program runs in a copy, so anything it writes stays inside the temporary folder.
		copy(installation, workingDirectory);
		FileWriter config = new FileWriter(new File(workingDirectory, "config.properties"));
		// Runs the client in DEMO networking mode.
		config.write("networking.mode=DEMO\n");
		config.close();

		// Starts the same Java as the test. bootstrap.jar is resolved against the working
		// directory, and the test classes supply the probe.
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				"bootstrap.jar" + File.pathSeparator + testClasses, InstalledProgramProbe.class.getName())
				.directory(workingDirectory).redirectErrorStream(true).start();
		// The output is read before waiting, so a full pipe cannot stall the child process.
		String output = new String(Tools.getStreamContent(program.getInputStream()), "UTF-8");
		// Passing the output as the message puts the program's log into any failure report.
		assertTrue(output, program.waitFor(120, TimeUnit.SECONDS));
		assertEquals(output, 0, program.exitValue());

		// the random reports arrive unread and the tree shows them by year
		assertTrue(output, output.contains("window: LabConn2"));
		// A tree row of exactly four digits is a year group.
		assertTrue(output, Pattern.compile("^tree: \\d{4}$", Pattern.MULTILINE).matcher(output).find());
	}

	private static void copy(File source, File target) throws IOException {
		// listFiles gives null when the install folder does not exist, so this needs the
		// installation to be built first.
		for (File file : source.listFiles()) {
			File copy = new File(target, file.getName());
			if (file.isDirectory()) {
				copy.mkdir();
				copy(file, copy);
			} else {
				Tools.copyFile(file, copy);
			}
		}
	}
}
