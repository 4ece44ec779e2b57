/*
 * Drives a modal dialog with one required name field on the event dispatch thread to check when it
 * closes. With validation on value change, submit stays disabled while the field is empty, and
 * Enter on the empty field counts as an invalid submission. A doSubmitAction that refuses keeps
 * the dialog open, and an accepted submit ends run() with OK_OPTION. Without that validation,
 * submit stays enabled, an invalid click is counted but does not close the dialog, and cancel ends
 * it with CANCEL_OPTION.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import static de.brinotec.labconn2.commons.swing.SwingDriver.click;
import static de.brinotec.labconn2.commons.swing.SwingDriver.enter;
import static de.brinotec.labconn2.commons.swing.SwingDriver.isEnabled;
import static de.brinotec.labconn2.commons.swing.SwingDriver.show;
import static de.brinotec.labconn2.commons.swing.SwingDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

public class DialogTest {

	/**
	 * Test dialog whose accept flag decides what doSubmitAction returns, and whose
	 * invalidSubmissions counts the calls of doSubmissionInvalidAction.
	 */
	private static class NameDialog extends Dialog {
		private static final long serialVersionUID = 1L;

		final LabeledTextFieldDialogComponent name = new LabeledTextFieldDialogComponent("Name");
		/**
		 * The first focus candidate of the labeled component is taken as its text field, so the
		 * test can type into it and press Enter.
		 */
		final JTextField field = (JTextField) name.getFocusCandidates().get(0);
		boolean accept = true;
		int invalidSubmissions;

		NameDialog(boolean validateOnValueChange) {
			super(null, "Name");
			setValueChangeValidationEnabled(validateOnValueChange);
			name.addValidator(new NonEmptyTextValidator());
			add(name);
			pack();
		}

		@Override
		public boolean doSubmitAction() {
			return accept;
		}

		@Override
		public boolean doCancelAction() {
			return true;
		}

		@Override
		protected void doSubmissionInvalidAction() {
			invalidSubmissions++;
		}
	}

	@Test
	public void submitsOnlyAValidValueThatDoSubmitActionAccepts() throws Exception {
		NameDialog dialog = new NameDialog(true);
		FutureTask<Integer> result = show(dialog);
		assertFalse(isEnabled(dialog.submit));

		// Enter on the empty field counts as an attempt to submit. The validator rejects it, so
		// the counter rises and the dialog keeps showing.
		enter(dialog.field);
		assertEquals(1, dialog.invalidSubmissions);
		assertTrue(dialog.isShowing());

		type(dialog.field, "Meier");
		assertTrue(isEnabled(dialog.submit));
		// The value is valid now, so only the refusing doSubmitAction keeps the dialog open after
		// the click.
		dialog.accept = false;
		click(dialog.submit);
		assertTrue(dialog.isShowing());

		dialog.accept = true;
		click(dialog.submit);
		// get waits up to 5 seconds for run() to return on the event dispatch thread after the
		// accepted submit.
		assertEquals(JOptionPane.OK_OPTION, (int) result.get(5, TimeUnit.SECONDS));
		assertEquals(JOptionPane.OK_OPTION, dialog.getState());
	}

	@Test
	public void withoutValueChangeValidationSubmitStaysEnabledAndCancelReturnsAnotherState() throws Exception {
		NameDialog dialog = new NameDialog(false);
		FutureTask<Integer> result = show(dialog);
		assertTrue(isEnabled(dialog.submit));

		// The click goes through although the field is empty, because submit was never disabled.
		// Validation then fails at submission time.
		click(dialog.submit);
		assertEquals(1, dialog.invalidSubmissions);
		assertTrue(isEnabled(dialog.submit));
		assertTrue(dialog.isShowing());

		click(dialog.cancel);
		assertEquals(JOptionPane.CANCEL_OPTION, (int) result.get(5, TimeUnit.SECONDS));
	}
}
