package de.brinotec.labconn2.surgeryclient;

/**
 * Thrown by the {@link Starter} class and related if conditions
 * aren't satisfied and the application should be aborted.
 * 
 */
public class AbortedByUserException extends Exception {

	/**
	 * Fixed serial ID so serialized instances stay compatible across rebuilds.
	 */
	private static final long serialVersionUID = -8311036917247024748L;

}
