/*
 * Limits text to maxLength characters inclusively and lets null pass; e.g. with 3, "abc" passes
 * and "abcd" fails.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class TextMaxLengthValidator implements DialogComponentValidator<String> {

	private int maxLength;

	public TextMaxLengthValidator(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public boolean validate(String value) {
		if (value == null) {
			return true;
		}
		return value.length() <= maxLength;
	}

}
