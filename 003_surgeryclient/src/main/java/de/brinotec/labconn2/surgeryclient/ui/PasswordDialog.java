package de.brinotec.labconn2.surgeryclient.ui;

import de.brinotec.labconn2.commons.swing.dialogs.Dialog;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;
import de.brinotec.labconn2.commons.swing.dialogs.PasswordFieldDialogComponent;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * <p>
 * Dialog that only prompts for a password. When submitting a password the given
 * {@link DialogComponentValidator} is validated. With every invalid value the
 * method {@link #doSubmissionInvalidAction()} is called which here only logs a
 * message.
 * </p>
 */
public class PasswordDialog extends Dialog {

	private static final long serialVersionUID = 4717727796213203706L;

	/**
	 * Creates a password dialog with the given validator.
	 * 
	 * @param parent
	 *            The parent component.
	 * @param passwordValidator
	 *            The validator used when submitting the password value.
	 */
	public PasswordDialog(Component parent, DialogComponentValidator<String> passwordValidator) {
		super(parent, Local.getMessage("password.dialog.title"));

		setSubmitOptionText(Local.getMessage("password.submit"));
		// Value-change validation is off, so the validator runs on submission.
		setValueChangeValidationEnabled(false);

		add(new JLabel(Local.getMessage("password.prompt")));
		add(Box.createVerticalStrut(10));

		PasswordFieldDialogComponent passwordField = new PasswordFieldDialogComponent();
		passwordField.addValidator(passwordValidator);
		add(passwordField);

		// Packed first so the size is known when positioning relative to the parent.
		pack();
		setLocationRelativeTo(parent);
	}

	@Override
	public boolean doSubmitAction() {
		// No extra work on submit. The password is checked only by the validator.
		return true;
	}

	@Override
	protected void doSubmissionInvalidAction() {
		// An invalid password is only logged, not the value entered.
		Logger.getLogger(PasswordDialog.class).error(Local.getMessage("password.wrong"));
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
