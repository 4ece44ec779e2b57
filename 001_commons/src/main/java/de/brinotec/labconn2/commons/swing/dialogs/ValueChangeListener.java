/*
 * Callback with no arguments, fired when a watched value changes.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

public interface ValueChangeListener {

	void valueChanged();

}
