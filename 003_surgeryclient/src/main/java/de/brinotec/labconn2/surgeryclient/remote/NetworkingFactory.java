/*
 * Creates a SurgeryClientNetworking instance; creation may fail with any exception.
 */
package de.brinotec.labconn2.surgeryclient.remote;

public interface NetworkingFactory<A> {

	SurgeryClientNetworking<A> createNetworking() throws Exception;
	
}
