/*
 * Builds the update commands that either keep a library already present or add a missing one.
 */
package de.brinotec.labconn2.commons.updater;

import java.io.Serializable;

public interface CommandFactory extends Serializable {
	
	UpdateCommand createKeepCommand(Library library, LibraryRepository libRepo);
	
	UpdateCommand createAddCommand(Library library, LibraryRepository libRepo);
}
