/*
 * Accepts any string with at least one character, whitespace included; the value must not be null.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class NonEmptyTextValidator implements DialogComponentValidator<String> {

	@Override
	public boolean validate(String value) {
		return !value.isEmpty();
	}

}
