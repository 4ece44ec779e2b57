/*
 * Pairs a label with a string-valued dialog component and delegates everything to that component.
 * Its value change events are re-fired as this component's own, and focus, marking, action
 * listeners, value and focus candidates all pass straight through. Subclasses pick the field
 * through the protected constructor.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;

/**
 * Texteingabe mit Beschriftung.
 */
public class LabeledTextFieldDialogComponent extends TwoColumnDialogComponent<JLabel, DialogComponent<String>, String> {

	private static final long serialVersionUID = 5383262407183412366L;

	public LabeledTextFieldDialogComponent(String label) {
		// The cast selects the String overload, because a bare null fits both the String and the
		// DialogComponent constructor and would not compile.
		this(label, (String) null);
	}

	public LabeledTextFieldDialogComponent(String label, String text) {
		this(label, new TextFieldDialogComponent(text));
	}

	/**
	 * @param field Eingabefeld der zweiten Spalte, z. B. ein Passwortfeld
	 */
	protected LabeledTextFieldDialogComponent(String label, DialogComponent<String> field) {
		super(new JLabel(label), field);
		getSecondComponent().addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged() {
				// Qualified with the outer class because an unqualified call would resolve to this
				// listener's own valueChanged and recurse endlessly.
				LabeledTextFieldDialogComponent.this.valueChanged();
			}
		});
	}

	@Override
	public boolean requestFocusInWindow() {
		return getSecondComponent().requestFocusInWindow();
	}

	@Override
	public void markUnknown() {
		getSecondComponent().markUnknown();
	}

	@Override
	public void markInvalid() {
		getSecondComponent().markInvalid();
	}

	@Override
	public void markValid() {
		getSecondComponent().markValid();
	}

	@Override
	public void addActionListener(ActionListener l) {
		getSecondComponent().addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		getSecondComponent().removeActionListener(l);
	}

	@Override
	public String getValue() {
		return getSecondComponent().getValue();
	}

	@Override
	public List<Component> getFocusCandidates() {
		return getSecondComponent().getFocusCandidates();
	}
}
