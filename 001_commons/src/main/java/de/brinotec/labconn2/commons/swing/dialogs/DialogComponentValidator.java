package de.brinotec.labconn2.commons.swing.dialogs;

/**
 * Prüfregel für den Wert einer {@link DialogComponent}.
 *
 * @param <V> Werttyp
 */
public interface DialogComponentValidator<V> {

	/**
	 * @param value zu prüfender Wert
	 * @return <code>true</code> wenn der Wert gültig ist
	 */
	boolean validate(V value);

}
