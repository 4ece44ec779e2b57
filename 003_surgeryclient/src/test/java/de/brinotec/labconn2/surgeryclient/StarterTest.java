/*
 * Runs Starter's SERVER-mode start on a background thread while the test thread works the Swing
 * windows it opens, through SwingDriver. A cancelled surgery wizard must end the start with a
 * localized error dialog and a null DAO. A second start against the same in-memory database must
 * show the wizard again and, once its pages are filled in, return a DAO holding the entered
 * surgery and doctor. The database is the only state the two starts share, and it is deleted at
 * the end so later tests begin without a main surgery.
 */
package de.brinotec.labconn2.surgeryclient;

import static de.brinotec.labconn2.commons.swing.SwingDriver.button;
import static de.brinotec.labconn2.commons.swing.SwingDriver.click;
import static de.brinotec.labconn2.commons.swing.SwingDriver.field;
import static de.brinotec.labconn2.commons.swing.SwingDriver.findAll;
import static de.brinotec.labconn2.commons.swing.SwingDriver.message;
import static de.brinotec.labconn2.commons.swing.SwingDriver.press;
import static de.brinotec.labconn2.commons.swing.SwingDriver.type;
import static de.brinotec.labconn2.commons.swing.SwingDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.swing.dialogs.ADialog;
import de.brinotec.labconn2.commons.swing.dialogs.FileSelectionDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.MessageDialog;
import de.brinotec.labconn2.commons.swing.dialogs.ListManagementDialogComponent;
import de.brinotec.labconn2.surgeryclient.demo.HibernateMemDatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.DoctorWizard;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.SurgeryGovernmentalIdWizard;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.SurgeryWizard;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAO;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The first start in SERVER mode: the server DAO is created through the surgery wizard, as Starter does it.
 */
public class StarterTest {

	@Test
	public void firstStartCreatesTheSurgeryThroughTheWizardOrEndsWhenItIsCancelled() throws Exception {
		// cancelled: the start ends with its error and stores no surgery
		FutureTask<SurgeryDAO> start = startServer();
		// The start opens the wizard first, and its cancel button is pressed here.
		click(button(waitForWindow(SurgeryWizard.class), ADialog.CANCEL_ACTION_COMMAND));
		MessageDialog error = waitForWindow(MessageDialog.class);
		// Only the beginning is compared, so text after the localized message does not fail the
		// check; the actual message is the failure text.
		assertTrue(message(error), message(error).startsWith(Local.getMessage("exceptions.starter.no.main.surgery")));
		click(button(error, ADialog.SUBMIT_ACTION_COMMAND));
		// After the cancel the start returns null; the ten-second limit turns a start that never
		// ends into a TimeoutException instead of a hung test.
		assertNull(start.get(10, TimeUnit.SECONDS));

		// the next start asks again; its pages filled in, the surgery and its doctor are stored
		start = startServer();
		SurgeryWizard wizard = waitForWindow(SurgeryWizard.class);
		AbstractButton next = button(wizard, ADialog.SUBMIT_ACTION_COMMAND);
		List<AbstractButton> create = new ArrayList<AbstractButton>(); // of the BSNR list and the doctor list
		// Both create buttons are collected up front from the whole wizard; the code relies on
		// findAll returning them in the stated order, index 0 and then 1.
		for (AbstractButton button : findAll(wizard, AbstractButton.class))
			if (ListManagementDialogComponent.CREATE_ACTION_COMMAND.equals(button.getActionCommand()))
				create.add(button);
		click(next);
		// Opens the window for a new entry of the first list, which is then awaited and filled.
		press(create.get(0));
		SurgeryGovernmentalIdWizard bsnr = waitForWindow(SurgeryGovernmentalIdWizard.class);
		// Fields are found by their localized labels, so these keys must match the labels the
		// wizard shows.
		type(field(bsnr, Local.getMessage("surgery.info.BSNR")), "123456789");
		click(button(bsnr, ADialog.SUBMIT_ACTION_COMMAND));
		type(field(wizard, Local.getMessage("surgery.info.name")), "Praxis am Markt");
		type(field(wizard, Local.getMessage("address.street")), "Markt 1");
		type(field(wizard, Local.getMessage("address.zipCode")), "12345");
		type(field(wizard, Local.getMessage("address.city")), "Berlin");
		press(create.get(1));
		DoctorWizard doctor = waitForWindow(DoctorWizard.class);
		type(field(doctor, Local.getMessage("doctor.governmentalId")), "987654321");
		type(field(doctor, Local.getMessage("doctor.name")), "Dr. Anna Muster");
		click(button(doctor, ADialog.SUBMIT_ACTION_COMMAND));
		click(next);
		// The first text component inside the first file selection component takes the export
		// path, made absolute against the working directory.
		FileSelectionDialogComponent exportFile = findAll(wizard, FileSelectionDialogComponent.class).get(0);
		type(findAll(exportFile, JTextComponent.class).get(0), new File("export.ld3").getAbsolutePath());
		click(next);
		type(field(wizard, Local.getMessage("surgery.info.labClientId")), "PRAXIS1");
		type(field(wizard, Local.getMessage("surgery.server.password")), "geheim");
		click(next);
		click(next); // submits on the last page

		// The start finishes only after the last page is submitted, and its DAO is read here.
		SurgeryDAO dao = start.get(10, TimeUnit.SECONDS);
		CustomizedSurgery surgery = dao.getMainSurgery();
		assertEquals("Praxis am Markt", surgery.getName());
		// Comparing the collection's text form checks that exactly the one entered id was stored.
		assertEquals("[123456789]", surgery.getGovernmentalIds().toString());
		assertEquals("PRAXIS1", surgery.getLabCustomerId());
		// getFirst must return the doctor created in the doctor wizard, the only one entered.
		assertEquals("Dr. Anna Muster", dao.getDoctorAccess().getFirst().getName());
		// The DAO is shut down before the database is deleted; the deletion keeps this surgery
		// from reaching the next test that uses the in-memory database.
		dao.shutdown();
		new HibernateMemDatabaseAdapterFactory().deleteDatabase();
	}

	/**
	 * Creates the server DAO on a thread of its own, as Starter's SERVER mode does on the main thread.
	 */
	private static FutureTask<SurgeryDAO> startServer() {
		// A new Starter for each start, so the second start shares nothing with the first but the
		// database.
		final Starter starter = new Starter(null);
		starter.initializeUILogger(null);
		FutureTask<SurgeryDAO> start = new FutureTask<SurgeryDAO>(new Callable<SurgeryDAO>() {
			public SurgeryDAO call() {
				return starter.createServerDAO(new SurgeryDAOImplFactory(new HibernateMemDatabaseAdapterFactory()),
						new SwingUIWizardSurgeryFactory());
			}
		});
		// The task runs on a thread of its own so the caller can drive the windows; FutureTask.get
		// waits for the DAO and rethrows a failure of the start as an ExecutionException.
		new Thread(start).start();
		return start;
	}
}
