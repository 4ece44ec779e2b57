/*
 * Creates XML-RPC client proxies for the server API and the update site. Both public methods share
 * one connect path. It builds a client config with basic authentication, one-minute timeouts and
 * the given URL, then asks the Apache XML-RPC ClientFactory for a dynamic proxy of the requested
 * interface, which the caller casts back.
 */
package de.brinotec.labconn2.surgeryclient.serverconnector;

import de.brinotec.labconn2.commons.serverapi.SurgeryClientServer;
import de.brinotec.labconn2.commons.updater.UpdateSite;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.util.ClientFactory;

/**
 * Implementation of the {@link ServerConnectionFactory} using XMLRPC.
 */
public class XMLRPCServerConnectionFactory implements ServerConnectionFactory {

	@Override
	public SurgeryClientServer connectToServer(String address, String account, String password)
			throws MalformedURLException, Exception {
		return (SurgeryClientServer) connect(address, account, password, SurgeryClientServer.class);
	}

	@Override
	public UpdateSite connectToUpdateSite(String address, String account, String password) throws MalformedURLException,
			Exception {
		return (UpdateSite) connect(address, account, password, UpdateSite.class);
	}

	private Object connect(String address, String account, String password, Class<?> proxyClass)
			throws MalformedURLException {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		// Extensions allow Apache XML-RPC's non-standard types, and enabling exceptions lets
		// server-side exceptions reach the caller.
		config.setEnabledForExtensions(true);
		config.setEnabledForExceptions(true);
		// Both timeouts are in milliseconds, so connecting and waiting for a reply each give up
		// after one minute.
		config.setConnectionTimeout(60000);
		config.setReplyTimeout(60000);
		// A malformed address fails here with MalformedURLException, before any client is built.
		config.setServerURL(new URL(address));
		config.setBasicUserName(account);
		config.setBasicPassword(password);

		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);

		ClientFactory factory = new ClientFactory(client);
		return factory.newInstance(proxyClass.getClassLoader(), proxyClass);
	}
}
