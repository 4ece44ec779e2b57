package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;

/**
 * Passworteingabe mit Beschriftung.
 */
public class LabeledPasswordFieldDialogComponent extends TwoColumnDialogComponent<JLabel, PasswordFieldDialogComponent, String> {

	private static final long serialVersionUID = -3146893592431740823L;

	public LabeledPasswordFieldDialogComponent(String label, String password) {
		super(new JLabel(label), new PasswordFieldDialogComponent(password));
		getSecondComponent().addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged() {
				LabeledPasswordFieldDialogComponent.this.valueChanged();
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
