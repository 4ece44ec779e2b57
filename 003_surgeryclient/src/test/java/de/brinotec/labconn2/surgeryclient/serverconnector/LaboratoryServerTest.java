/*
 * Runs a surgery client built in server mode against a LabServerStub on a local port, with an
 * in-memory Hibernate database behind the surgery DAO. start() creates an installed library folder
 * holding two jars, builds the DAO through SurgeryClientBuilder and starts the server with
 * passwords for the laboratory account and the surgery's customer id. It then points the main
 * surgery at that server. stop() stops the server, closes the builder and deletes the database.
 * The tests cover three things: publishing the surgery key and accepting the laboratory key by its
 * checksum, sending an order and downloading its report, and updating the libraries from the
 * server's site folder.
 */
package de.brinotec.labconn2.surgeryclient.serverconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.test.RandomOrderFactory;
import de.brinotec.labconn2.commons.updater.VersionFolderLibraryRepository;
import de.brinotec.labconn2.stubs.labserver.LabServerStub;
import de.brinotec.labconn2.surgeryclient.SurgeryClientBuilder;
import de.brinotec.labconn2.surgeryclient.demo.HibernateMemDatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedDoctorFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.validators.LaboratoryKeyChecksumValidator;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main surgery in SERVER mode against the stand-in for the laboratory's server, reached through
 * {@link XMLRPCServerConnectionFactory}; the installed folder holds libs-3.1.1.13.
 */
public class LaboratoryServerTest {

	/**
	 * Gives each test new installed and site directories, so the update test starts from the one
	 * libs folder written in start().
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File installed;
	private File site;
	private LabServerStub server;
	private SurgeryClientBuilder builder;
	private CustomizedSurgery surgery;

	@Before
	public void start() throws Exception {
		installed = folder.newFolder("installed");
		site = folder.newFolder("site");
		// The update test checks that this jar keeps its content in the new folder while
		// changed-1.jar does not carry over.
		write(new File(installed, "libs-3.1.1.13"), "kept-1.jar", "kept");
		write(new File(installed, "libs-3.1.1.13"), "changed-1.jar", "old");
		builder = new SurgeryClientBuilder(new VersionFolderLibraryRepository(installed, "libs-", "update"));
		builder.createServerDAO(new SurgeryDAOImplFactory(new HibernateMemDatabaseAdapterFactory()),
				new RandomCustomizedSurgeryFactory());
		builder.finalizeDAO(new XMLRPCServerConnectionFactory());
		surgery = builder.getSurgeryDAO().getMainSurgery();

		// The server accepts the laboratory account DEMOLAB with labpass and the surgery, under
		// its customer id, with secret; secret matches the password the surgery is given below.
		Map<String, String> passwords = new HashMap<String, String>();
		passwords.put("DEMOLAB", "labpass");
		passwords.put(surgery.getLabCustomerId(), "secret");
		// The server address is built from server.getPort() rather than from the 0 passed here.
		server = new LabServerStub(0, site, "DEMOLAB", passwords);
		surgery.setServerAddress("http://127.0.0.1:" + server.getPort() + "/LabConn2-Server/scc");
		surgery.setServerPassword("secret");
		surgery.setLaboratoryAccountName("DEMOLAB");
	}

	@After
	public void stop() throws Exception {
		server.stop();
		builder.close();
		new HibernateMemDatabaseAdapterFactory().deleteDatabase();
	}

	@Test
	public void surgeryKeyIsPublishedAndLaboratoryKeyValidatedByItsChecksum() throws Exception {
		// A second connection, logged in as the laboratory account, reads the surgery's key back
		// from the server, and it must equal the surgery's own public key.
		surgery.ensurePublicKeyPublication();
		assertEquals(surgery.getKeyPair().getPublic(), new XMLRPCServerConnectionFactory()
				.connectToServer(surgery.getServerAddress(), "DEMOLAB", "labpass").getPublicKey(surgery.getLabCustomerId()));

		LaboratoryKeyChecksumValidator validator = new LaboratoryKeyChecksumValidator(surgery);
		assertFalse(validator.validate("0000 0000 0000 0000 0000 0000 0000 0000 0000 0000"));
		// A rejected checksum leaves the key exchange still required; the checksum printed from
		// the server's laboratory key is accepted, and the surgery then holds that key.
		assertTrue(surgery.isKeyExchangeRequired());
		assertTrue(validator.validate(Cryptographer.getPrettyPrintedKeyChecksum(server.getLaboratoryKey())));
		assertEquals(server.getLaboratoryKey(), surgery.getLaboratoryPublicKey());
	}

	@Test
	public void sentOrderIsAnsweredAndItsReportDownloadedOnce() throws Exception {
		surgery.ensurePublicKeyPublication();
		// Keys are exchanged in both directions before the order is sent, the same two steps the
		// first test checks separately.
		surgery.validateLaboratoryThroughKeyChecksum("DEMOLAB", Cryptographer.getPrettyPrintedKeyChecksum(server.getLaboratoryKey()));
		CustomizedDoctor doctor = RandomCustomizedDoctorFactory.selectRandomActiveDoctor(surgery);
		CustomizedOrder order = new CustomizedOrder(RandomOrderFactory.createOrder(doctor.export()), doctor, null);
		order.insert();
		// send() returns the preliminary report that stands for the order until the laboratory
		// answers.
		CustomizedReport preliminary = order.send();

		// The first update returns exactly the preliminary report, whose stored copy now has the
		// laboratory's report type; a second update returns nothing, so the report is downloaded
		// once.
		assertEquals(Arrays.asList(preliminary), surgery.updateReportsFromServer());
		CustomizedReport stored = builder.getSurgeryDAO().getDatabaseAdapter().getObject(CustomizedReport.class, preliminary.getId());
		assertNotNull("the laboratory's report type", stored.getReportType());
		assertTrue(surgery.updateReportsFromServer().isEmpty());
	}

	@Test
	public void globalUpdateInstallsTheNewerLibsFolderAndRefusesAnOlderOne() throws Exception {
		// A libs folder with a higher version in the site folder is the update source; it is
		// installed with exactly its two jars.
		File newer = new File(site, "libs-3.1.1.14");
		write(newer, "kept-1.jar", "kept");
		write(newer, "changed-2.jar", "new");
		assertTrue(builder.updateClientFromGlobalServer());
		File updated = new File(installed, "libs-3.1.1.14");
		assertEquals("kept", read(new File(updated, "kept-1.jar")));
		assertEquals("new", read(new File(updated, "changed-2.jar")));
		assertEquals(2, updated.list().length);

		// restarted on the new folder
		new VersionFolderLibraryRepository(installed, "libs-", "update").cleanUp();
		// cleanUp on a new repository over the same folder, as after a restart, leaves only
		// libs-3.1.1.14.
		assertEquals(Arrays.asList("libs-3.1.1.14"), Arrays.asList(installed.list()));

		// After renaming, the site offers a version below the installed one, and the update throws
		// IllegalArgumentException with that version in its message.
		assertTrue(newer.renameTo(new File(site, "libs-3.1.1.12")));
		try {
			builder.updateClientFromGlobalServer();
			fail();
		}
		catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("3.1.1.12"));
		}
	}

	/**
	 * Creates the directory first, so callers can name a folder that does not exist yet; the
	 * content is written as UTF-8.
	 */
	private static void write(File dir, String name, String content) throws IOException {
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), content.getBytes("UTF-8"));
	}

	/**
	 * Decodes as UTF-8, the charset write uses.
	 */
	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
