/*
 * Checks that a message logged through the UI logger after the splash screen is destroyed opens
 * its MessageDialog without making the splash screen displayable again, neither while the dialog
 * is open nor after the builder is closed.
 */
package de.brinotec.labconn2.surgeryclient;

import static de.brinotec.labconn2.commons.swing.SwingDriver.button;
import static de.brinotec.labconn2.commons.swing.SwingDriver.click;
import static de.brinotec.labconn2.commons.swing.SwingDriver.onEdt;
import static de.brinotec.labconn2.commons.swing.SwingDriver.waitForWindow;
import static org.junit.Assert.assertFalse;

import de.brinotec.labconn2.commons.swing.dialogs.ADialog;
import de.brinotec.labconn2.commons.swing.dialogs.MessageDialog;

import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SurgeryClientBuilderTest {

	/** SERVER mode: the tray replaces the splash screen before the main window opens; "Beenden" must leave no window. */
	@Test
	public void dialogAfterTheSplashScreenIsDestroyedDoesNotReviveIt() throws Exception {
		final SurgeryClientBuilder builder = new SurgeryClientBuilder(null);
		// The splash screen is created, read and destroyed in one task on the event dispatch
		// thread; the frame is kept so it can be checked afterwards.
		final JFrame splashScreen = onEdt(new Callable<JFrame>() {
			public JFrame call() {
				builder.initializePreBootUI();
				JFrame result = builder.getSplashScreen();
				builder.destroySplashScreen();
				return result;
			}
		});
		// Logged on the event dispatch thread after that task; the dialog it opens is awaited
		// next.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				builder.getUiLogger().info("Es wurden 3 Befunde empfangen.");
			}
		});
		MessageDialog dialog = waitForWindow(MessageDialog.class);
		assertFalse(splashScreen.isDisplayable());
		click(button(dialog, ADialog.SUBMIT_ACTION_COMMAND));
		onEdt(new Callable<Void>() {
			public Void call() {
				builder.close();
				return null;
			}
		});
		assertFalse(splashScreen.isDisplayable());
	}
}
