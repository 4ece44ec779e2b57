/*
 * Installs a library into a repository from bytes held by the command itself, not from a local
 * installation. execute logs the step, wraps the bytes in a progress-reporting stream sized by the
 * library's declared length, and passes that stream to the repository's addLibrary. The
 * description and weight come from the library's name and length.
 */
package de.brinotec.labconn2.surgeryclient.remote.updater;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.progressmonitor.ProgressMonitoringStream;
import de.brinotec.labconn2.commons.swing.progressmonitor.TaskProgressMonitor;
import de.brinotec.labconn2.commons.updater.Library;
import de.brinotec.labconn2.commons.updater.LibraryRepository;
import de.brinotec.labconn2.commons.updater.UpdateCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * {@link UpdateCommand} that installs a library where the local installation
 * cannot be accessed from the current client.
 */
public class LibAddLANCommand extends UpdateCommand {

	private static final long serialVersionUID = 1608936314098366093L;
	private static final Logger LOGGER = Logger.getLogger(LibAddLANCommand.class);

	/**
	 * The full library content is captured at construction and kept with the command until execute
	 * runs.
	 */
	private byte[] libraryContent;

	public LibAddLANCommand(Library library, byte[] libraryContent) {
		super(library);
		this.libraryContent = libraryContent;
	}

	@Override
	public String getDescription() {
		return Local.getMessage("updater.cmd.add.short", new Object[] { getLibrary().getName() });
	}

	@Override
	public long getWeight() {
		// The weight is half the library length; for example, a length of 4000 gives a weight of
		// 2000.
		return (int) getLibrary().getLength() / 2;
	}

	@Override
	public void execute(LibraryRepository repo, TaskProgressMonitor progressMonitor) throws Exception {
		LOGGER.info(de.brinotec.labconn2.surgeryclient.localization.Local.getMessage("updater.cmd.add.lan",
				getLibrary().getName()));

		InputStream in = null;
		try {
			in = new ProgressMonitoringStream(new ByteArrayInputStream(libraryContent), progressMonitor, getLibrary().getLength());
			repo.addLibrary(getLibrary(), in);
		} finally {
			// The stream is closed even if addLibrary throws.
			if (in != null) {
				in.close();
			}
		}
	}
}
