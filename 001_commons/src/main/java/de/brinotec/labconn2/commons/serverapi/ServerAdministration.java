/*
 * Remote administration calls that create surgery and laboratory accounts from a user name and
 * password.
 */
package de.brinotec.labconn2.commons.serverapi;

import java.rmi.Remote;

import org.apache.xmlrpc.XmlRpcException;

public interface ServerAdministration extends Remote {
	void createSurgeryAccount(String userName, String password) 
			throws XmlRpcException;
	
	void createLaboratoryAccount(String userName, String password) 
			throws XmlRpcException;

}
