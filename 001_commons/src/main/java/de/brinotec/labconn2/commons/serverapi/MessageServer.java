/*
 * Remote messaging calls a client makes on the server: fetch a user's public key, upload its own
 * key, send bytes to a recipient, download unread messages as string/bytes pairs, and mark one
 * read by id.
 */
package de.brinotec.labconn2.commons.serverapi;

import de.brinotec.labconn2.commons.Tuple;

import java.rmi.Remote;
import java.security.PublicKey;
import java.util.List;

import org.apache.xmlrpc.XmlRpcException;

public interface MessageServer extends Remote {
	PublicKey getPublicKey(String user) 
			throws XmlRpcException, IllegalArgumentException;
	
	void uploadPublicKey(PublicKey publicKey) 
			throws XmlRpcException;
		
	void sendMessage(String recipient, 
			byte[] message) 
					throws XmlRpcException, IllegalArgumentException;
		
	@SuppressWarnings("serial")
	List<Tuple<String,byte[]>> downloadUnreadMessages() 
			throws XmlRpcException; 
	
	void markMessageRead(String messageId)
			throws XmlRpcException;
}
