package de.brinotec.labconn2.commons.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.localization.Local;

public class VersionFolderLibraryRepositoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * client and server are the two repository roots. site reads the server root and also feeds
	 * the download handler.
	 */
	private File client;
	private File server;
	private VersionFolderLibraryRepository site;
	private HttpServer downloads;
	private CommandFactory factory;

	/**
	 * Writes one library file, creating its version folder first. The ASCII content serves as the
	 * file's identity in the assertions.
	 */
	private static void writeJar(File versionFolder, String name, String content) throws IOException {
		versionFolder.mkdirs();
		Files.write(new File(versionFolder, name).toPath(), content.getBytes(StandardCharsets.US_ASCII));
	}

	@Before
	public void setUp() throws Exception {
		client = folder.newFolder("client");
		server = folder.newFolder("server");
		writeJar(new File(client, "libs-1.0.0.0"), "kept.jar", "kept library");
		writeJar(new File(client, "libs-1.0.0.0"), "old.jar", "old library");
		writeJar(new File(client, "libs-1.0.0.0"), "changed.jar", "library 1.0.0.0");
		writeJar(new File(server, "libs-1.0.0.1"), "kept.jar", "kept library");
		writeJar(new File(server, "libs-1.0.0.1"), "new.jar", "new library");
		// same name, new content
		writeJar(new File(server, "libs-1.0.0.1"), "changed.jar", "library 1.0.0.1");
		site = new VersionFolderLibraryRepository(server, "libs-", "update");

		// the update site's download address answers "?file=<library name>"
		downloads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		downloads.createContext("/download", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The library name is everything after the "file=" prefix, so "file=new.jar" gives
				// "new.jar". It is used without URL decoding.
				String name = exchange.getRequestURI().getQuery().substring("file=".length());
				byte[] content = Tools.getStreamContent(site.getLibraryAsStream(name));
				exchange.sendResponseHeaders(200, content.length);
				exchange.getResponseBody().write(content);
				exchange.close();
			}
		});
		downloads.start();
		factory = new URLCommandFactory("http://127.0.0.1:" + downloads.getAddress().getPort() + "/download");
	}

	@After
	public void tearDown() {
		// Stopping with a delay of 0 ends the server at once after each test.
		downloads.stop(0);
	}

	@Test
	public void updateKeepsAndAddsLibrariesCommitsTheNewVersionAndCleansUp() throws Exception {
		VersionFolderLibraryRepository repo = new VersionFolderLibraryRepository(client, "libs-", "update");
		assertTrue(repo.updateUsing(site, factory, null));

		File committed = new File(client, "libs-1.0.0.1");
		String[] libraries = committed.list();
		Arrays.sort(libraries);
		// old.jar, which exists only on the client, is not carried into the new version folder.
		// The kept jar and the changed jar are.
		assertEquals(Arrays.asList("changed.jar", "kept.jar", "new.jar"), Arrays.asList(libraries));
		assertEquals("new library", new String(Files.readAllBytes(new File(committed, "new.jar").toPath()),
				StandardCharsets.US_ASCII));
		assertEquals("library 1.0.0.1", new String(Files.readAllBytes(new File(committed, "changed.jar").toPath()),
				StandardCharsets.US_ASCII));
		// After a successful update, the "update" working folder no longer exists.
		assertFalse(new File(client, "update").exists());

		// at the next start
		VersionFolderLibraryRepository restarted = new VersionFolderLibraryRepository(client, "libs-", "update");
		assertEquals("1.0.0.1", restarted.getVersion().toString());
		restarted.cleanUp();
		assertFalse(new File(client, "libs-1.0.0.0").exists());
		assertFalse(restarted.updateUsing(site, factory, null));
	}

	@Test
	public void libraryNotMatchingItsChecksumOrLeavingTheUpdateFolderFails() throws Exception {
		VersionFolderLibraryRepository repo = new VersionFolderLibraryRepository(client, "libs-", "update");
		// the download differs from the library the site announced, in content but not in length
		File newJar = new File(server, "libs-1.0.0.1/new.jar");
		// "NEW LIBRARY" has the same 11 characters as "new library", so only the checksum can tell
		// the download apart.
		writeJar(newJar.getParentFile(), "new.jar", "NEW LIBRARY");
		try {
			repo.updateUsing(site, factory, null);
			fail("corrupt library installed");
		} catch (IllegalStateException e) {
			// The expected message names the checksum the site announces for new.jar and the
			// checksum of the file as now written and served.
			assertEquals(Local.getMessage("updater.library.mismatch.input", site.getLibrary("new.jar").getChecksum(),
					Tools.calculateChecksum(newJar)), e.getMessage());
		}
		assertFalse(new File(client, "libs-1.0.0.1").exists());

		try {
			// The name "../evil.jar" would resolve beside the update folder. It must fail with
			// FileNotFoundException and leave no evil.jar in the client root.
			repo.addLibrary(new Library("../evil.jar", 4, 0), new ByteArrayInputStream(new byte[4]));
			fail("library written outside the update folder");
		} catch (FileNotFoundException e) {
			assertFalse(new File(client, "evil.jar").exists());
		}
	}
}
