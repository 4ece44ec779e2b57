/*
 * Checks that a validator given the lengths 9 and 7 accepts text of exactly either length and
 * rejects length 8, which lies between them.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextLengthValidatorTest {

	@Test
	public void acceptsEachAllowedLengthInAnyOrder() {
		TextLengthValidator validator = new TextLengthValidator(9, 7);
		assertTrue(validator.validate("1234567"));
		assertTrue(validator.validate("123456789"));
		assertFalse(validator.validate("12345678"));
	}
}
