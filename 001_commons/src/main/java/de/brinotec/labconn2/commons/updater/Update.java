/*
 * Holds a target version and the ordered commands that bring a client to it. The second
 * constructor compares versions. A newer repository yields one keep or add command per repository
 * library, in repository order. An equal version yields no commands at the client's version, and
 * an older one is rejected with IllegalArgumentException.
 */
package de.brinotec.labconn2.commons.updater;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Update implements Serializable {
	
	private static final long serialVersionUID = 4527701338621801419L;
	
	private final Version version;
	private final List<UpdateCommand> commands;
	
	public Update(Version version, List<UpdateCommand> commands) {
		this.version = version;
		this.commands = commands;
	}
	
	public Update(Version clientVersion, Library[] clientState, LibraryRepository updateRepo, CommandFactory factory) {
		commands = new ArrayList<>();
		// Client libraries that the repository lacks get no command.
		if (updateRepo.getVersion().compareTo(clientVersion) > 0) {
			version = updateRepo.getVersion();
			UpdateCommand cmd;
			for (Library library : updateRepo.getActiveLibraries()) {
				if (containsLibrary(clientState, library)) {
					cmd = factory.createKeepCommand(library, updateRepo);
				}
				else {
					cmd = factory.createAddCommand(library, updateRepo);
				}
				commands.add(cmd);
			}
		}
		else if (updateRepo.getVersion().compareTo(clientVersion) < 0) {
			throw new IllegalArgumentException(Local.getMessage("updater.version.illegal.for.update", clientVersion.toString(), updateRepo.getVersion().toString()));
		}
		else {
			version = clientVersion;
		}
	}
	
	private boolean containsLibrary(Library[] state, Library library) {
		for (Library lib : state) {
			// A library counts as present only when both name and checksum match. A changed file
			// under the same name therefore gets an add command.
			if (lib.getName().equals(library.getName()) && lib.getChecksum() == library.getChecksum()) {
				return true;
			}
		}
		return false;
	}

	public Version getVersion() {
		return version;
	}
	
	public List<UpdateCommand> getCommands() {
		return commands;
	}
}
