/*
 * Base for one update step bound to a single library. Each step supplies a description and a
 * weight for progress reporting, and executes against a target repository with a monitor that may
 * be null.
 */
package de.brinotec.labconn2.commons.updater;

import de.brinotec.labconn2.commons.swing.progressmonitor.TaskProgressMonitor;

import java.io.Serializable;

public abstract class UpdateCommand implements Serializable {
	
	private static final long serialVersionUID = -6903330084349496135L;
	
	private Library library;
	
	public UpdateCommand(Library library) {
		this.library = library;
	}
	
	public abstract String getDescription();
	
	public Library getLibrary() {
		return library;
	}
	
	public abstract long getWeight();
	
	public abstract void execute(LibraryRepository target, TaskProgressMonitor progressMonitor) throws Exception;
}
