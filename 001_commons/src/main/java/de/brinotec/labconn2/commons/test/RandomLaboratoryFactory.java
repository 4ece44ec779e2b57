/*
 * Creates laboratories with a fixed name, a random address and an id taken from a static counter
 * that each call advances by a random draw.
 */
package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.model.Laboratory;

public abstract class RandomLaboratoryFactory
{
	private static int nextLaboratoryId = RandomStuff.getRandomNumber(8);

	public static Laboratory createLaboratory()
	{
		return new Laboratory(
				Integer.toString(nextLaboratoryId += RandomStuff.getRandomNumber(2)),
				"RandomLabs Inc.",
				RandomAddressFactory.createAddress());
	}
}
