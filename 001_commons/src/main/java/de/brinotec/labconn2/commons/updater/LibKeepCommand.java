/*
 * Carries a library over by delegating to the repository's keepLibrary, with nothing downloaded.
 * Its progress weight equals the library length, a tenth of what LibAddCommand assigns to the same
 * library.
 */
package de.brinotec.labconn2.commons.updater;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.progressmonitor.TaskProgressMonitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibKeepCommand extends UpdateCommand {
	
	private static final long serialVersionUID = 1224273104585425952L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LibKeepCommand.class);
	
	public LibKeepCommand(Library library) {
		super(library);
	}
	
	@Override
	public String getDescription() {
		return Local.getMessage("updater.cmd.keep.short", getLibrary().getName());
	}
	
	@Override
	public long getWeight() {
		return (int) getLibrary().getLength();
	}
	
	@Override
	public void execute(LibraryRepository repo, TaskProgressMonitor progressMonitor) throws Exception {
		LOGGER.info(Local.getMessage("updater.cmd.keep", getLibrary().getName()));
		repo.keepLibrary(getLibrary());
	}
}
