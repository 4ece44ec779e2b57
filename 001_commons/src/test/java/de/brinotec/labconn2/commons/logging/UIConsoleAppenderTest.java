/*
 * Tests that the console appender writes each log event into a text area as one line, with
 * newlines in the message replaced by spaces, and that a logged throwable's message line ends with
 * a colon and is followed by its stack trace.
 */
package de.brinotec.labconn2.commons.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.junit.Test;

public class UIConsoleAppenderTest {

	@Test
	public void appendsEachEventAsOneLineFollowedByItsStackTrace() {
		JTextArea console = new JTextArea();
		Logger logger = Logger.getLogger(UIConsoleAppenderTest.class);
		// Without additivity the events stay away from the root logger's appenders, so only the
		// text area receives them.
		logger.setAdditivity(false);
		logger.addAppender(new UIConsoleAppender(console));

		logger.info("first\nmessage");
		logger.warn("second", new IllegalStateException("disk full"));

		String[] lines = console.getText().split("\n");
		assertTrue(lines[0].endsWith("] first message"));
		assertTrue(lines[1].endsWith("] second:"));
		assertEquals("java.lang.IllegalStateException: disk full", lines[2]);
	}
}
