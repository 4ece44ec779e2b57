/*
 * Reuses the labeled text component's delegation unchanged, only placing a password field holding
 * the given password in the second column.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

/**
 * Passworteingabe mit Beschriftung.
 */
public class LabeledPasswordFieldDialogComponent extends LabeledTextFieldDialogComponent {

	private static final long serialVersionUID = -3146893592431740823L;

	public LabeledPasswordFieldDialogComponent(String label, String password) {
		super(label, new PasswordFieldDialogComponent(password));
	}
}
