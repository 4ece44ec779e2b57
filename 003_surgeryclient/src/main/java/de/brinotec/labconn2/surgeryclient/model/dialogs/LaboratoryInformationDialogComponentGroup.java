/*
 * Collects the laboratory server settings (address, lab customer id, password and lab account
 * name), prefilled from an optional CustomizedSurgery. getValue returns a new CustomizedSurgery in
 * which only these four settings are set and every other constructor argument is null or false.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledPasswordFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextMaxLengthValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.URLTextValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

public class LaboratoryInformationDialogComponentGroup extends DialogComponentGroup<CustomizedSurgery> {
	private static final long serialVersionUID = -6244499164923330950L;

	private LabeledTextFieldDialogComponent serverAddress;
	private LabeledTextFieldDialogComponent labCustomerId;
	private LabeledPasswordFieldDialogComponent serverPassword;
	private LabeledTextFieldDialogComponent serverLabAccount;

	public LaboratoryInformationDialogComponentGroup(CustomizedSurgery surgery) {
		super(Local.getMessage("surgery.server.title"));

		// Empty starting values used when surgery is null; otherwise the surgery's getter results
		// are used as returned.
		String address = "";
		String customerId = "";
		String password = "";
		String labAccount = "";

		if(surgery != null) {
			address = surgery.getServerAddress();
			customerId = surgery.getLabCustomerId();
			password = surgery.getServerPassword();
			labAccount = surgery.getLaboratoryAccountName();
		}

		this.add(this.serverAddress = new LabeledTextFieldDialogComponent(Local.getMessage("surgery.server.address"), address));
		// The address must pass URLTextValidator and has no separate non-empty check.
		this.serverAddress.addValidator(new URLTextValidator());
		this.add(this.labCustomerId = new LabeledTextFieldDialogComponent(Local.getMessage("surgery.info.labClientId"), customerId));
		this.labCustomerId.addValidator(new NonEmptyTextValidator());
		// The customer id is required and limited to 8 characters.
		this.labCustomerId.addValidator(new TextMaxLengthValidator(8));
		this.add(this.serverPassword = new LabeledPasswordFieldDialogComponent(Local.getMessage("surgery.server.password"), password));
		// The password and the lab account name are both required, with no length cap.
		this.serverPassword.addValidator(new NonEmptyTextValidator());
		this.add(this.serverLabAccount = new LabeledTextFieldDialogComponent(Local.getMessage("surgery.server.laboratoryAccount"), labAccount));
		this.serverLabAccount.addValidator(new NonEmptyTextValidator());
	}

	/**
	 * Only the four server settings carry data here; all other fields of the returned surgery are
	 * null or false.
	 */
	@Override
	public CustomizedSurgery getValue() {
		return new CustomizedSurgery(null, null, null, null, false, null,
				this.serverAddress.getValue(), this.labCustomerId.getValue(), this.serverPassword.getValue(), this.serverLabAccount.getValue(), null);
	}
}
