package de.brinotec.labconn2.surgeryclient.serverconnector;

import de.brinotec.labconn2.commons.serverapi.SurgeryClientServer;
import de.brinotec.labconn2.commons.updater.UpdateSite;

import java.net.MalformedURLException;

/**
 * Allows to implement different ways of connecting to a server by specifying
 * address, account and password. One of the implementations is the
 * {@link XMLRPCServerConnectionFactory}.
 */
public interface ServerConnectionFactory {

	/**
	 * Returns an object through which the server API is called. Throws MalformedURLException when
	 * address is not a valid URL.
	 */
	SurgeryClientServer connectToServer(String address, String account, String password)
			throws MalformedURLException, Exception;

	/**
	 * Same parameters as connectToServer, for the update site.
	 */
	UpdateSite connectToUpdateSite(String address, String account, String password) throws MalformedURLException,
			Exception;
}
