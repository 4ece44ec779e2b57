/*
 * Wraps a single-selection JList in a scroll pane as a dialog component whose value is a snapshot
 * of the model's elements. The component listens to the model itself, so every added, removed or
 * changed interval reports a value change. Selection is exposed separately through the selection
 * getters and listener hook. Mouse listeners are registered on the list, and marking colors the
 * list background.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

/**
 * Listen-Dialogkomponente. Ihr Wert sind alle Elemente des Listenmodells, nicht die Auswahl.
 *
 * @param <V> Listenelementtyp
 */
public class ListDialogComponent<V> extends DialogComponent<List<V>> {

	private static final long serialVersionUID = -7187301851573993532L;

	private final JList<V> list;

	public ListDialogComponent(ListModel<V> model) {
		super(new BorderLayout());
		list = new JList<>(model);
		// Single selection keeps getSelectedIndex and getSelectedValue unambiguous: they give the
		// one chosen row, or -1 and null when none is selected.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The scroll pane sits in the BorderLayout center, so it takes all the space the component
		// is given.
		add(new JScrollPane(list), BorderLayout.CENTER);
		// Every kind of model change counts, including contentsChanged for an edited element,
		// because the value covers all elements rather than the selection.
		model.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				valueChanged();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				valueChanged();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				valueChanged();
			}
		});
	}

	public ListModel<V> getModel() {
		return list.getModel();
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public V getSelectedValue() {
		return list.getSelectedValue();
	}

	public void setCellRenderer(ListCellRenderer<? super V> renderer) {
		list.setCellRenderer(renderer);
	}

	/**
	 * Sets the preferred height in rows that the scroll pane's viewport uses when the component is
	 * sized.
	 */
	public void setVisibleRowCount(int rows) {
		list.setVisibleRowCount(rows);
	}

	public void addListSelectionListener(ListSelectionListener l) {
		list.addListSelectionListener(l);
	}

	/**
	 * Mausereignisse (z.B. Doppelklicks) kommen von der Liste selbst.
	 */
	@Override
	public void addMouseListener(MouseListener l) {
		// Mouse events go to the deepest component under the cursor, so a listener on the
		// surrounding panel would miss clicks on the list rows.
		list.addMouseListener(l);
	}

	@Override
	public boolean requestFocusInWindow() {
		return list.requestFocusInWindow();
	}

	@Override
	public void markUnknown() {
		list.setBackground(UITools.BACKGROUND_UNKNOWN);
	}

	@Override
	public void markInvalid() {
		list.setBackground(UITools.BACKGROUND_BAD);
	}

	@Override
	public void markValid() {
		list.setBackground(UITools.BACKGROUND_GOOD);
	}

	// a list fires no actions

	@Override
	public void addActionListener(ActionListener l) {
	}

	@Override
	public void removeActionListener(ActionListener l) {
	}

	@Override
	public List<V> getValue() {
		// Copies the elements in model order into a new list sized to the model, so an empty model
		// gives an empty list and later model changes do not alter a list already returned.
		ListModel<V> model = list.getModel();
		List<V> result = new ArrayList<>(model.getSize());
		for (int i = 0; i < model.getSize(); i++) {
			result.add(model.getElementAt(i));
		}
		return result;
	}

	@Override
	public List<Component> getFocusCandidates() {
		return Collections.<Component>singletonList(list);
	}
}
