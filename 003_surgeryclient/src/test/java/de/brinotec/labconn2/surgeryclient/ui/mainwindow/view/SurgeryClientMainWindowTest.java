/*
 * Drives the main window end to end on a DEMO surgery: startDemo builds it over an in-memory
 * database and FakeServerWithRandomReplies, does the key exchange and downloads two rounds of
 * random reports. It then opens the window and waits for its UI logger. Tests change state through
 * the window's components or through onEdt, find dialogs with waitForWindow or waitFor, and follow
 * clicks with flush so that work queued on the event dispatch thread has run before an assertion.
 * Expected outcomes are read straight from the DAO (dao, stored, expected) and compared with the
 * tree, the table and the dialogs, mostly by id sets. stopDemo disposes every other window, closes
 * the builder, deletes the database and fails the test if any thread left an uncaught exception.
 */
package de.brinotec.labconn2.surgeryclient.ui.mainwindow.view;

import static de.brinotec.labconn2.commons.swing.SwingDriver.field;
import static de.brinotec.labconn2.commons.swing.SwingDriver.findAll;
import static de.brinotec.labconn2.commons.swing.SwingDriver.flush;
import static de.brinotec.labconn2.commons.swing.SwingDriver.isEnabled;
import static de.brinotec.labconn2.commons.swing.SwingDriver.labelled;
import static de.brinotec.labconn2.commons.swing.SwingDriver.message;
import static de.brinotec.labconn2.commons.swing.SwingDriver.onEdt;
import static de.brinotec.labconn2.commons.swing.SwingDriver.press;
import static de.brinotec.labconn2.commons.swing.SwingDriver.texts;
import static de.brinotec.labconn2.commons.swing.SwingDriver.type;
import static de.brinotec.labconn2.commons.swing.SwingDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.ldt.LDTCharset;
import de.brinotec.labconn2.commons.ldt.exporter.LDTReportExporter;
import de.brinotec.labconn2.commons.ldt.exporter.template.LD3ReportTemplate;
import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.swing.SwingDriver;
import de.brinotec.labconn2.commons.swing.dialogs.ADialog;
import de.brinotec.labconn2.commons.swing.dialogs.MessageDialog;
import de.brinotec.labconn2.commons.test.RandomReportFactory;
import de.brinotec.labconn2.commons.test.RandomResultFactory;
import de.brinotec.labconn2.commons.updater.VersionFolderLibraryRepository;
import de.brinotec.labconn2.surgeryclient.SurgeryClientBuilder;
import de.brinotec.labconn2.surgeryclient.demo.FakeServerWithRandomReplies;
import de.brinotec.labconn2.surgeryclient.demo.HibernateMemDatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.AppointmentDialog;
import de.brinotec.labconn2.surgeryclient.model.dialogs.PatientDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes.HealthInsuranceDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes.NonHealthInsuranceDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.editors.DoctorEditor;
import de.brinotec.labconn2.surgeryclient.model.dialogs.editors.SurgeryEditor;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.DoctorWizard;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.LaboratoryKeyValidationWizard;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.OrderWizard;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.SurgeryGovernmentalIdWizard;
import de.brinotec.labconn2.surgeryclient.model.filters.Eq;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImpl;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;
import de.brinotec.labconn2.surgeryclient.ui.PasswordDialog;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.MultiTable;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ReportDisplayHeader;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ReportDisplayView;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ValueResultSliderTableCellRenderer;
import de.brinotec.labconn2.surgeryclient.ui.tableviews.CBOGroupObservingSameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.DateGroupedTreeModel;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.SurgeryDAODateRangeNode;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.ReportNavigation.Selection;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.SurgeryTreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's jobs on a DEMO-mode surgery built as Starter's DEMO mode builds it, driven through the window's
 * components: modal dialogs run on the event dispatch thread, the test acts through it.
 */
public class SurgeryClientMainWindowTest {

