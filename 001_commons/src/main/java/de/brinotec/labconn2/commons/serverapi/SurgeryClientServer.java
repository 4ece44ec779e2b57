/*
 * Message server view for surgery clients, adding laboratory information lookup.
 */
package de.brinotec.labconn2.commons.serverapi;

public interface SurgeryClientServer extends MessageServer {

	LaboratoryData downloadLaboratoryInformation(String userName);
}
