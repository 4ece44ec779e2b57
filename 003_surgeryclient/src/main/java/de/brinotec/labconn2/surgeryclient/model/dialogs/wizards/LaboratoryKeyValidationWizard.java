/*
 * Shows an explanatory label above a text field prefilled with a pretty-printed checksum of the
 * surgery's laboratory public key. The field's content is checked by a
 * LaboratoryKeyChecksumValidator bound to the same surgery. An invalid submission is logged as a
 * failed key exchange and a successful submit as a success. The wizard stores and returns nothing
 * else.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.wizards;

import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.swing.JMultiLineLabel;
import de.brinotec.labconn2.commons.swing.dialogs.TextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.Wizard;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.validators.LaboratoryKeyChecksumValidator;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

import org.apache.log4j.Logger;

public class LaboratoryKeyValidationWizard extends Wizard {

	private static final long serialVersionUID = -3275322267919759319L;
	private static final Logger LOGGER = Logger.getLogger(LaboratoryKeyValidationWizard.class);

	private TextFieldDialogComponent laboratoryKeyChecksum;

	@SuppressWarnings("rawtypes")
	public LaboratoryKeyValidationWizard(Component parent, CustomizedSurgery surgery) {
		super(parent, Local.getMessage("key.exchange.lab2surgery.title"));
		setValueChangeValidationEnabled(false);

		JMultiLineLabel label = new JMultiLineLabel(Local.getMessage("key.exchange.hash"), 400);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(label);
		add(Box.createVerticalStrut(10));
		// Stays null, leaving the field empty, when there is no surgery or the surgery has no
		// laboratory public key.
		String value = null;
		if (surgery != null && surgery.getLaboratoryPublicKey() != null) {
			value = Cryptographer.getPrettyPrintedKeyChecksum(surgery.getLaboratoryPublicKey());
		}
		laboratoryKeyChecksum = new TextFieldDialogComponent(value);
		// Width may stretch without limit, but height is capped at the field's preferred height.
		laboratoryKeyChecksum.setMaximumSize(new Dimension(Integer.MAX_VALUE, laboratoryKeyChecksum.getPreferredSize().height));
		laboratoryKeyChecksum.addValidator(new LaboratoryKeyChecksumValidator(surgery));
		// A prefilled checksum is marked valid at once, since it was computed from the stored key
		// itself.
		if (value != null) {
			laboratoryKeyChecksum.markValid();
		}
		laboratoryKeyChecksum.setContextMenuEnabled(true);
		laboratoryKeyChecksum.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(laboratoryKeyChecksum);

		pack();
		setLocationRelativeTo(parent);
	}
	
	@Override
	protected void doSubmissionInvalidAction() {
		// Runs when the submission fails validation, which here means the checksum did not pass
		// the validator.
		LOGGER.error(Local.getMessage("key.exchange.fail"));
	}

	@Override
	public boolean doSubmitAction() {
		LOGGER.info(Local.getMessage("key.exchange.success"));
		return true;
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
