/*
 * Serializable type for laboratory information; it declares no fields.
 */
package de.brinotec.labconn2.commons.serverapi;

import java.io.Serializable;

public class LaboratoryData implements Serializable {
	private static final long serialVersionUID = 7462009031553335203L;
	
}
