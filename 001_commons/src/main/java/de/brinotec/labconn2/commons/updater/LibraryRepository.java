/*
 * Base for a local library store that updates itself from an UpdateSite. updateUsing asks the site
 * for an Update based on this repository's version and active libraries. It runs each command
 * against this repository and then commits the new version. Subclasses supply the storage
 * operations that the commands call, and set the version held here through setVersion.
 */
package de.brinotec.labconn2.commons.updater;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.JMultiLineLabel;
import de.brinotec.labconn2.commons.swing.progressmonitor.MultiTaskProgressMonitor;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LibraryRepository implements UpdateSite {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LibraryRepository.class);
	
	private Version repoVersion;
	
	@Override
	public Version getVersion() {
		return repoVersion;
	}
	
	protected void setVersion(Version repoVersion) {
		this.repoVersion = repoVersion;
	}
	
	/**
	 * Returns false, with nothing changed, when the update has no commands, and true once every
	 * command has run and the update is committed. An exception from any command propagates before
	 * commitUpdate, so a failed run is never committed.
	 */
	public boolean updateUsing(UpdateSite updateSite, CommandFactory factory, Component uiParent) throws Exception {
		LOGGER.info(Local.getMessage("updater.repo.checking"));
		LOGGER.info("+ " + Local.getMessage("updater.repo.info.this", this.toString()));
		LOGGER.info("+ " + Local.getMessage("updater.repo.info.factory", factory.toString()));
		Update upd = updateSite.getUpdate(getVersion(), getActiveLibraries(), factory);
		List<UpdateCommand> updateCommands = upd.getCommands();
		if (updateCommands.isEmpty()) {
			LOGGER.info(Local.getMessage("updater.repo.up2date"));
			return false;
		}
		else {
			LOGGER.info(Local.getMessage("updater.repo.update.available"));
			executeUpdate(updateCommands, uiParent);
			commitUpdate(upd.getVersion());
			return true;
		}
	}
	
	private void executeUpdate(List<UpdateCommand> updateCommands, Component uiParent) throws Exception {
		MultiTaskProgressMonitor progressMonitor = null;
		// A progress UI is built only when a parent component is given. Its total is the sum of
		// all command weights: for example, keeping a 100-byte library and adding a 50-byte one
		// gives 100 + 500 = 600.
		if (uiParent != null) {
			long weight = 0;
			for (UpdateCommand cmd : updateCommands) {
				weight += cmd.getWeight();
			}
			progressMonitor = new MultiTaskProgressMonitor(uiParent, Local.getMessage("updater.repo.progress"), new JMultiLineLabel(Local.getMessage("updater.repo.loading"), 600), weight);
		}
		try {
			for (UpdateCommand cmd : updateCommands) {
				if (progressMonitor != null) {
					progressMonitor.beginTask(cmd.getDescription(), cmd.getWeight());
				}
				// Without a UI parent, each command receives a null monitor.
				cmd.execute(this, progressMonitor);
				if (progressMonitor != null) {
					progressMonitor.completeTask();
				}
			}
		}
		finally {
			if (progressMonitor != null) {
				progressMonitor.close();
				progressMonitor = null;
			}
		}		
	}
	
	public abstract Library[] getActiveLibraries();
	
	public abstract Library getLibrary(String libraryName) throws FileNotFoundException;
	
	/**
	 * Do *not* close the stream, since this is done by the calling method.
	 */
	public abstract InputStream getLibraryAsStream(String libraryName) throws FileNotFoundException;
	
	public abstract void keepLibrary(Library library) throws IOException;
	
	/**
	 * This method closes the provided stream.
	 */
	public abstract void addLibrary(Library library, InputStream is) throws IOException;
	
	public abstract void commitUpdate(Version version) throws IOException;

	public abstract void cleanUp();
}
