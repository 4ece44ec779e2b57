/*
 * Signals XDT reading failures, with a localized message or a wrapped ParseException, and passes
 * through IOException throws clauses.
 */
package de.brinotec.labconn2.commons.xdt;

import java.io.IOException;

public class XDTIOException extends IOException {

	private static final long serialVersionUID = -2685987582322051095L;

	public XDTIOException() {
		super();
	}

	public XDTIOException(String message) {
		super(message);
	}

	public XDTIOException(Throwable cause) {
		super(cause);
	}

	public XDTIOException(String message, Throwable cause) {
		super(message, cause);
	}

}
