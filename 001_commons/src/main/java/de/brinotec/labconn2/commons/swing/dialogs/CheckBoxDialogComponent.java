/*
 * Dialog component whose Boolean value is the check box state. Each item state change, whether
 * from a click or from code, is reported as a value change so the owning dialog can revalidate;
 * action listeners hear only user actions on the box.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Ankreuzfeld-Dialogkomponente.
 */
public class CheckBoxDialogComponent extends DialogComponent<Boolean> {

	private static final long serialVersionUID = 1795286553140437853L;

	private final JCheckBox checkBox;

	public CheckBoxDialogComponent(String label, boolean selected) {
		super(new BorderLayout());
		add(checkBox = new JCheckBox(label, selected), BorderLayout.CENTER);
		checkBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				valueChanged();
			}
		});
	}

	@Override
	public boolean requestFocusInWindow() {
		// The surrounding panel takes no input itself, so focus is passed to the inner check box.
		return checkBox.requestFocusInWindow();
	}

	// both states of a check box are values, so there is nothing to mark

	@Override
	public void markUnknown() {
	}

	@Override
	public void markInvalid() {
	}

	@Override
	public void markValid() {
	}

	@Override
	public void addActionListener(ActionListener l) {
		checkBox.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		checkBox.removeActionListener(l);
	}

	@Override
	public Boolean getValue() {
		// Never null: the primitive state is autoboxed, so validators always receive TRUE or
		// FALSE.
		return checkBox.isSelected();
	}

	@Override
	public List<Component> getFocusCandidates() {
		// The single candidate keeps the check box in the dialog's focus order.
		return Collections.<Component>singletonList(checkBox);
	}
}
