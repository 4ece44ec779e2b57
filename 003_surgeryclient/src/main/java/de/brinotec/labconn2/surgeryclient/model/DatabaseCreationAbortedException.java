package de.brinotec.labconn2.surgeryclient.model;

/**
 * Thrown if and only if the user was asked to create a database and refused.
 */
public class DatabaseCreationAbortedException extends Exception {

	private static final long serialVersionUID = -1563270393411862431L;

	public DatabaseCreationAbortedException() {
		// The message is fixed; the exception carries no cause and no other detail.
		super("Database creation aborted by the user");
	}
}
