/*
 * Starts SurgeryClientBuilder nodes that join one cluster through the JGroups factory. A server
 * node gets a DAO on the in-memory database with a random surgery, and a client node reads the
 * server's data through a client DAO. The tests check that changes made on the client reach the
 * server and its observers, that a second server is refused, and that server changes reach the
 * client's observers until the server ends. They also check that a LAN update copies the server's
 * library folder to the client. Nodes kept in the fields are closed after each test, and the
 * in-memory database is deleted so the next server creates a new surgery.
 */
package de.brinotec.labconn2.surgeryclient.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.brinotec.labconn2.commons.updater.VersionFolderLibraryRepository;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.SurgeryClientBuilder;
import de.brinotec.labconn2.surgeryclient.demo.FakeServerWithRandomReplies;
import de.brinotec.labconn2.surgeryclient.demo.HibernateMemDatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.observers.DatabaseViewObserver;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImpl;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;
import de.brinotec.labconn2.surgeryclient.remote.jgroups.JGroupsNetworkingFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A SERVER and a CLIENT node joined as {@link SurgeryClientBuilder} joins them, over the loopback stack of the
 * test resources (udp.xml: TCP on 127.0.0.1).
 */
public class SurgeryClientNetworkingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SurgeryClientBuilder server;
	private SurgeryClientBuilder client;

	@After
	public void stop() throws Exception {
		if (client != null)
			client.close();
		if (server != null)
			server.close();
		// Removes the server's data so the next test starts with a new surgery.
		new HibernateMemDatabaseAdapterFactory().deleteDatabase();
	}

	@Test
	public void clientReadsAndChangesTheServersDataAndASecondServerIsRefused() throws Exception {
		server = start(null, true);
		client = start(null, false);
		// After joining, the client must already see the server as online.
		assertTrue(client.getNetworking().isServerOnline());
		SurgeryDAOImpl serverDao = server.getSurgeryDAO();
		SurgeryDAOImpl dao = (SurgeryDAOImpl) client.createClientDAO();
		assertEquals(serverDao.getMainSurgery().getName(), dao.getMainSurgery().getName());
		// The client's doctors must equal the server's, compared by id, name and active flag.
		assertEquals(describe(serverDao.getDoctorAccess().getObjects()), describe(dao.getDoctorAccess().getObjects()));

		final List<String> seenOnServer = new ArrayList<String>();
		// Records each change of the main surgery seen on the server side.
		serverDao.getMainSurgery().addObserver(new SimpleDataObjectObserver<CustomizedSurgery>() {
			@Override
			public void changed(CustomizedSurgery updated, CustomizedSurgery original) {
				seenOnServer.add(updated.getName());
			}
		});
		CustomizedSurgery surgery = dao.getMainSurgery();
		// The clone holds the state before the rename and is passed to commit with the changed
		// surgery.
		CustomizedSurgery old = surgery.clone();
		surgery.setName("Praxis im LAN");
		surgery.commit(old);
		CustomizedDoctor added = surgery.registerDoctor("123456601", "Dr. LAN", true);
		// The new doctor is looked up again through the client DAO and updated there, which also
		// sets it inactive.
		dao.getDoctorAccess().resolveIdToObject(added.getId()).update("123456601", "Dr. LAN-Neu", false);

		// Exactly one notification, for the rename; the doctor changes do not reach this surgery
		// observer.
		assertEquals(Arrays.asList("Praxis im LAN"), seenOnServer);
		// Read from the server's own database adapter.
		assertEquals("Praxis im LAN", serverDao.getDatabaseAdapter().getObject(CustomizedSurgery.class, surgery.getId()).getName());
		assertEquals(describe(dao.getDoctorAccess().getObjects()), describe(serverDao.getDoctorAccess().getObjects()));
		assertEquals("Dr. LAN-Neu", serverDao.getDatabaseAdapter().getObject(CustomizedDoctor.class, added.getId()).getName());

		// A third node joins while a server is online; its attempt to become a server must fail
		// with the localized duplicate-server message.
		SurgeryClientBuilder second = start(null, false);
		try {
			second.createServerDAO(new SurgeryDAOImplFactory(new HibernateMemDatabaseAdapterFactory()), null);
			fail();
		} catch (IllegalStateException e) {
			assertEquals(Local.getMessage("network.duplicate.server"), e.getMessage());
		} finally {
			// This node is not stored in a field, so its networking is closed here whether or not
			// the attempt failed.
			second.getNetworking().close();
		}
	}

	@Test
	public void serverChangesReachTheClientsObserversUntilTheServerEnds() throws Exception {
		server = start(null, true);
		client = start(null, false);
		SurgeryDAOImpl dao = (SurgeryDAOImpl) client.createClientDAO();
		final List<String> events = new ArrayList<String>();
		// Records every report that the client sees added or deleted.
		dao.getReportAccess().addObserver(new DatabaseViewObserver<CustomizedReport>() {
			@Override
			public void objectAdded(CustomizedReport report) {
				events.add("added " + report.getId());
			}

			@Override
			public void objectDeleted(CustomizedReport report) {
				events.add("deleted " + report.getId());
			}
		});

		FakeServerWithRandomReplies laboratory = new FakeServerWithRandomReplies();
		// The server's DAO is finalized with a fake laboratory, which is then set up to send
		// replies without orders for the surgery.
		server.finalizeDAO(laboratory);
		CustomizedSurgery surgery = server.getSurgeryDAO().getMainSurgery();
		laboratory.registerSurgeryAndDoKeyExchange(surgery);
		laboratory.enableRandomRepliesWithoutOrders(surgery);
		List<String> expected = new ArrayList<String>();
		// Every report received on the server must appear as added on the client, in the same
		// order, by the time updateReportsFromServer returns.
		for (CustomizedReport report : surgery.updateReportsFromServer())
			expected.add("added " + report.getId());
		assertEquals(expected, events);

		CustomizedReport report = server.getSurgeryDAO().getReportAccess().getFirst();
		// The client's copy of the same report, found by id.
		CustomizedReport onClient = dao.getReportAccess().resolveIdToObject(report.getId());
		final List<CustomizedReport> changed = new ArrayList<CustomizedReport>();
		onClient.addObserver(new SimpleDataObjectObserver<CustomizedReport>() {
			@Override
			public void changed(CustomizedReport updated, CustomizedReport original) {
				changed.add(updated);
			}
		});
		report.markRead();
		// The client observer gets the client's own object as the updated report, which now
		// carries the server's read date.
		assertEquals(Arrays.asList(onClient), changed);
		assertEquals(report.getLastReadDate(), onClient.getLastReadDate());
		String id = report.getId();
		report.delete();
		// The deletion on the server is the last event the client sees.
		assertEquals("deleted " + id, events.get(events.size() - 1));

		server.close();
		// Cleared so the @After method does not close the server a second time.
		server = null;
		// Polls up to 100 times, 100 ms apart, giving the client about ten seconds to notice that
		// the server is gone.
		for (int i = 0; i < 100 && client.getNetworking().isServerOnline(); i++)
			Thread.sleep(100);
		assertFalse(client.getNetworking().isServerOnline());
		try {
			// With the server offline, the client DAO fails with the localized offline message
			// instead of returning a count.
			dao.getReportAccess().getNumObjects();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(Local.getMessage("networking.error.server.offline"), e.getMessage());
		}
	}

	@Test
	public void lanUpdateBringsTheServersLibrariesToTheClient() throws Exception {
		File serverFolder = folder.newFolder("server");
		write(new File(serverFolder, "libs-3.1.1.14"), "kept-1.jar", "kept");
		write(new File(serverFolder, "libs-3.1.1.14"), "added-2.jar", "new");
		File clientFolder = folder.newFolder("client");
		write(new File(clientFolder, "libs-3.1.1.13"), "kept-1.jar", "kept");
		write(new File(clientFolder, "libs-3.1.1.13"), "dropped-1.jar", "old");
		server = start(serverFolder, true);
		client = start(clientFolder, false);
		// Before the update, the client already sees the server's newer version in the network
		// state.
		assertEquals(new Version("3.1.1.14"), client.getNetworking().getState().getVersion());

		assertTrue(client.updateClientFromLocalServer());
		File updated = new File(clientFolder, "libs-3.1.1.14");
		List<String> names = Arrays.asList(updated.list());
		Collections.sort(names);
		// The new folder holds exactly the server's two files; the listing is sorted because
		// File.list guarantees no order.
		assertEquals(Arrays.asList("added-2.jar", "kept-1.jar"), names);
		assertEquals("new", new String(Files.readAllBytes(new File(updated, "added-2.jar").toPath()), "UTF-8"));
		// A fresh repository over the client folder now reports the newer version.
		assertEquals(new Version("3.1.1.14"), new VersionFolderLibraryRepository(clientFolder, "libs-", "update").getVersion());
	}

	/**
	 * A node in the cluster; a server gets a DAO on the in-memory database with a random surgery.
	 */
	private static SurgeryClientBuilder start(File installed, boolean asServer) throws Exception {
		// Without a folder the builder gets no library repository; otherwise the repository reads
		// the libs- version folders.
		SurgeryClientBuilder builder = new SurgeryClientBuilder(installed == null ? null
				: new VersionFolderLibraryRepository(installed, "libs-", "update"));
		// Every node joins the cluster first, and only a server node then creates a DAO.
		builder.connectToCluster(new JGroupsNetworkingFactory());
		if (asServer)
			builder.createServerDAO(new SurgeryDAOImplFactory(new HibernateMemDatabaseAdapterFactory()),
					new RandomCustomizedSurgeryFactory());
		return builder;
	}

	/**
	 * Doctors as id, name and active flag; unlike the other tests, the surgery id is left out.
	 */
	private static List<String> describe(List<CustomizedDoctor> doctors) {
		List<String> result = new ArrayList<String>();
		for (CustomizedDoctor doctor : doctors)
			result.add(doctor.getId() + " " + doctor.getName() + " " + doctor.isActive());
		return result;
	}

	private static void write(File dir, String name, String content) throws IOException {
		// Creates the version folder on first use.
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), content.getBytes("UTF-8"));
	}
}
