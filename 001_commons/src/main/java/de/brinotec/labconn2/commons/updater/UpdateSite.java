/*
 * Source of a target version, and of the Update that moves a client's libraries from a given
 * version to that target version.
 */
package de.brinotec.labconn2.commons.updater;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

public interface UpdateSite {
	
	Version getVersion() throws Exception;
	
	Update getUpdate(Version fromVersion, Library[] state, CommandFactory cf) throws Exception;
}
