/*
 * Creates keep commands, which need no source, and add commands, which download each library from
 * a download site by its name.
 */
package de.brinotec.labconn2.commons.updater;

import java.net.MalformedURLException;
import java.net.URL;

public class URLCommandFactory implements CommandFactory {

	private static final long serialVersionUID = -1530793635121145703L;
	
	private URL downloadSiteURL;
	
	public URLCommandFactory(String downloadSiteAddress) throws MalformedURLException {
		super();
		// The query prefix is attached once here. An add command for lib.jar therefore gets the
		// site address followed by ?file=lib.jar.
		downloadSiteURL = new URL(downloadSiteAddress + "?file=");
	}

	@Override
	public UpdateCommand createKeepCommand(Library library, LibraryRepository libRepo) {
		return new LibKeepCommand(library);
	}
	
	@Override
	public UpdateCommand createAddCommand(Library library, LibraryRepository libRepo) {
		try {
			return new LibAddCommand(library, new URL(downloadSiteURL + library.getName()));
		}
		catch (MalformedURLException murle) {
			// should not happen
			throw new RuntimeException(murle);
		}
	}
}
