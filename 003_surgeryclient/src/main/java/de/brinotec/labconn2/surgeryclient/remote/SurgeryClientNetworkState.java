/*
 * Serializable record of the server this node currently knows: its address and its update version.
 * setServerState sets both together, and a null address means no server is known.
 */
package de.brinotec.labconn2.surgeryclient.remote;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

import java.io.Serializable;

public class SurgeryClientNetworkState<A> implements Serializable {
	
	private static final long serialVersionUID = 5983147794202892160L;

	private A serverAddress = null;

    private Version version;

	public SurgeryClientNetworkState() {}

	public A getServerAddress() {
		return serverAddress;
	}

	public Version getVersion() {
		return version;
	}
	
	public void setServerState(A serverAddress, Version version) {
		this.serverAddress = serverAddress;
		this.version = version;
	}

}
