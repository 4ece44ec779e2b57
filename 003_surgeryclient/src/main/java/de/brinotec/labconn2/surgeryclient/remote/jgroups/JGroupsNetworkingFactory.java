/*
 * Supplies JGroups-based networking: each createNetworking call wraps a new, separate
 * JGroupsNetworkProvider in a SurgeryClientNetworking, so results never share a provider.
 */
package de.brinotec.labconn2.surgeryclient.remote.jgroups;

import de.brinotec.labconn2.surgeryclient.remote.NetworkingFactory;
import de.brinotec.labconn2.surgeryclient.remote.SurgeryClientNetworking;

import org.jgroups.Address;

/**
 * Factory to create {@link JGroupsNetworkProvider} instances.
 */
public class JGroupsNetworkingFactory implements NetworkingFactory<Address> {
	@Override
	public SurgeryClientNetworking<Address> createNetworking() throws Exception {
		return new SurgeryClientNetworking<Address>(new JGroupsNetworkProvider());
	}
}
