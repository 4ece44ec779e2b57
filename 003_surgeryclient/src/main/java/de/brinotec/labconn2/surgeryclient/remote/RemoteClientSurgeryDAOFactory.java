/*
 * Builds a surgery DAO whose database adapter lives on a remote server. A SurgeryClientNetworking
 * over JGroups connects in its constructor, and makeClient returns a DAO that forwards each
 * database call to the current server. clientVersion and surgeryFactory are not used.
 */
package de.brinotec.labconn2.surgeryclient.remote;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAOFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImpl;
import de.brinotec.labconn2.surgeryclient.remote.jgroups.JGroupsNetworkProvider;

public class RemoteClientSurgeryDAOFactory extends SurgeryDAOFactory {

	@Override
	public SurgeryDAOImpl createSurgeryDAO(Version clientVersion, SurgeryFactory surgeryFactory)
			throws DatabaseCreationAbortedException, Exception {
		
        return new SurgeryClientNetworking<>(new JGroupsNetworkProvider())
                .makeClient();
	}

}
