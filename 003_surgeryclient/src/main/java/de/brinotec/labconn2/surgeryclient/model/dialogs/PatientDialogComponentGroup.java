/*
 * Builds the patient part of an order form: eight labeled rows for title, names, gender, date of
 * birth and street address, prefilled from an optional Patient. Each row's first component gets
 * the same 100-pixel width, and most rows carry required-field and maximum-length validators.
 * getValue builds a new Address and Patient from the current row values and leaves the first and
 * last Patient constructor arguments null.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.Gender;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.commons.swing.LocalizedRenderer;
import de.brinotec.labconn2.commons.swing.dialogs.ADialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledComboBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledJXDatePickerDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.IntegerValueValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NotNullValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextMaxLengthValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.util.Date;

public class PatientDialogComponentGroup extends DialogComponentGroup<Patient> {
	private static final long serialVersionUID = 3209119646201868525L;

	/**
	 * Pixel width given to the first component of every row so the rows line up.
	 */
	private static final int LEFT_COLUMN_DEFAULT_WIDTH = 100;

	private LabeledTextFieldDialogComponent patientTitle;
	private LabeledTextFieldDialogComponent patientFirstName;
	private LabeledTextFieldDialogComponent patientLastName;
	private LabeledComboBoxDialogComponent<Gender> patientGender;
	private LabeledJXDatePickerDialogComponent patientDateOfBirth;
	private LabeledTextFieldDialogComponent patientStreet;
	private LabeledTextFieldDialogComponent patientZipCode;
	private LabeledTextFieldDialogComponent patientCity;

	public PatientDialogComponentGroup(Patient patient) {
		super(Local.getMessage("order.wizard.patientInfos"));

		String title = "";
		String firstName = "";
		String lastName = "";
		Gender gender = null;
		Date dateOfBirth = null;
		String street = "";
		String zipCode = "";
		String city = "";

		// When a patient is given, getAddress() is dereferenced three times, so that patient must
		// carry a non-null Address.
		if (patient != null) {
			title = patient.getTitle();
			firstName = patient.getFirstName();
			lastName = patient.getLastName();
			gender = patient.getGender();
			dateOfBirth = patient.getDateOfBirth();
			street = patient.getAddress().getStreet();
			zipCode = patient.getAddress().getZipCode();
			city = patient.getAddress().getCity();
		}

		// A missing gender shows as UNKNOWN, while a missing birth date stays null and is caught
		// by the NotNullValidator below.
		if (gender == null) gender = Gender.UNKNOWN;


		// Patient infos: title, first name, last name, gender, DOB, street, zip code, city
		{
			// initialize components
			this.add(this.patientTitle = new LabeledTextFieldDialogComponent(Local.getMessage("person.title"), title));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientTitle.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);
			// The title is optional and capped at 15 characters.
			this.patientTitle.addValidator(new TextMaxLengthValidator(15));

			this.add(this.patientFirstName = new LabeledTextFieldDialogComponent(Local.getMessage("person.name.first"), firstName));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientFirstName.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);
			this.patientFirstName.addValidator(new NonEmptyTextValidator());
			// The first and last names are required and capped at 28 characters each.
			this.patientFirstName.addValidator(new TextMaxLengthValidator(28));

			this.add(this.patientLastName = new LabeledTextFieldDialogComponent(Local.getMessage("person.name.last"), lastName));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientLastName.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);
			this.patientLastName.addValidator(new NonEmptyTextValidator());
			this.patientLastName.addValidator(new TextMaxLengthValidator(28));

			this.add(this.patientGender = new LabeledComboBoxDialogComponent<Gender>(Local.getMessage("person.gender"),
					Gender.values(), gender, false));
			this.patientGender.setRenderer(new LocalizedRenderer(de.brinotec.labconn2.commons.localization.Local.MESSAGES));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientGender.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);

			this.add(this.patientDateOfBirth = new LabeledJXDatePickerDialogComponent(Local.getMessage("person.birthdate"), dateOfBirth));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientDateOfBirth.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);
			// A birth date must be chosen before the value passes validation.
			this.patientDateOfBirth.addValidator(new NotNullValidator());

			this.add(this.patientStreet = new LabeledTextFieldDialogComponent(Local.getMessage("address.street"), street));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientStreet.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);
			this.patientStreet.addValidator(new NonEmptyTextValidator());
			// The street is required and capped at 28 characters.
			this.patientStreet.addValidator(new TextMaxLengthValidator(28));

			this.add(this.patientZipCode = new LabeledTextFieldDialogComponent(Local.getMessage("address.zipCode"), zipCode));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientZipCode.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);
			// Validators
			this.patientZipCode.addValidator(new NonEmptyTextValidator());
			// The zip code must be non-empty, pass IntegerValueValidator and stay within 7
			// characters.
			this.patientZipCode.addValidator(new IntegerValueValidator());
			this.patientZipCode.addValidator(new TextMaxLengthValidator(7));

			this.add(this.patientCity = new LabeledTextFieldDialogComponent(Local.getMessage("address.city"), city));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.patientCity.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH);
			// Validators
			this.patientCity.addValidator(new NonEmptyTextValidator());
			// The city is required and capped at 23 characters.
			this.patientCity.addValidator(new TextMaxLengthValidator(23));
		}
	}


	/**
	 * Reads every row at call time. Patient's constructor takes the last name before the first
	 * name, so swapping these arguments would swap the stored names.
	 */
	@Override
	public Patient getValue() {
		Address patientAddress = new Address(this.patientStreet.getValue(), this.patientZipCode.getValue(), this.patientCity.getValue());
		Gender patientGenderEnum = this.patientGender.getValue();

		return new Patient(null, this.patientLastName.getValue(), this.patientFirstName.getValue(), this.patientTitle.getValue(),
				patientGenderEnum, this.patientDateOfBirth.getValue(), patientAddress, null);
	}
}
