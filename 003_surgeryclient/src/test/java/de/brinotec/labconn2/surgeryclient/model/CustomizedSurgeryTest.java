package de.brinotec.labconn2.surgeryclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.commons.test.RandomOrderFactory;
import de.brinotec.labconn2.commons.test.RandomReportFactory;
import de.brinotec.labconn2.surgeryclient.SurgeryClientBuilder;
import de.brinotec.labconn2.surgeryclient.demo.FakeServerWithRandomReplies;
import de.brinotec.labconn2.surgeryclient.demo.HibernateMemDatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedDoctorFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView.DateEntity;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.model.filters.Gte;
import de.brinotec.labconn2.surgeryclient.model.filters.Lt;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DateRangeLazyDatabaseAccessImpl;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;
import de.brinotec.labconn2.surgeryclient.ui.PasswordDialog;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.ReportNavigation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main surgery in DEMO mode: in-memory database with random surgery and
 * doctors, {@link FakeServerWithRandomReplies} as laboratory server.
 */
public class CustomizedSurgeryTest {

	private SurgeryClientBuilder builder;
	private FakeServerWithRandomReplies fakeServer;
	private CustomizedSurgery surgery;
	private DateRangeLazyDatabaseAccessImpl<CustomizedReport> reports;

	/**
	 * The order matters: the DAO exists before finalizeDAO attaches the fake server, and the main
	 * surgery must be stored before its key exchange.
	 */
	@Before
	public void startDemo() throws Exception {
		builder = new SurgeryClientBuilder(null);
		builder.createServerDAO(new SurgeryDAOImplFactory(new HibernateMemDatabaseAdapterFactory()),
				new RandomCustomizedSurgeryFactory());
		fakeServer = new FakeServerWithRandomReplies();
		builder.finalizeDAO(fakeServer);
		surgery = builder.getSurgeryDAO().getMainSurgery();
		fakeServer.registerSurgeryAndDoKeyExchange(surgery);
		reports = builder.getSurgeryDAO().getReportAccess();
	}

	/**
	 * Every test gets a fresh in-memory database, so report counts start at zero.
	 */
	@After
	public void stopDemo() throws Exception {
		builder.close();
		new HibernateMemDatabaseAdapterFactory().deleteDatabase();
	}

	@Test
	public void keyExchangeThenDownloadedReportsAreStoredAndFollowUpsIntegrated() throws Exception {
		CustomizedSurgery stored = builder.getSurgeryDAO().getDatabaseAdapter().getObject(CustomizedSurgery.class, surgery.getId());
		assertTrue(stored.isPublicKeyPublished());
		assertEquals(surgery.getKeyPair().getPublic(), stored.getKeyPair().getPublic());
		assertEquals(surgery.getLaboratoryPublicKey(), stored.getLaboratoryPublicKey());
		assertFalse(surgery.isKeyExchangeRequired());

		fakeServer.enableRandomRepliesWithoutOrders(surgery);
		List<CustomizedReport> received;
		// The replies are random, so the number of rounds varies. Each round must bring reports,
		// because an empty round fails the test instead of looping forever.
		do {
			received = surgery.updateReportsFromServer();
			assertFalse(received.isEmpty());
		} while (findIncomplete(received) == null);
		for (CustomizedReport report : received)
			assertTrue(report.isPersisted());
		// Counted after all rounds, so only the follow-ups below can change it.
		int count = reports.getNumObjects();

		// the laboratory sends follow-ups for the incomplete reports
		CustomizedReport incomplete = findIncomplete(received);
		// Follow-ups are equal to reports already received and are stored over them, so the number
		// of stored reports stays the same.
		List<CustomizedReport> followUps = surgery.updateReportsFromServer();
		assertTrue(followUps.contains(incomplete));
		assertTrue(received.containsAll(followUps));
		assertEquals(count, reports.getNumObjects());
		// Reloaded from the database, so the stored copy is compared with the in-memory report.
		CustomizedReport reloaded = builder.getSurgeryDAO().getDatabaseAdapter().getObject(CustomizedReport.class, incomplete.getId());
		assertEquals(incomplete.getReportState(), reloaded.getReportState());
		assertEquals(incomplete.getResults().size(), reloaded.getResults().size());
	}

