/*
 * Message server operations for a laboratory client, adding none.
 */
package de.brinotec.labconn2.commons.serverapi;

public interface LaboratoryClientServer extends MessageServer {

}
