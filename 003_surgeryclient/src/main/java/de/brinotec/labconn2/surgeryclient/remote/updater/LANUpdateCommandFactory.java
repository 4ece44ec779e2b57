/*
 * Turns library update decisions into commands. A kept library yields a plain LibKeepCommand. An
 * added library is read in full from the repository at once and carried as bytes in a
 * LibAddLANCommand.
 */
package de.brinotec.labconn2.surgeryclient.remote.updater;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.updater.CommandFactory;
import de.brinotec.labconn2.commons.updater.LibKeepCommand;
import de.brinotec.labconn2.commons.updater.Library;
import de.brinotec.labconn2.commons.updater.LibraryRepository;
import de.brinotec.labconn2.commons.updater.UpdateCommand;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.io.IOException;

/**
 * {@link CommandFactory} that caches the library content of newly added
 * libraries.
 */
public class LANUpdateCommandFactory implements CommandFactory {

	private static final long serialVersionUID = 5607827148615321241L;

	@Override
	public UpdateCommand createKeepCommand(Library library, LibraryRepository libRepo) {
		return new LibKeepCommand(library);
	}

	@Override
	public UpdateCommand createAddCommand(Library library, LibraryRepository libRepo) {
		try {
			// The whole library stream is read into memory here, when the command is created, not
			// when it is executed.
			return new LibAddLANCommand(library, Tools.getStreamContent(libRepo.getLibraryAsStream(library.getName())));
		} catch (IOException ioe) {
			// This override may not throw the checked IOException, so it is wrapped in an
			// unchecked exception with a localized message.
			throw new RuntimeException(Local.getMessage("updater.cmd.add.lan.read.failure"), ioe);
		}
	}
}
