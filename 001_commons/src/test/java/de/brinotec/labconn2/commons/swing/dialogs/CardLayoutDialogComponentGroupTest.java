/*
 * Checks that a card layout group validates and returns the value of only the card it shows, and
 * that it tells its listeners once when the shown card changes. The group starts on "filled", so
 * it is valid, and showing "empty" makes it invalid.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CardLayoutDialogComponentGroupTest {

	@Test
	public void validatesOnlyItsVisibleCard() {
		Map<String, DialogComponent<?>> cards = new LinkedHashMap<>();
		for (String text : new String[] { "filled", "" }) {
			LabeledTextFieldDialogComponent card = new LabeledTextFieldDialogComponent("Card", text);
			card.addValidator(new NonEmptyTextValidator());
			// The card holding the empty text gets the key "empty", so the cards are "filled" and
			// "empty", in this insertion order.
			cards.put(text.isEmpty() ? "empty" : text, card);
		}
		CardLayoutDialogComponentGroup<String> group = new CardLayoutDialogComponentGroup<>(cards, "filled");
		// A one-element array lets the anonymous listener count changes, because it can only
		// capture effectively final locals.
		final int[] changes = { 0 };
		group.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged() {
				changes[0]++;
			}
		});
		assertTrue(group.hasValidValue());
		assertEquals("filled", group.getValue());

		group.show("empty");
		assertEquals(1, changes[0]);
		assertFalse(group.hasValidValue());
		assertEquals("", group.getValue());
	}
}
