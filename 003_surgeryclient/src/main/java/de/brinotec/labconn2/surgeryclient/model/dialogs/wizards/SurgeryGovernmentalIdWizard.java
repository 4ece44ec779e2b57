/*
 * Asks for a single surgery governmental id in a labeled text field checked by an
 * IntegerValueValidator; submit and cancel both simply accept.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.wizards;

import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.Wizard;
import de.brinotec.labconn2.commons.swing.dialogs.validators.IntegerValueValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.Component;

public class SurgeryGovernmentalIdWizard extends Wizard {

	private static final long serialVersionUID = -196252548246964935L;
	private LabeledTextFieldDialogComponent governmentalId;

	public SurgeryGovernmentalIdWizard(Component parent) {
		super(parent, Local.getMessage("surgery.info.BSNR.create"));

		governmentalId = new LabeledTextFieldDialogComponent(Local.getMessage("surgery.info.BSNR"));
		governmentalId.addValidator(new IntegerValueValidator());

		add(governmentalId);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Reads the field directly without checking getState(), unlike the other wizards, so text is
	 * returned however the dialog closed.
	 */
	public String getCreatedGovernmentalId() {
		return governmentalId.getValue();
	}

	@Override
	public boolean doSubmitAction() {
		return true;
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
