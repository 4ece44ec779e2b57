/*
 * Accepts text that Long.valueOf parses, e.g. "42" or "-7"; "4.2", out-of-range digits and null
 * raise NumberFormatException and fail.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class IntegerValueValidator implements DialogComponentValidator<String> {

	@Override
	public boolean validate(String value) {
		try {
			Long.valueOf(value);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

}