	@Test
	public void sentOrderIsAnsweredByTheLaboratory() throws Exception {
		CustomizedDoctor doctor = RandomCustomizedDoctorFactory.selectRandomActiveDoctor(surgery);
		CustomizedOrder order = new CustomizedOrder(RandomOrderFactory.createOrder(doctor.export()), doctor, null);
		// The order is inserted before it is sent. send returns the preliminary report that the
		// laboratory's answer later matches.
		order.insert();
		CustomizedReport preliminary = order.send();
		assertEquals(ReportState.PRELIMINARY, preliminary.getReportState());

		List<CustomizedReport> answers = surgery.updateReportsFromServer();
		assertEquals(Arrays.asList(preliminary), answers);
		assertEquals(1, reports.getNumObjects());
		// Once the answer arrives, the order is no longer held by the order access.
		assertEquals(0, builder.getSurgeryDAO().getOrderAccess().getNumObjects());
	}

	@Test
	public void finalReportReceivedAgainIsRefusedAndNotStoredTwice() throws Exception {
		Report report = RandomReportFactory.createReport(RandomCustomizedDoctorFactory.selectRandomActiveDoctor(surgery).export());
		report.setReportState(ReportState.FINAL);
		// The first receipt stores the FINAL report. The second receipt of the same order is
		// refused with IllegalArgumentException.
		surgery.receiveReport(report);
		try {
			surgery.receiveReport(report);
			fail("the stored final report takes no second report of its order");
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("state is FINAL"));
		}
		assertEquals(1, reports.getNumObjects());
	}

	@Test
	public void reportViewsGroupByDateAndFilterUnread() throws Exception {
		// The order dates span two years and the report dates are now. The groupings below follow
		// the order dates.
		CustomizedReport may10 = receive("1", Tools.date(2023, Calendar.MAY, 10).getTime(), new Date());
		receive("2", Tools.date(2023, Calendar.MAY, 20).getTime(), new Date());
		receive("3", Tools.date(2023, Calendar.JULY, 1).getTime(), new Date());
		receive("4", Tools.date(2024, Calendar.JANUARY, 15).getTime(), new Date());

		// The groups are listed newest first.
		assertEquals(Arrays.asList(2024, 2023), reports.getDateEntities(DateEntity.YEARS));
		// between is half-open, so 2024-01-15 falls outside 2023-01-01 to 2024-01-01.
		assertEquals(Arrays.asList(Calendar.JULY, Calendar.MAY), between(2023, Calendar.JANUARY, 2024, Calendar.JANUARY).getDateEntities(DateEntity.MONTHS));
		DateRangeLazyDatabaseView<CustomizedReport> may = between(2023, Calendar.MAY, 2023, Calendar.JUNE);
		assertEquals(Arrays.asList(20, 10), may.getDateEntities(DateEntity.DAYS));
		assertEquals(2, may.getObjects().size());

		// This filter is built with the time of showing. A report read after that time still
		// counts as unread in it.
		Filter unreadWhenShown = ReportNavigation.Selection.UNREAD.getAdditionalFilter(new Date());
		assertEquals(4, reports.restrict(unreadWhenShown).getNumObjects());
		// The sleep puts the read time after the date the filter above was built with.
		Thread.sleep(5);
		may10.markRead();
		// a shown unread view keeps the report, the next one leaves it out
		assertEquals(4, reports.restrict(unreadWhenShown).getNumObjects());
		DateRangeLazyDatabaseView<CustomizedReport> unread = reports.restrict(ReportNavigation.Selection.UNREAD.getAdditionalFilter(new Date()));
		assertEquals(3, unread.getNumObjects());
		assertFalse(unread.getObjects().contains(may10));
	}

	@Test
	public void oldReportsAreDeletedAfterTheThreshold() throws Exception {
		// The report dates are 15 days ago, 14 days ago and today.
		receive("1", new Date(), Tools.date(-15).getTime());
		CustomizedReport atThreshold = receive("2", new Date(), Tools.date(-14).getTime());
		CustomizedReport today = receive("3", new Date(), new Date());

		// With no threshold, nothing is deleted.
		surgery.setArchivingThreshold(null);
		surgery.deleteOldReports();
		assertEquals(3, reports.getNumObjects());

		// With a threshold of 14, only the 15-day-old report goes. The one exactly 14 days old is
		// kept.
		surgery.setArchivingThreshold(14);
		surgery.deleteOldReports();
		assertEquals(new HashSet<String>(Arrays.asList(atThreshold.getId(), today.getId())), ids(reports.getObjects()));
	}

	@Test
	public void accessNeedsTheUserInterfacePasswordIfOneIsSet() throws Exception {
		// An empty password grants access without showing a dialog.
		surgery.setUserInterfacePassword("");
		assertTrue(surgery.validateAccess(null));

		surgery.setUserInterfacePassword("geheim");
		assertFalse(validateAccessTyping("falsch"));
		assertTrue(validateAccessTyping("geheim"));
	}

	/**
	 * Each call takes a distinct order id, so no report counts as a follow-up of another.
	 */
	private CustomizedReport receive(String orderId, Date orderDate, Date reportDate) throws Exception {
		Report report = RandomReportFactory.createReport(RandomCustomizedDoctorFactory.selectRandomActiveDoctor(surgery).export());
		report.setOrderId(orderId);
		report.setOrderDate(orderDate);
		report.setReportDate(reportDate);
		return surgery.receiveReport(report);
	}

	/**
	 * The range is half-open: it starts on the first of fromMonth and ends before the first of
	 * toMonth. For example, MAY to JUNE 2023 covers May 1 to May 31.
	 */
	private DateRangeLazyDatabaseView<CustomizedReport> between(int fromYear, int fromMonth, int toYear, int toMonth) {
		return reports.restrict(new Gte(CoreBusinessObject.dateColumnName, Tools.date(fromYear, fromMonth, 1).getTime()),
				new Lt(CoreBusinessObject.dateColumnName, Tools.date(toYear, toMonth, 1).getTime()));
	}

	/**
	 * Returns null if every report is complete.
	 */
	private static CustomizedReport findIncomplete(List<CustomizedReport> reports) {
		for (CustomizedReport report : reports)
			if (!report.isComplete())
				return report;
		return null;
	}

	private static HashSet<String> ids(List<CustomizedReport> reports) {
		HashSet<String> result = new HashSet<String>();
		for (CustomizedReport report : reports)
			result.add(report.getId());
		return result;
	}

	/**
	 * Types the password into the password dialog and submits it; a dialog
	 * that stays open (password refused) is closed.
	 */
	private boolean validateAccessTyping(final String password) {
		// The Swing timer fires on the EDT every 50 ms while validateAccess blocks in the modal
		// dialog. It stops at the first dialog shown, types the password and submits it. If the
		// dialog is still showing, the password was refused, and closing the dialog lets
		// validateAccess return.
		Timer typist = new Timer(50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window window : Window.getWindows()) {
					if (window instanceof PasswordDialog && window.isShowing()) {
						((Timer) e.getSource()).stop();
						JPasswordField field = findPasswordField(window);
						field.setText(password);
						field.postActionEvent();
						if (window.isShowing())
							window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
					}
				}
			}
		});
		typist.start();
		try {
			return surgery.validateAccess(null);
		} finally {
			// This also stops the timer if no dialog ever appeared.
			typist.stop();
		}
	}

	/**
	 * A depth-first search that returns the first password field found, or null.
	 */
	private static JPasswordField findPasswordField(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JPasswordField)
				return (JPasswordField) component;
			if (component instanceof Container) {
				JPasswordField field = findPasswordField((Container) component);
				if (field != null)
					return field;
			}
		}
		return null;
	}
}
