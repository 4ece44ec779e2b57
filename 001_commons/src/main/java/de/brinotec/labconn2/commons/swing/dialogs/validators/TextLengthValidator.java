/*
 * Accepts non-null text whose length equals one of the given alternatives.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

import java.util.Arrays;

public class TextLengthValidator implements DialogComponentValidator<String> {

	private int[] alternatives;

	public TextLengthValidator(int... alternatives) {
		// sorted, for the binary search
		this.alternatives = alternatives.clone();
		Arrays.sort(this.alternatives);
	}

	@Override
	public boolean validate(String value) {
		if (value == null) {
			return false;
		}
		// E.g. alternatives 8 and 5 are stored as [5, 8]; "abcde" has length 5 and is found,
		// length 6 is not; with no alternatives nothing passes.
		return Arrays.binarySearch(alternatives, value.length()) >= 0;
	}

}
