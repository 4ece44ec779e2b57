package de.brinotec.labconn2.surgeryclient.model.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

/**
 * insurance numbers must either be empty or match
 * '[A-Z][0-9]{9}'
 *
 */
public class EhcNumberValidator implements DialogComponentValidator<String> {
	@Override
	public boolean validate(String value) {
		if (value == null || value.isEmpty())
			return true;
		// matches needs the whole string to fit, e.g. "A123456789": one uppercase letter and nine
		// digits, ten characters in all.
		return value.matches("[A-Z][0-9]{9}");
	}
}
