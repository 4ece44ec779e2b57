/*
 * Adds a unit to the labeled combo box by appending a 5-pixel horizontal strut and a label with
 * the unit text after the components the superclass has added.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * Auswahlliste mit Beschriftung und nachgestellter Einheit.
 *
 * @param <T> Elementtyp
 */
public class LabeledComboBoxWithUnitDialogComponent<T> extends LabeledComboBoxDialogComponent<T> {

	private static final long serialVersionUID = -1227383563706383296L;

	public LabeledComboBoxWithUnitDialogComponent(String label, T[] items, T selectedItem, String unit, boolean editable) {
		super(label, items, selectedItem, editable);
		add(Box.createHorizontalStrut(5));
		add(new JLabel(unit));
	}
}
