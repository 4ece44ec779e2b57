/*
 * Checks an implication: if the predicate component holds a non-null value, the validated value
 * must be non-null too; otherwise anything passes.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class ImplicationValidator implements DialogComponentValidator<Object> {

	private DialogComponent<? extends Object> predicateComponent;

	public ImplicationValidator(DialogComponent<? extends Object> predicateComponent) {
		this.predicateComponent = predicateComponent;
	}

	@Override
	public boolean validate(Object consequentValue) {
		// Read at each validation, so the result follows later changes to the predicate component.
		boolean predicate = predicateComponent.getValue() != null;
		boolean consequent = consequentValue != null;
		return predicate ? consequent : true;
	}

}
