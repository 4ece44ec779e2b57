/*
 * Accepts a plain non-negative float such as "0" or "2.5"; negatives and unparsable text fail.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class PlainPositiveNumberValidator implements DialogComponentValidator<String> {

	@Override
	public boolean validate(String value) {
		try {
			// Float.parseFloat would accept "+2", so an explicit plus sign is rejected first.
			if(value.startsWith("+")) {
				return false;
			} else {
				float number = Float.parseFloat(value);
				return number >= 0.0f;
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

}
