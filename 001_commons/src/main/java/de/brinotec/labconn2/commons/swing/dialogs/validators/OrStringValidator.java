/*
 * Passes when at least one of two text fields holds text: the other component's current value or
 * the validated one.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class OrStringValidator implements DialogComponentValidator<String> {

	private DialogComponent<String> leftComponent;

	public OrStringValidator(DialogComponent<String> leftComponent) {
		this.leftComponent = leftComponent;
	}

	@Override
	public boolean validate(String rightString) {
		String leftString = leftComponent.getValue();
		// Null and empty count alike as missing, so left "" with right "x" passes while both null
		// fail.
		boolean left = (leftString != null) && (leftString.length() > 0);
		boolean right = (rightString != null) && (rightString.length() > 0);
		return left || right;
	}

}
