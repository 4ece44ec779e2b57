/*
 * Creates doctors whose governmental id comes from a static counter that each call advances by a
 * further random draw. When no surgery is given, a new random surgery is made.
 */
package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.model.Surgery;

public class RandomDoctorFactory
{
	private static int nextGovernmentalId = RandomStuff.getIncreasableRandomNumber(9);

	public static Doctor createDoctor()
	{
		return createDoctor(RandomSurgeryFactory.createSurgery());
	}

	public static Doctor createDoctor(Surgery surgery)
	{
		return new Doctor(
				Integer.toString(nextGovernmentalId += RandomStuff.getRandomNumber(2)),
				RandomStuff.getRandomDoctorName(),
				surgery);
	}
}
