/*
 * Tests that the dialog appender shows a logged error in an error-type message dialog whose
 * details begin with the exception's message and stack trace, and that clicking the submit button
 * closes it.
 */
package de.brinotec.labconn2.commons.logging;

import static de.brinotec.labconn2.commons.swing.SwingDriver.button;
import static de.brinotec.labconn2.commons.swing.SwingDriver.click;
import static de.brinotec.labconn2.commons.swing.SwingDriver.findAll;
import static de.brinotec.labconn2.commons.swing.SwingDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.swing.dialogs.ADialog;
import de.brinotec.labconn2.commons.swing.dialogs.MessageDialog;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.Test;

public class UIDialogAppenderTest {

	@Test
	public void showsAnErrorWithItsStackTraceInTheDetails() throws Exception {
		final Logger logger = Logger.getLogger(UIDialogAppenderTest.class);
		// Additivity is off so the error reaches only the dialog appender.
		logger.setAdditivity(false);
		logger.addAppender(new UIDialogAppender(null));
		final IllegalStateException cause = new IllegalStateException("disk full");
		// Logging on the event dispatch thread lets the appender open its dialog there while the
		// test thread stays free to wait for the window and drive it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logger.error("Saving failed", cause);
			}
		});

		MessageDialog dialog = waitForWindow(MessageDialog.class);
		assertEquals(JOptionPane.ERROR_MESSAGE, findAll(dialog, JOptionPane.class).get(0).getMessageType());
		String details = findAll(dialog, JTextArea.class).get(0).getText();
		// The details begin with the cause's message, then its toString line, then stack frames
		// that include this test class.
		assertTrue(details.startsWith("disk full\njava.lang.IllegalStateException: disk full"));
		assertTrue(details.contains("at " + UIDialogAppenderTest.class.getName()));

		click(button(dialog, ADialog.SUBMIT_ACTION_COMMAND));
		// The dialog is not closed at once, so the test waits briefly before checking that it is
		// no longer showing.
		Thread.sleep(200);
		assertFalse(dialog.isShowing());
	}
}
