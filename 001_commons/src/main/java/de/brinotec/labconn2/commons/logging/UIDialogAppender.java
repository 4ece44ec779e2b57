/*
 * Log4j appender that shows each log event in a MessageDialog placed relative to a parent
 * component that can be replaced later. The event text becomes a label wrapped at a width of 350.
 * When a throwable is attached, a localized reason line with its message is added to that text,
 * and the full stack trace is passed to the dialog as details.
 */
package de.brinotec.labconn2.commons.logging;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.JMultiLineLabel;
import de.brinotec.labconn2.commons.swing.dialogs.MessageDialog;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class UIDialogAppender extends AppenderSkeleton {

	private Component parent;

	public UIDialogAppender(final Component parent) {
		setParent(parent);
	}

	public void setParent(final Component parent) {
		this.parent = parent;
	}

	@Override 
	public void close() {
		// ignore
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}

	@Override
	protected void append(final LoggingEvent event) {
		String message = event.getMessage().toString();
		String details = null;
		if (event.getThrowableInformation() != null) {
			Throwable th = event.getThrowableInformation().getThrowable();
			StringWriter sw = new StringWriter();
			th.printStackTrace(new PrintWriter(sw));
			// The short reason goes into the visible text, while the details get the throwable
			// message and full trace; without a throwable the details stay null.
			message = message + "\n\n" + Local.getMessage("logging.dialog.reason") + ": " + th.getMessage();
			details = th.getMessage() + "\n" + sw.toString();
		}

		// message label wrapped at a width of 350
		JMultiLineLabel messageLabel = new JMultiLineLabel(message, 350);
		MessageDialog dialog;
		// ERROR and FATAL give an error dialog and WARN a warning dialog; INFO, DEBUG and lower
		// levels give an information dialog.
		if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
			dialog = new MessageDialog(parent, JOptionPane.ERROR_MESSAGE, messageLabel, details);
		} else if (event.getLevel().isGreaterOrEqual(Level.WARN)) {
			dialog = new MessageDialog(parent, JOptionPane.WARNING_MESSAGE, messageLabel, details);
		} else {
			dialog = new MessageDialog(parent, JOptionPane.INFORMATION_MESSAGE, messageLabel, details);
		}
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.run();
	}
}
