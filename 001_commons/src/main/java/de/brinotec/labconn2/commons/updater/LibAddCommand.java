/*
 * Downloads one library from a URL into a repository. It first checks the content length the
 * server announces against the expected library size. It then wraps the input so that bytes read
 * advance the progress monitor, and hands the stream to the repository's addLibrary, which
 * consumes it.
 */
package de.brinotec.labconn2.commons.updater;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.progressmonitor.ProgressMonitoringStream;
import de.brinotec.labconn2.commons.swing.progressmonitor.TaskProgressMonitor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibAddCommand extends UpdateCommand {
	
	private static final long serialVersionUID = 4959247956866253601L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LibAddCommand.class);
	
	private URL srcURL;
	
	public LibAddCommand(Library library, URL srcURL) {
		super(library);
		this.srcURL = srcURL;
	}
	
	@Override
	public String getDescription() {
		return Local.getMessage("updater.cmd.add.short", getLibrary().getName());
	}
	
	@Override
	public long getWeight() {
		// The weight is ten times the library length. LibKeepCommand weights the same library at
		// one times its length, so in the progress total a download counts ten times as much as a
		// local copy.
		return (int) getLibrary().getLength() * 10;
	}
	
	public URL getSrcURL() {
		return srcURL;
	}
	
	@Override
	public void execute(LibraryRepository repo, TaskProgressMonitor progressMonitor) throws Exception {
		LOGGER.info(Local.getMessage("updater.cmd.add", getLibrary().getName(), getSrcURL()));
		URLConnection connection = getSrcURL().openConnection();
		connection.connect();
		// getContentLength returns -1 when the length is unknown, and that also fails this size
		// check.
		int downloadSize = connection.getContentLength();
		if (downloadSize != getLibrary().getLength()) {
			// Only HTTP connections are released explicitly before the size error is thrown.
			if (connection instanceof HttpURLConnection)
				((HttpURLConnection) connection).disconnect();
			throw new IllegalStateException(Local.getMessage("updater.unexpected.lib.size", getLibrary().getLength(), downloadSize));
		}
		InputStream is = null;
		try {
			is = new ProgressMonitoringStream(connection.getInputStream(), progressMonitor, getLibrary().getLength());
			repo.addLibrary(getLibrary(), is);
		}
		finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
}
