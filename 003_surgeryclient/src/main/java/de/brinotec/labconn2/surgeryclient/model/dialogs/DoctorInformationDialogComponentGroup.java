/*
 * Edits a doctor's governmental id and name in two validated text fields, prefilled from the given
 * doctor or left empty, and turns them back into a new CustomizedDoctor.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.IntegerValueValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.PlainPositiveNumberValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextLengthValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextMaxLengthValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;

public class DoctorInformationDialogComponentGroup extends DialogComponentGroup<CustomizedDoctor> {

	private static final long serialVersionUID = -5593009286572296803L;

	private LabeledTextFieldDialogComponent doctorGovernmentalId;
	private LabeledTextFieldDialogComponent doctorName;
	
	public DoctorInformationDialogComponentGroup(CustomizedDoctor doctor) {
		super(Local.getMessage("doctor.standingdata"));
		String governmentalId = "";
		String name = "";
		if (doctor != null) {
			governmentalId = doctor.getGovernmentalId();
			name = doctor.getName();
		}
		this.add(this.doctorGovernmentalId = new LabeledTextFieldDialogComponent(Local.getMessage("doctor.governmentalId"), governmentalId));
		// The id field gets integer, plain-positive-number and length validators, the last with 9;
		// the name field gets a non-empty check and a maximum-length check with 60.
		this.doctorGovernmentalId.addValidator(new IntegerValueValidator());
		this.doctorGovernmentalId.addValidator(new PlainPositiveNumberValidator());		
		this.doctorGovernmentalId.addValidator(new TextLengthValidator(9));
		this.add(this.doctorName = new LabeledTextFieldDialogComponent(Local.getMessage("doctor.name"), name));
		this.doctorName.addValidator(new NonEmptyTextValidator());
		this.doctorName.addValidator(new TextMaxLengthValidator(60));		
	}

	@Override
	public CustomizedDoctor getValue() {
		// Builds a new CustomizedDoctor from the current texts on every call; the doctor passed to
		// the constructor is read only for prefilling and is neither kept nor changed.
		return new CustomizedDoctor(this.doctorGovernmentalId.getValue(), this.doctorName.getValue(), null, true);
	}
}
