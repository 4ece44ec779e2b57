/*
 * Log4j appender that mirrors log events into a Swing text area. Each event passes through append,
 * which first turns it into one timestamped line in a bounded list, then rebuilds the whole text
 * of the area from that list and scrolls toward its end.
 */
package de.brinotec.labconn2.commons.logging;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JTextArea;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class UIConsoleAppender extends AppenderSkeleton {

	public static final DateFormat LOG_TIMESTAMP_FORMATTER = new SimpleDateFormat("[dd.MM. HH:mm] ");
	/**
	 * Most lines kept; adding the 5001st line drops the oldest one.
	 */
	private static final int LIMIT = 5000;
	
	private JTextArea console;
	private LinkedList<String> logMessages;

	public UIConsoleAppender(final JTextArea console) {
		this.console = console;
		this.logMessages = new LinkedList<>();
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
		updateLogMessages(event);
		updateConsoleView();
	}

	private void updateLogMessages(final LoggingEvent event) {
		// A line break plus at most one following space becomes a single space, so "a\n b" reads
		// "a b"; a stack trace added below keeps its breaks.
		String message = event.getMessage().toString().replaceAll("\\n ?", " ");
		if (event.getThrowableInformation() != null) {
			StringWriter sw = new StringWriter();
			event.getThrowableInformation().getThrowable().printStackTrace(new PrintWriter(sw));
			message = message + ":\n" + sw;
		}

		logMessages.add(LOG_TIMESTAMP_FORMATTER.format(new Date()) + message);
		if (logMessages.size() > LIMIT) {
			logMessages.removeFirst();
		}
	}
	
	private void updateConsoleView() {
		StringBuilder content = new StringBuilder();
		
		for (String message : logMessages) {
			if (content.length() > 0) {
				content.append("\n");
			}
			content.append(message);
		}
		
		this.console.setText(content.toString());
		// Asks the area to show a strip near its bottom edge, which makes an enclosing scroll pane
		// move to the newest line.
		this.console.scrollRectToVisible(new Rectangle(0, console.getHeight() - 2, 1, console.getHeight() - 1));
	}

}
