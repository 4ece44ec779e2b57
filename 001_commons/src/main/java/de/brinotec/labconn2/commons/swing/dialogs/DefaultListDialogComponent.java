/*
 * List dialog component that keeps its own DefaultListModel so callers can add, replace and remove
 * elements; the same model is handed to the superclass, so the list shown follows each change.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import java.util.Collection;

import javax.swing.DefaultListModel;

/**
 * Listen-Dialogkomponente mit eigenem, veränderbarem Listenmodell.
 *
 * @param <V> Listenelementtyp
 */
public class DefaultListDialogComponent<V> extends ListDialogComponent<V> {

	private static final long serialVersionUID = 4518916200345950147L;

	private final DefaultListModel<V> model;

	public DefaultListDialogComponent() {
		this(new DefaultListModel<V>());
	}

	/**
	 * This private constructor lets one model instance reach both the superclass and the field.
	 */
	private DefaultListDialogComponent(DefaultListModel<V> model) {
		super(model);
		this.model = model;
	}

	public void addElement(V element) {
		model.addElement(element);
	}

	public void addElements(Collection<? extends V> elements) {
		for (V element : elements) {
			model.addElement(element);
		}
	}

	/**
	 * DefaultListModel throws ArrayIndexOutOfBoundsException for an index outside the current
	 * size.
	 */
	public void setElementAt(V element, int index) {
		model.setElementAt(element, index);
	}

	public void removeElementAt(int index) {
		model.removeElementAt(index);
	}
}
