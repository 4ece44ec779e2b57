/*
 * Builds an address from a random street name with a house number, a random number as text and a
 * random city name.
 */
package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.model.Address;

public abstract class RandomAddressFactory
{
	public static Address createAddress()
	{
		return new Address(
				RandomStuff.getRandomStreetName() + " " + RandomStuff.getRandomNumber(1, 150),
				Integer.toString(RandomStuff.getRandomNumber(5)),
				RandomStuff.getRandomCityName());
	}
}
