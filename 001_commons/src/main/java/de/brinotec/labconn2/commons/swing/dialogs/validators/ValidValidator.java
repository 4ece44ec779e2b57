/*
 * Accepts every value, null included; it never rejects.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class ValidValidator implements DialogComponentValidator<Object> {

	@Override
	public boolean validate(Object value) {
		return true;
	}

}
