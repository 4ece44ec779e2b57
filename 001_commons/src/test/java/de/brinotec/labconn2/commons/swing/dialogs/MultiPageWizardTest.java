/*
 * Walks a wizard with two pages, each holding one required text field, on the event dispatch
 * thread. Submit is enabled only when the current page's field is filled. On the first page it
 * moves forward, and on the last page it shows the text of the message key dialog.wizard.submit.
 * Back is disabled on the first page and returns to it from the second. doSubmitAction runs
 * exactly once, on a valid last page, after which run() returns OK_OPTION.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import static de.brinotec.labconn2.commons.swing.SwingDriver.button;
import static de.brinotec.labconn2.commons.swing.SwingDriver.click;
import static de.brinotec.labconn2.commons.swing.SwingDriver.isEnabled;
import static de.brinotec.labconn2.commons.swing.SwingDriver.show;
import static de.brinotec.labconn2.commons.swing.SwingDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

public class MultiPageWizardTest {

	private static class TwoPageWizard extends MultiPageWizard {
		private static final long serialVersionUID = 1L;

		/**
		 * pages and fields share their indexes: fields[i] is the text field placed on pages[i].
		 */
		final DialogPage[] pages = { new DialogPage("first"), new DialogPage("second") };
		final JTextField[] fields = new JTextField[2];
		int submissions;

		TwoPageWizard() {
			super(null, "Wizard");
			for (int i = 0; i < pages.length; i++) {
				LabeledTextFieldDialogComponent field = new LabeledTextFieldDialogComponent("Field " + i);
				field.addValidator(new NonEmptyTextValidator());
				fields[i] = (JTextField) field.getFocusCandidates().get(0);
				pages[i].add(field);
				add(pages[i]);
			}
			pack();
		}

		@Override
		public boolean doSubmitAction() {
			submissions++;
			return true;
		}

		@Override
		public boolean doCancelAction() {
			return true;
		}
	}

	@Test
	public void movesThroughItsPagesAndFinishesOnlyOnAValidLastPage() throws Exception {
		TwoPageWizard wizard = new TwoPageWizard();
		FutureTask<Integer> result = show(wizard);
		AbstractButton back = button(wizard, MultiPageWizard.BACK_ACTION_COMMAND);
		assertTrue(wizard.pages[0].isVisible());
		// On the first page the empty field keeps submit disabled, and back is disabled as well.
		assertFalse(isEnabled(wizard.submit));
		assertFalse(isEnabled(back));

		type(wizard.fields[0], "a");
		assertTrue(isEnabled(wizard.submit));
		click(wizard.submit);
		assertTrue(wizard.pages[1].isVisible());
		assertEquals(Local.getMessage("dialog.wizard.submit"), wizard.submit.getText());
		// The second page's field is still empty, so the renamed finish button starts out
		// disabled.
		assertFalse(isEnabled(wizard.submit));
		assertTrue(isEnabled(back));

		click(back);
		assertTrue(wizard.pages[0].isVisible());
		// Page 0 still holds "a", so submit is enabled and moves forward again. Typing "b" then
		// fills the last page without submitting anything yet.
		click(wizard.submit);
		type(wizard.fields[1], "b");
		assertEquals(0, wizard.submissions);
		click(wizard.submit);
		assertEquals(JOptionPane.OK_OPTION, (int) result.get(5, TimeUnit.SECONDS));
		assertEquals(1, wizard.submissions);
	}
}
