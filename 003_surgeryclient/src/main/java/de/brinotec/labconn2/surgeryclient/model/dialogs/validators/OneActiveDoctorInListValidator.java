package de.brinotec.labconn2.surgeryclient.model.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;

import java.util.List;

/**
 * validates whether at least one active doctor is in the surgery doctor list
 */
public class OneActiveDoctorInListValidator implements DialogComponentValidator<List<CustomizedDoctor>> {
	@Override
	public boolean validate(List<CustomizedDoctor> value) {
		// An empty list is invalid; the loop stops at the first active doctor.
		for (CustomizedDoctor doctor : value)
			if (doctor.isActive())
				return true;
		return false;
	}
}
