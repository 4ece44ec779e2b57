/*
 * Accepts any non-empty list; the list must not be null, since isEmpty is called on it directly.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

import java.util.List;

public class NonEmptyListValidator<V> implements DialogComponentValidator<List<V>> {

	@Override
	public boolean validate(List<V> value) {
		return !value.isEmpty();
	}

}
