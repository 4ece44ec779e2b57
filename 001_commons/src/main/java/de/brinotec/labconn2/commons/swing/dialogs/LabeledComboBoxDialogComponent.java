/*
 * Pairs a label with a combo box and adapts it to the dialog component contract. A new selection,
 * and in an editable box each edit of the editor's text, reports a value change. Focus, marking
 * and focus candidates go to the editor field of an editable box and to the box itself otherwise.
 * Editability is read at each call, but the document listener is attached only once, in the
 * constructor, so a box made editable later leaves typed text unreported.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Auswahlliste mit Beschriftung. Ist sie editierbar, ist ihr Wert der eingegebene Text.
 *
 * @param <T> Elementtyp
 */
public class LabeledComboBoxDialogComponent<T> extends TwoColumnDialogComponent<JLabel, JComboBox<T>, T> {

	private static final long serialVersionUID = 6988468331316106569L;

	public LabeledComboBoxDialogComponent(String label, T[] items, T selectedItem, boolean editable) {
		super(new JLabel(label), new JComboBox<T>(items));
		JComboBox<T> comboBox = getComboBox();
		comboBox.setEditable(editable);
		comboBox.setSelectedItem(selectedItem);
		// Only SELECTED events are forwarded, because a change of selection also fires DESELECTED
		// for the previous item and would otherwise report each change twice.
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					valueChanged();
				}
			}
		});
		// A non-editable box is its own input component and is no text component, so only an
		// editable box gets the document listener that reports each edit.
		if (getInputComponent() instanceof JTextComponent) {
			((JTextComponent) getInputComponent()).getDocument().addDocumentListener(documentValueChangeForwarder);
		}
	}

	public JComboBox<T> getComboBox() {
		return getSecondComponent();
	}

	public void setRenderer(ListCellRenderer<? super T> renderer) {
		getComboBox().setRenderer(renderer);
	}

	/**
	 * @return Eingabefeld der editierbaren, sonst die Auswahlliste selbst
	 */
	private Component getInputComponent() {
		return getComboBox().isEditable() ? getComboBox().getEditor().getEditorComponent() : getComboBox();
	}

	private void mark(Color background) {
		getInputComponent().setBackground(background);
	}

	@Override
	public boolean requestFocusInWindow() {
		return getInputComponent().requestFocusInWindow();
	}

	@Override
	public void markUnknown() {
		mark(UITools.BACKGROUND_UNKNOWN);
	}

	@Override
	public void markInvalid() {
		mark(UITools.BACKGROUND_BAD);
	}

	@Override
	public void markValid() {
		mark(UITools.BACKGROUND_GOOD);
	}

	@Override
	public void addActionListener(ActionListener l) {
		getComboBox().addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		getComboBox().removeActionListener(l);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getValue() {
		// An editable box's value comes from the editor, so typed text counts before it becomes
		// the selected item.
		if (getComboBox().isEditable()) {
			return (T) getComboBox().getEditor().getItem();
		}
		return (T) getComboBox().getSelectedItem();
	}

	@Override
	public List<Component> getFocusCandidates() {
		return Collections.singletonList(getInputComponent());
	}
}
