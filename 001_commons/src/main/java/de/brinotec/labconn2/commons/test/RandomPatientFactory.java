/*
 * Creates patients with the given names or random ones, a random gender, birth date and address,
 * and an empty id and information text.
 */
package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.model.Gender;
import de.brinotec.labconn2.commons.model.Patient;

public abstract class RandomPatientFactory
{
	public static Patient createPatient()
	{
		return createPatient(RandomStuff.getRandomLastName(), RandomStuff.getRandomFirstName());
	}

	public static Patient createPatient(final String lastName, final String firstName)
	{
		String title = "";
		// Math.random() falls below 0.1 about one time in ten, so roughly that share of patients
		// gets a doctor title.
		if(Math.random() < 0.1)
			title = "Dr. " + RandomStuff.getRandomDoctorType();
		String information = "";
		return new Patient(
				"",
				lastName,
				firstName,
				title,
				RandomStuff.getRandomArrayEntry(Gender.values()),
				RandomStuff.getRandomBirthDate(),
				RandomAddressFactory.createAddress(),
				information);
	}
}