	/**
	 * Holds the installation folder and the files that tests export to or import from; JUnit
	 * removes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SurgeryClientBuilder builder;
	private CustomizedSurgery surgery;
	private SurgeryClientMainWindow window;
	private SurgeryTreeView treeView;
	private JTree tree;
	/**
	 * Synchronized because the handler may add to it from any thread, the event dispatch thread
	 * included, while stopDemo reads it on the test thread.
	 */
	private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());

	@Before
	public void startDemo() throws Exception {
		// Collects exceptions from threads without their own handler, so an exception thrown on
		// the event dispatch thread fails the test in stopDemo instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				uncaught.add(e);
			}
		});
		// an installed program: About shows the version of its library folder
		File installation = folder.newFolder();
		// An empty folder is enough here: aboutShowsTheInstalledVersion only expects the version
		// taken from its name.
		new File(installation, "libs-3.1.1.13").mkdir();
		builder = new SurgeryClientBuilder(new VersionFolderLibraryRepository(installation, "libs-", "update"));
		builder.createServerDAO(new SurgeryDAOImplFactory(new HibernateMemDatabaseAdapterFactory()), new RandomCustomizedSurgeryFactory());
		builder.initializeArchivingTimer();
		FakeServerWithRandomReplies fakeServer = new FakeServerWithRandomReplies();
		builder.finalizeDAO(fakeServer);
		surgery = builder.getSurgeryDAO().getMainSurgery();
		// The key exchange comes before random replies are enabled; the two downloads then store
		// reports, so the window opens on existing data.
		fakeServer.registerSurgeryAndDoKeyExchange(surgery);
		fakeServer.enableRandomRepliesWithoutOrders(surgery);
		surgery.updateReportsFromServer();
		surgery.updateReportsFromServer();
		window = builder.createMainWindow(null, true);
		// displayMainWindow must report success, and waitForWindow blocks until the window is
		// actually showing.
		assertTrue(builder.displayMainWindow());
		waitForWindow(SurgeryClientMainWindow.class);
		// Polls at most 100 times with 50 ms pauses, about 5 s, and goes on silently if the logger
		// is still null.
		for (int i = 0; i < 100 && builder.getUiLogger() == null; i++)
			Thread.sleep(50); // the window, once opened, shows the program's messages
		// Both are read once; every tree helper below uses this tree and reads its model on the
		// event dispatch thread.
		treeView = window.getSurgeryTreeView();
		tree = treeView.getReportNavigation().getTree();
	}

	@After
	public void stopDemo() throws Exception {
		// Every window other than the main one is disposed, then the builder is closed, both on
		// the event dispatch thread; the main window itself is not disposed in this method.
		onEdt(new Callable<Void>() {
			public Void call() {
				for (Window shown : Window.getWindows())
					if (shown != window)
						shown.dispose();
				builder.close();
				return null;
			}
		});
		new HibernateMemDatabaseAdapterFactory().deleteDatabase();
		// The default handler is reset before the assertion, so a failing assertion does not leave
		// it installed for later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("exceptions on the event dispatch thread", Collections.emptyList(), uncaught);
	}

	@Test
	public void treeShowsTheReportsOfEachCategoryAndDoctorByDateAndTheTableOpensThem() throws Exception {
		// Three reports with order dates today, three days ago and 400 days ago, so categories
		// with different date ranges hold different reports.
		receive(new Date(), Tools.date(-1).getTime());
		receive(Tools.date(-3).getTime(), Tools.date(-2).getTime());
		receive(Tools.date(-400).getTime(), Tools.date(-399).getTime());
		// For each category the tree's root is named after it and holds exactly the reports
		// expected() derives from its range; id sets make the comparison independent of order.
		for (Selection category : Selection.values()) {
			select(treeView.getReportNavigation().getSelector(), category);
			assertEquals(category.toString(), root().toString());
			assertEquals(ids(expected(category, null)), ids(reportsUnder(root())));
		}
		CustomizedDoctor doctor = activeDoctor();
		// Choosing a doctor narrows the tree to that doctor's reports, checked against the ARCHIVE
		// category's range.
		select(treeView.getDoctorSelection(), doctor);
		assertEquals(ids(expected(Selection.ARCHIVE, doctor)), ids(reportsUnder(root())));

		// year, month and day nodes; a day's reports in the table
		TreePath day = new TreePath(root());
		// Three steps down the first child reach year, month and day, the depth at which
		// reportsUnder finds reports.
		for (int level = 0; level < 3; level++)
			day = day.pathByAddingChild(child(day.getLastPathComponent(), 0));
		selectPath(day);
		final JTable table = reportTable();
		assertTrue(table.isShowing());
		List<CustomizedReport> rows = new ArrayList<CustomizedReport>();
		// Column 0 holds the CustomizedReport object itself, which gives the table's rows in
		// order.
		for (int row = 0; row < table.getRowCount(); row++)
			rows.add((CustomizedReport) table.getValueAt(row, 0));
		assertEquals(ids(reportsUnder(day.getLastPathComponent())), ids(rows));

		// a double click on a row opens its report
		onEdt(new Callable<Void>() {
			public Void call() {
				table.setRowSelectionInterval(0, 0);
				// The click lands 2 pixels inside row 0, column 1, and its click count of 2 makes
				// it a double click.
				Rectangle cell = table.getCellRect(0, 1, true);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
				return null;
			}
		});
		// Opening the row also moves the tree's selection to that report.
		assertEquals(rows.get(0).getId(), ((CustomizedReport) selected()).getId());
		assertTrue(find(window, ReportDisplayView.class).isShowing());
	}

	@Test
	public void reportShowsHeaderTablesSliderCommentsAndPathologicalOnesAndIsMarkedRead() throws Exception {
		// Five results: createCompleteResult gets true for three of them and false for outside,
		// which also carries a comment; a further result completes the list.
		Report report = RandomReportFactory.createReport(activeDoctor().export());
		Result outside = RandomResultFactory.createCompleteResult(RandomResultFactory.createValueResult(), false);
		outside.setComment("Kontrolle in vier Wochen");
		report.setResults(new ArrayList<Result>(Arrays.asList(
				RandomResultFactory.createCompleteResult(RandomResultFactory.createValueResult(), true), outside,
				RandomResultFactory.createCompleteResult(RandomResultFactory.createNormalTextResult(), true),
				RandomResultFactory.createCompleteResult(RandomResultFactory.createTextResult(), true),
				RandomResultFactory.createFurtherResult())));
		final CustomizedReport shown = receive(report);
		selectInTree(shown);

		assertTrue(texts(find(window, ReportDisplayHeader.class), JLabel.class).contains(shown.getDisplayIdString()));
		final MultiTable tables = find(window, MultiTable.class);
		// The two value results share the first table, and each other result fills a table of one
		// row.
		assertEquals(Arrays.asList(2, 1, 1, 1), rowCounts(tables));
		final JTable values = findAll(tables, JTable.class).get(0);
		// Row 1 of the value table is the result with the comment, as the hover below relies on;
		// its column 7 uses the slider renderer, which yields a label with an icon.
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return ((JLabel) values.prepareRenderer(values.getCellRenderer(1, 7), 1, 7)).getIcon() != null
						&& values.getCellRenderer(1, 7) instanceof ValueResultSliderTableCellRenderer;
			}
		}));

		// hovering the comment cell shows the comment
		onEdt(new Callable<Void>() {
			public Void call() {
				Rectangle cell = values.getCellRect(1, 2, true);
				// A move to the centre of the comment cell of row 1 makes a text area with the
				// comment appear, which waitForText polls for.
				values.dispatchEvent(new MouseEvent(values, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
						(int) cell.getCenterX(), (int) cell.getCenterY(), 0, false));
				return null;
			}
		});
		waitForText(outside.getComment());

		// pathological results only
		click(find(find(window, ReportDisplayView.class), JCheckBox.class));
		// The view's first check box filters to pathological results: two tables of one row
		// remain, and the titled border three parents up reads the message for 3.
		assertEquals(Arrays.asList(1, 1), rowCounts(tables));
		assertEquals(Local.getMessage("results.pathological", 3),
				((TitledBorder) ((JComponent) tables.getParent().getParent().getParent()).getBorder()).getTitle());

		// read: stored, no longer bold in the tree and no longer among the unread ones shown anew
		assertNotNull(stored(shown.getId()).getLastReadDate());
		assertFalse(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getSelectionPath().getLastPathComponent(),
						true, false, true, 0, false).getFont().isBold();
			}
		}));
		// Going through TODAY and back to UNREAD shows the unread category anew, and the report
		// just read is no longer in it.
		select(treeView.getReportNavigation().getSelector(), Selection.TODAY);
		select(treeView.getReportNavigation().getSelector(), Selection.UNREAD);
		assertFalse(ids(reportsUnder(root())).contains(shown.getId()));
	}

	@Test
	public void editChangesTheInternalComment() throws Exception {
		CustomizedReport report = receive(new Date(), new Date());
		AbstractButton edit = button(treeView, Local.getMessage("edit.cbo"));
		// Edit stays disabled until a report is selected in the tree.
		assertFalse(isEnabled(edit));
		selectInTree(report);
		press(edit);
		Window dialog = waitForWindow(ADialog.class);
		type(find(dialog, JTextArea.class), "Patient anrufen");
		// click flushes the event queue, so the dialog's commit is stored before the database is
		// read.
		click(submit(dialog));
		assertEquals("Patient anrufen", stored(report.getId()).getInternalComment());
		assertTrue(texts(find(window, ReportDisplayHeader.class), JTextComponent.class).contains("Patient anrufen"));
	}

	@Test
	public void deleteRemovesTheReportOnlyAfterConfirmation() throws Exception {
		CustomizedReport report = receive(new Date(), new Date());
		String id = report.getId();
		selectInTree(report);
		AbstractButton delete = button(treeView, Local.getMessage("delete.cbo"));
		press(delete);
		// The option pane's button texts come from the look and feel's UIManager strings; No keeps
		// the stored report.
		click(button(waitFor(JOptionPane.class), UIManager.getString("OptionPane.noButtonText")));
		assertNotNull(stored(id));

		press(delete);
		// Yes removes the report from the database and the tree, and its display view is hidden.
		click(button(waitFor(JOptionPane.class), UIManager.getString("OptionPane.yesButtonText")));
		assertNull(stored(id));
		assertFalse(ids(reportsUnder(root())).contains(id));
		assertFalse(find(window, ReportDisplayView.class).isShowing());
	}

	@Test
	public void newOrderIsSentToTheLaboratoryAndStandsAsPreliminaryReportUnlessNoDoctorIsActive() throws Exception {
		press(button(treeView, Local.getMessage("new.order")));
		OrderWizard wizard = waitForWindow(OrderWizard.class);
		PatientDialogComponentGroup patient = find(wizard, PatientDialogComponentGroup.class);
		type(field(patient, Local.getMessage("person.name.first")), "Anna");
		// The birth date is set on the date picker through onEdt, as every change to a component
		// here is.
		setDate(find(patient, JXDatePicker.class), Tools.date(1980, Calendar.FEBRUARY, 2).getTime());
		type(field(patient, Local.getMessage("address.street")), "Hauptstr. 1");
		type(field(patient, Local.getMessage("address.zipCode")), "12345");
		type(field(patient, Local.getMessage("address.city")), "Berlin");
		type(field(wizard, Local.getMessage("insurantNumber")), "A123456789");

		// the accounting type chooses the card of insurance details
		JComboBox<?> accountingType = (JComboBox<?>) labelled(wizard, Local.getMessage("order.wizard.accountingType"));
		// The accounting type decides which insurance card shows: PRIVATE shows the
		// non-health-insurance group, INSURANCE the health-insurance fields filled in next.
		select(accountingType, AccountingType.PRIVATE);
		assertTrue(find(wizard, NonHealthInsuranceDialogComponentGroup.class).isShowing());
		assertFalse(find(wizard, HealthInsuranceDialogComponentGroup.class).isShowing());
		select(accountingType, AccountingType.INSURANCE);
		type(field(wizard, Local.getMessage("order.wizard.insuranceName")), "AOK");
		type(field(wizard, Local.getMessage("order.wizard.insuranceNumber")), "12345");

		// without the patient's last name the order cannot be submitted
		assertFalse(isEnabled(submit(wizard)));
		// Every other field is already filled, so the last name alone decides whether submit is
		// enabled.
		type(field(patient, Local.getMessage("person.name.last")), "Probandin");
		assertTrue(isEnabled(submit(wizard)));
		press(submit(wizard));
		// Today in the appointment dialog sets the order date that is compared with Tools.today()
		// below.
		press(button(waitForWindow(AppointmentDialog.class), Local.getMessage("today")));
		waitUntilClosed(wizard);

		// The preliminary report is found by the patient's last name; if several matched, the loop
		// would keep the last one.
		List<CustomizedReport> reports = dao().getReportAccess().getObjects();
		CustomizedReport preliminary = null;
		for (CustomizedReport report : reports)
			if ("Probandin".equals(report.getPatient().getLastName()))
				preliminary = report;
		assertEquals(ReportState.PRELIMINARY, preliminary.getReportState());
		assertEquals(Tools.today().getTime(), preliminary.getOrderDate());
		// No order object stays stored: the sent order exists only as its preliminary report.
		assertEquals(0, dao().getOrderAccess().getNumObjects());
		assertTrue(ids(reportsUnder(root())).contains(preliminary.getId()));
		// shownInTable selects the report's day and renders every column of its row.
		shownInTable(preliminary);
		// exported with a DEMO report before the laboratory's answer, it is left out and stays unexported
		CustomizedReport demo = null;
		// demo is the last stored report with a report type, which only reports answered by the
		// laboratory have here.
		for (CustomizedReport report : reports)
			if (report.getReportType() != null)
				demo = report;
		File file = folder.newFile();
		surgery.setReportExportFile(file.getPath());
		// Exporting both succeeds, yet the file holds only the demo report's order id, not the
		// preliminary patient, and the preliminary report gets no export date.
		assertTrue(exported(new HashSet<CustomizedReport>(Arrays.asList(preliminary, demo))));
		String ldt = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(ldt.contains("8310" + demo.getOrderId()));
		assertFalse(ldt.contains("Probandin"));
		assertNull(stored(preliminary.getId()).getExportDate());
		// the laboratory's answer completes it
		press(button(window, Local.getMessage("report.download.action")));
		// Downloading completes the preliminary report with a report type, after which it exports
		// on its own.
		assertTrue(downloaded() > 0);
		assertNotNull(stored(preliminary.getId()).getReportType());
		assertTrue(exported(Collections.singleton(shownInTable(preliminary))));

		// With no active doctor left, New order shows a message instead of the wizard.
		deactivateDoctorsBut(null);
		press(button(treeView, Local.getMessage("new.order")));
		assertTrue(message(waitForWindow(MessageDialog.class)).contains(Local.getMessage("order.no.active.doctor")));
	}

	@Test
	public void downloadStoresTheLaboratorysReportsAndShowsTheUnreadOnes() throws Exception {
		// TODAY is selected first, so the switch to UNREAD after the download shows that the
		// download made it.
		select(treeView.getReportNavigation().getSelector(), Selection.TODAY);
		press(button(window, Local.getMessage("report.download.action")));
		assertTrue(downloaded() > 0);
		assertEquals(Selection.UNREAD, treeView.getReportNavigation().getSelector().getSelectedItem());
		// After the download the tree holds exactly the stored reports without a last read date.
		assertEquals(ids(expected(Selection.UNREAD, null)), ids(reportsUnder(root())));
	}

	@Test
	public void configurationNeedsThePasswordShowsAllPagesAndStoresAndAppliesTheArchivingThreshold() throws Exception {
		// One report 30 days old and one from today: a threshold of 7 days with automatic deletion
		// removes only the first.
		String old = receive(Tools.date(-30).getTime(), Tools.date(-29).getTime()).getId();
		String recent = receive(new Date(), new Date()).getId();
		// Set directly on the surgery, so Config now asks for a password first.
		surgery.setUserInterfacePassword("geheim");
		AbstractButton config = button(window, Local.getMessage("config"));
		press(config);
		PasswordDialog password = waitForWindow(PasswordDialog.class);
		type(find(password, JTextComponent.class), "falsch");
		// A wrong password shows a message; after confirming it the password dialog is still open,
		// and cancelling it opens no editor, checked after a 300 ms pause.
		press(submit(password));
		MessageDialog wrong = waitForWindow(MessageDialog.class);
		assertEquals(Local.getMessage("password.wrong"), message(wrong));
		click(submit(wrong));
		assertTrue(password.isShowing());
		click(cancel(password));
		Thread.sleep(300);
		assertTrue(findWindows(SurgeryEditor.class).isEmpty());

		press(config);
		password = waitForWindow(PasswordDialog.class);
		type(find(password, JTextComponent.class), "geheim");
		press(submit(password));
		SurgeryEditor editor = waitForWindow(SurgeryEditor.class);
		JTabbedPane pages = find(editor, JTabbedPane.class);
		// Five pages; the test uses index 1 for archiving and value text, 3 for the password and 4
		// for registration.
		assertEquals(5, pages.getTabCount());

		// a further BSNR
		press(button(editor, de.brinotec.labconn2.commons.localization.Local.getMessage("list.manager.add")));
		// The add button's label comes from the commons localization, not from the surgery
		// client's Local.
		SurgeryGovernmentalIdWizard bsnr = waitForWindow(SurgeryGovernmentalIdWizard.class);
		type(field(bsnr, Local.getMessage("surgery.info.BSNR")), "123456789");
		click(submit(bsnr));

		// the registration page shows both key checksums
		selectPage(pages, 4);
		// Joins the texts of all text components on the registration page into one string to
		// search.
		String checksums = texts((Container) pages.getComponentAt(4), JTextComponent.class).toString();
		assertTrue(checksums.contains(Cryptographer.getPrettyPrintedKeyChecksum(surgery.getKeyPair().getPublic())));
		assertTrue(checksums.contains(Cryptographer.getPrettyPrintedKeyChecksum(surgery.getLaboratoryPublicKey())));

		// a new password; boundaries exported as value text; reports older than seven days are deleted
		selectPage(pages, 3);
		type(field(editor, Local.getMessage("config.password.new")), "neu");
		type(field(editor, Local.getMessage("config.password.confirm")), "neu");
		selectPage(pages, 1);
		// The current setting is read before the click toggles it, so the stored value must be its
		// negation.
		boolean boundaries = surgery.getAddBoundariesAsValueText();
		click(checkBox(editor, Local.getMessage("surgery.it.boundaries.as.valueText")));
		select((JComboBox<?>) labelled(editor, Local.getMessage("surgery.archiving.threshold")), "7");
		JCheckBox automaticDeletion = checkBox(editor, Local.getMessage("surgery.archiving.automatic.deletion"));
		// Clicked only when unselected, because a click toggles the box.
		if (!automaticDeletion.isSelected())
			click(automaticDeletion);
		click(submit(editor));
		// Read fresh from the database, so the assertions see what the editor stored, not the
		// surgery object in memory.
		CustomizedSurgery stored = dao().getDatabaseAdapter().getObject(CustomizedSurgery.class, surgery.getId());
		assertEquals(Integer.valueOf(7), stored.getArchivingThreshold());
		assertTrue(stored.getGovernmentalIds().contains("123456789"));
		assertEquals("neu", stored.getUserInterfacePassword());
		assertEquals(!boundaries, stored.getAddBoundariesAsValueText());
		// Saving with threshold 7 and automatic deletion removed the 30-day-old report and kept
		// today's.
		assertNull(stored(old));
		assertNotNull(stored(recent));
	}

	@Test
	public void doctorsAreAddedEditedAndDeletedButNotWithReportsNorTheLastActiveOneDeactivated() throws Exception {
		CustomizedDoctor withReports = activeDoctor();
		receive(new Date(), new Date()); // of the active doctor
		// withReports is left as the only active doctor, and it has the report received above.
		deactivateDoctorsBut(withReports.getId());
		press(button(window, Local.getMessage("config")));
		SurgeryEditor editor = waitForWindow(SurgeryEditor.class);
		JList<?> doctors = null;
		// The doctor list is the JList whose first element is a CustomizedDoctor; if several
		// match, the last one found is used.
		for (JList<?> list : findAll(editor, JList.class))
			if (list.getModel().getSize() > 0 && list.getModel().getElementAt(0) instanceof CustomizedDoctor)
				doctors = list;
		AbstractButton delete = button(editor, Local.getMessage("doctor.delete.action"));

		press(button(editor, Local.getMessage("doctor.create.action")));
		DoctorWizard wizard = waitForWindow(DoctorWizard.class);
		type(field(wizard, Local.getMessage("doctor.governmentalId")), "123456789");
		type(field(wizard, Local.getMessage("doctor.name")), "Dr. Neu");
		click(submit(wizard));
		// The new doctor is read back from the database by name to check its stored id and to
		// select it in the list.
		CustomizedDoctor added = dao().getDoctorAccess().restrict(new Eq("name", "Dr. Neu")).getFirst();
		assertEquals("123456789", added.getGovernmentalId());
		String addedId = added.getId();
		selectListItem(doctors, addedId);
		// A doctor without reports can be deleted, which removes it from the database.
		assertTrue(isEnabled(delete));
		click(delete);
		assertNull(dao().getDatabaseAdapter().getObject(CustomizedDoctor.class, addedId));

		// the only active doctor has reports: it cannot be deleted, and deactivated the surgery cannot be stored
		selectListItem(doctors, withReports.getId());
		// Delete stays disabled for a doctor with reports.
		assertFalse(isEnabled(delete));
		AbstractButton edit = button(editor, Local.getMessage("doctor.edit.action"));
		// First pass: the check box deactivates the only active doctor, which is stored, but the
		// surgery editor's submit becomes disabled; second pass reactivates it and enables submit.
		// Each pass also renames the doctor.
		for (boolean active : new boolean[] { false, true }) {
			selectListItem(doctors, withReports.getId());
			press(edit);
			DoctorEditor doctorEditor = waitForWindow(DoctorEditor.class);
			type(field(doctorEditor, Local.getMessage("doctor.name")), "Dr. Umbenannt");
			click(find(doctorEditor, JCheckBox.class));
			click(submit(doctorEditor));
			assertEquals(active, dao().getDatabaseAdapter().getObject(CustomizedDoctor.class, withReports.getId()).isActive());
			assertEquals(active, isEnabled(submit(editor)));
		}
		assertEquals("Dr. Umbenannt", dao().getDatabaseAdapter().getObject(CustomizedDoctor.class, withReports.getId()).getName());
	}

	@Test
	public void aboutShowsTheInstalledVersion() throws Exception {
		press(button(window, Local.getMessage("about.action")));
		MessageDialog about = waitForWindow(MessageDialog.class);
		// The version in About comes from the name of the installed libs folder created in
		// startDemo.
		assertTrue(message(about).contains("3.1.1.13"));
		click(submit(about));
	}

	@Test
	public void developerToolsImportLdtFiles() throws Exception {
		CustomizedDoctor doctor = activeDoctor();
		File file = folder.newFile("befunde.ldt");
		// Writes two reports for the active doctor as LDT in ISO-8859-15, with the last names
		// Import0 and Import1 for recognising them after import.
		LDTReportExporter exporter = new LDTReportExporter(new LD3ReportTemplate(LDTCharset.ISO_8859_15, false));
		Set<String> patients = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			Report report = RandomReportFactory.createReport(doctor.export());
			report.getPatient().setLastName("Import" + i);
			patients.add("Import" + i);
			exporter.appendReport(report);
		}
		FileOutputStream os = new FileOutputStream(file);
		exporter.export(os);
		os.close();

		// at the default width the top bar's last button wraps out of sight: the developer widens the window
		onEdt(new Callable<Void>() {
			// setSize and validate run on the event dispatch thread before the Dev tools button is
			// looked up.
			public Void call() {
				window.setSize(1300, window.getHeight());
				window.validate();
				return null;
			}
		});
		press(button(window, Local.getMessage("dev.tools")));
		Window tools = waitForWindow(javax.swing.JDialog.class);
		assertTrue(texts(tools, JLabel.class).contains("main.window.width"));
		final File selected = file;
		// the file highlighted in a cancelled chooser is not imported
		for (final boolean approve : new boolean[] { false, true }) {
			// The first pass cancels the chooser with the file selected and nothing is imported;
			// the second approves it and imports both reports.
			press(button(tools, Local.getMessage("dev.tools.ldt.files.import")));
			final JFileChooser chooser = waitFor(JFileChooser.class);
			onEdt(new Callable<Void>() {
				public Void call() {
					chooser.setSelectedFiles(new File[] { selected });
					if (approve)
						chooser.approveSelection();
					else
						chooser.cancelSelection();
					return null;
				}
			});
			// flush lets the chooser's result be handled before the database is checked.
			flush();
			if (!approve)
				assertEquals(Collections.emptySet(), imported(patients, doctor));
		}
		// The success message counts the 2 imported reports, and both patients are stored for the
		// doctor.
		assertEquals(Local.getMessage("report.download.successful", 2), message(waitForWindow(MessageDialog.class)));
		assertEquals(patients, imported(patients, doctor));
	}

	/** The given patients of the doctor's stored reports. */
	private Set<String> imported(Set<String> patients, CustomizedDoctor doctor) {
		// Keeps a report only when its last name is among the given ones and it belongs to the
		// given doctor, so other random reports do not count.
		Set<String> imported = new HashSet<String>();
		for (CustomizedReport report : dao().getReportAccess().getObjects())
			if (patients.contains(report.getPatient().getLastName()) && report.getDoctor().getId().equals(doctor.getId()))
				imported.add(report.getPatient().getLastName());
		return imported;
	}

	@Test
	public void contextMenusCopyAndPasteText() throws Exception {
		// The comment is changed on the event dispatch thread, with the clone as the old state
		// passed to commit.
		final CustomizedReport report = receive(new Date(), new Date());
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				CustomizedReport old = report.clone();
				report.setInternalComment("Nüchtern abnehmen");
				report.commit(old);
				return null;
			}
		});
		selectInTree(report);
		// The comment field is found by its text; if none matched it would stay null and
		// rightClick would fail.
		JTextComponent comment = null;
		for (JTextComponent text : findAll(find(window, ReportDisplayHeader.class), JTextComponent.class))
			if (text.getText().equals("Nüchtern abnehmen"))
				comment = text;
		List<String> items = rightClick(comment);
		// The header's comment field offers exactly the two copy actions, and Copy all puts its
		// whole text on the system clipboard.
		assertEquals(Arrays.asList(commonsMessage("context.action.copySelection"), commonsMessage("context.action.copyAll")), items);
		click(menuItem(commonsMessage("context.action.copyAll")));
		assertEquals("Nüchtern abnehmen", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		// paste into the laboratory key checksum of the configuration's registration page
		press(button(window, Local.getMessage("config")));
		SurgeryEditor editor = waitForWindow(SurgeryEditor.class);
		selectPage(find(editor, JTabbedPane.class), 4);
		press(button(editor, Local.getMessage("key.exchange.lab2surgery.action")));
		LaboratoryKeyValidationWizard wizard = waitForWindow(LaboratoryKeyValidationWizard.class);
		JTextComponent checksum = find(wizard, JTextComponent.class);
		// Typing an empty string clears the checksum field, so after pasting it holds exactly the
		// clipboard text.
		type(checksum, "");
		assertTrue(rightClick(checksum).contains(commonsMessage("context.action.paste")));
		click(menuItem(commonsMessage("context.action.paste")));
		assertEquals("Nüchtern abnehmen", checksum.getText());
	}

	// ------------------------------------------------------------------------------------------------
	// the surgery

	/** Deactivates all doctors but the one with the given id, on the event dispatch thread as the program does. */
	private void deactivateDoctorsBut(final String id) throws Exception {
		// Each other active doctor is stored again with its own id and name but inactive, through
		// the same update call the editor uses.
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				for (CustomizedDoctor doctor : dao().getDoctorAccess().getObjects())
					if (doctor.isActive() && !doctor.getId().equals(id))
						doctor.update(doctor.getGovernmentalId(), doctor.getName(), false);
				return null;
			}
		});
	}

	private SurgeryDAOImpl dao() {
		return builder.getSurgeryDAO();
	}

	/**
	 * Returns the first active doctor in the DAO's order and fails the test if there is none.
	 */
	private CustomizedDoctor activeDoctor() {
		for (CustomizedDoctor doctor : dao().getDoctorAccess().getObjects())
			if (doctor.isActive())
				return doctor;
		throw new AssertionError("no active doctor");
	}

	/**
	 * A random report for the active doctor; the order date decides the day node it appears under
	 * in the tree.
	 */
	private CustomizedReport receive(Date orderDate, Date reportDate) throws Exception {
		Report report = RandomReportFactory.createReport(activeDoctor().export());
		report.setOrderDate(orderDate);
		report.setReportDate(reportDate);
		return receive(report);
	}

	/** As the laboratory's reports arrive: the views follow on the event dispatch thread. */
	private CustomizedReport receive(final Report report) throws Exception {
		// receiveReport runs on the event dispatch thread, and onEdt returns the stored
		// CustomizedReport to the test thread.
		return onEdt(new Callable<CustomizedReport>() {
			public CustomizedReport call() throws Exception {
				return surgery.receiveReport(report);
			}
		});
	}

	/** Confirms the message on the downloaded reports and returns their number. */
	private static int downloaded() throws Exception {
		MessageDialog info = waitForWindow(MessageDialog.class);
		// The success message, built with the regex group in place of the count, becomes a pattern
		// that must match the whole message; for a message built with 3, group 1 is "3" and 3 is
		// returned.
		Matcher count = Pattern.compile(Local.getMessage("report.download.successful", "([0-9]+)")).matcher(message(info));
		assertTrue(message(info), count.matches());
		click(submit(info));
		return Integer.parseInt(count.group(1));
	}

	/** Exports the reports as the export dialog does; a failed export shows its error in a modal dialog. */
	private boolean exported(final Set<CustomizedReport> reports) throws Exception {
		// Runs through invokeLater instead of onEdt; get waits at most 10 s and throws
		// TimeoutException if the export has not finished by then.
		FutureTask<Boolean> export = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				return surgery.exportReports(reports);
			}
		});
		SwingUtilities.invokeLater(export);
		return export.get(10, TimeUnit.SECONDS);
	}

	private CustomizedReport stored(String id) {
		return dao().getDatabaseAdapter().getObject(CustomizedReport.class, id);
	}

	/** The stored reports a category shows, by the category's definition. */
	private List<CustomizedReport> expected(Selection category, CustomizedDoctor doctor) {
		// now is taken once, so every bound is computed from the same instant; the lower bound is
		// inclusive, the upper exclusive and a null bound is open. For example, a report ordered
		// exactly at getTo(now) is left out.
		Date now = new Date();
		List<CustomizedReport> result = new ArrayList<CustomizedReport>();
		for (CustomizedReport report : dao().getReportAccess().getObjects()) {
			Date date = report.getOrderDate();
			if ((doctor == null || doctor.getId().equals(report.getDoctor().getId()))
					&& (category != Selection.UNREAD || report.getLastReadDate() == null)
					&& (category.getFrom(now) == null || !date.before(category.getFrom(now)))
					&& (category.getTo(now) == null || date.before(category.getTo(now))))
				result.add(report);
		}
		return result;
	}

	/**
	 * Id sets let lists from the tree, the table and the DAO be compared regardless of order and
	 * duplicates.
	 */
	private static Set<String> ids(List<CustomizedReport> reports) {
		Set<String> result = new HashSet<String>();
		for (CustomizedReport report : reports)
			result.add(report.getId());
		return result;
	}

	// ------------------------------------------------------------------------------------------------
	// the report tree

	private Object root() throws Exception {
		// The tree model is read on the event dispatch thread, like every tree access in these
		// helpers.
		return onEdt(new Callable<Object>() {
			public Object call() {
				return tree.getModel().getRoot();
			}
		});
	}

	private Object child(final Object node, final int index) throws Exception {
		return onEdt(new Callable<Object>() {
			public Object call() {
				return tree.getModel().getChild(node, index);
			}
		});
	}

	private Object selected() throws Exception {
		return onEdt(new Callable<Object>() {
			public Object call() {
				return tree.getSelectionPath().getLastPathComponent();
			}
		});
	}

	/** The reports below a node of the year/month/day tree. */
	private List<CustomizedReport> reportsUnder(final Object node) throws Exception {
		return onEdt(new Callable<List<CustomizedReport>>() {
			public List<CustomizedReport> call() {
				List<CustomizedReport> result = new ArrayList<CustomizedReport>();
				// The starting depth is the node's path length, 1 for the root, and it grows by
				// one per level in collect.
				collect(node, ((DateGroupedTreeModel<?>) tree.getModel()).getPathTo(node).getPathCount(), result);
				return result;
			}

			private void collect(Object node, int depth, List<CustomizedReport> result) {
				for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
					Object child = tree.getModel().getChild(node, i);
					if (child instanceof CustomizedReport) {
						// root, year, month, day: the day holds the report's order date
						assertEquals(4, depth);
						assertEquals(0, ((SurgeryDAODateRangeNode<?, ?>) node).compareTo(((CustomizedReport) child).getOrderDate()));
						result.add((CustomizedReport) child);
					} else
						collect(child, depth + 1, result);
				}
			}
		});
	}

	private void selectInTree(final CustomizedReport report) throws Exception {
		selectPath(onEdt(new Callable<TreePath>() {
			public TreePath call() {
				// The model computes the full path from the root through year, month and day to
				// the report.
				return ((DateGroupedTreeModel<?>) tree.getModel()).getPathTo(report);
			}
		}));
	}

	private void selectPath(final TreePath path) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				tree.setSelectionPath(path);
				return null;
			}
		});
	}

	/** Selects the report's day and returns the report table's row of the report, rendered in every column. */
	private CustomizedReport shownInTable(final CustomizedReport report) throws Exception {
		// The day's path is the report's path without its last element.
		final TreePath day = onEdt(new Callable<TreePath>() {
			public TreePath call() {
				return ((DateGroupedTreeModel<?>) tree.getModel()).getPathTo(report).getParentPath();
			}
		});
		// a failed selection shows its error in a modal dialog
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.setSelectionPath(day);
			}
		});
		final JTable table = reportTable();
		CustomizedReport shown = onEdt(new Callable<CustomizedReport>() {
			public CustomizedReport call() {
				for (int row = 0; row < table.getRowCount(); row++) {
					CustomizedReport shown = (CustomizedReport) table.getValueAt(row, 0);
					if (report.getId().equals(shown.getId())) {
						// prepareRenderer on every column renders the whole row, so an exception
						// from a renderer surfaces inside onEdt.
						for (int column = 0; column < table.getColumnCount(); column++)
							table.prepareRenderer(table.getCellRenderer(row, column), row, column);
						return shown;
					}
				}
				return null;
			}
		});
		assertNotNull("not in the report table: " + report, shown);
		return shown;
	}

	/**
	 * The report table is the first JTable whose model is a
	 * CBOGroupObservingSameColumnsTableModel.
	 */
	private JTable reportTable() {
		for (JTable table : findAll(window, JTable.class))
			if (table.getModel() instanceof CBOGroupObservingSameColumnsTableModel)
				return table;
		throw new AssertionError("no report table");
	}

	private static List<Integer> rowCounts(final MultiTable tables) throws Exception {
		return onEdt(new Callable<List<Integer>>() {
			public List<Integer> call() {
				List<Integer> result = new ArrayList<Integer>();
				// Counts only the MultiTable's direct JTable children, in component order.
				for (Component table : tables.getComponents())
					if (table instanceof JTable)
						result.add(((JTable) table).getRowCount());
				return result;
			}
		});
	}

	// ------------------------------------------------------------------------------------------------
	// components

	/** Clicks a button and waits until what it started is done, also what follows the modal dialog it closes. */
	private static void click(AbstractButton button) throws Exception {
		// flush after the click lets the events it queued run before the caller continues.
		SwingDriver.click(button);
		flush();
	}

	private static AbstractButton submit(Window dialog) {
		return SwingDriver.button(dialog, ADialog.SUBMIT_ACTION_COMMAND);
	}

	private static AbstractButton cancel(Window dialog) {
		return SwingDriver.button(dialog, ADialog.CANCEL_ACTION_COMMAND);
	}

	/**
	 * Throws ClassCastException if the button with that text is not a check box.
	 */
	private static JCheckBox checkBox(Container root, String text) {
		return (JCheckBox) button(root, text);
	}

	/**
	 * Matches the exact button text and returns the first match in findAll's order.
	 */
	private static AbstractButton button(Container root, String text) {
		for (AbstractButton button : findAll(root, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Returns the first match in findAll's order and fails the test if none exists.
	 */
	private static <T extends Component> T find(Container root, Class<T> type) {
		List<T> found = findAll(root, type);
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName());
		return found.get(0);
	}

	/**
	 * Only windows that are showing count, so disposed or hidden dialogs are not returned.
	 */
	private static <T extends Window> List<T> findWindows(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Window shown : Window.getWindows())
			if (type.isInstance(shown) && shown.isShowing())
				result.add(type.cast(shown));
		return result;
	}

	/** Waits up to 10 s for a showing component of the given type in any window. */
	private static <T extends Component> T waitFor(Class<T> type) throws Exception {
		// 200 rounds of 50 ms give about 10 s of waiting; a found component is returned after a
		// further 100 ms pause.
		for (int i = 0; i < 200; i++) {
			for (Window shown : Window.getWindows())
				for (T found : findAll(shown, type))
					if (found.isShowing()) {
						Thread.sleep(100);
						return found;
					}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Waits up to 10 s for a showing text area with the given text. */
	private static void waitForText(String text) throws Exception {
		// Compares trimmed text, so surrounding whitespace in the area does not matter.
		for (int i = 0; i < 200; i++) {
			for (Window shown : Window.getWindows())
				for (JTextArea area : findAll(shown, JTextArea.class))
					if (area.isShowing() && area.getText().trim().equals(text))
						return;
			Thread.sleep(50);
		}
		throw new AssertionError("no text " + text + " shown");
	}

	private static void waitUntilClosed(Window dialog) throws Exception {
		// Waits up to 10 s, asserts the dialog is closed, then flushes what its closing queued.
		for (int i = 0; i < 200 && dialog.isShowing(); i++)
			Thread.sleep(50);
		assertFalse(dialog.isShowing());
		flush();
	}

	private static void select(final JComboBox<?> box, final Object item) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				box.setSelectedItem(item);
				return null;
			}
		});
	}

	private static void selectPage(final JTabbedPane pages, final int index) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				pages.setSelectedIndex(index);
				return null;
			}
		});
	}

	/**
	 * Selects the index whose doctor has the given id; with no match the selection stays
	 * unchanged.
	 */
	private static void selectListItem(final JList<?> list, final String doctorId) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (((CustomizedDoctor) list.getModel().getElementAt(i)).getId().equals(doctorId))
						list.setSelectedIndex(i);
				return null;
			}
		});
	}

	private static void setDate(final JXDatePicker picker, final Date date) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				picker.setDate(date);
				return null;
			}
		});
	}

	/** Right-clicks a text component and returns the items of its context menu. */
	private static List<String> rightClick(final JTextComponent text) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				// A right-button press at (5, 5) flagged as popup trigger opens the context menu;
				// the first showing popup is then read.
				text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
				return null;
			}
		});
		List<String> items = new ArrayList<String>();
		for (JMenuItem item : findAll(waitFor(JPopupMenu.class), JMenuItem.class))
			items.add(item.getText());
		return items;
	}

	/**
	 * Waits for a showing popup menu again and returns its item with exactly the given text.
	 */
	private static JMenuItem menuItem(String text) throws Exception {
		for (JMenuItem item : findAll(waitFor(JPopupMenu.class), JMenuItem.class))
			if (text.equals(item.getText()))
				return item;
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Reads from the commons localization, which holds the context menu texts, unlike the surgery
	 * client's Local.
	 */
	private static String commonsMessage(String key) {
		return de.brinotec.labconn2.commons.localization.Local.getMessage(key);
	}
}
