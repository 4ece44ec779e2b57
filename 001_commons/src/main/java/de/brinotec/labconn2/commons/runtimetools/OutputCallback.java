/*
 * Callback handed single text lines read from a stream.
 */
package de.brinotec.labconn2.commons.runtimetools;

public interface OutputCallback {
	public void seen(String line);
}
