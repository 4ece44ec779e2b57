package de.brinotec.labconn2.commons.test;

import java.util.Calendar;
import java.util.Date;

import de.brinotec.labconn2.commons.Tools;

public abstract class RandomStuff
{
	private static final String[] FIRST_NAMES = { "Anna", "Emma", "Hannah", "Lea", "Sophie", "Maria", "Ursula",
			"Max", "Paul", "Lukas", "Felix", "Jonas", "Klaus", "Jürgen" };
	private static final String[] LAST_NAMES = { "Müller", "Schmidt", "Schneider", "Fischer", "Weber", "Meyer",
			"Wagner", "Becker", "Schulz", "Hoffmann", "Koch", "Richter", "Wolf", "Schröder" };
	private static final String[] STREET_NAMES = { "Hauptstraße", "Schulstraße", "Gartenweg", "Bahnhofstraße",
			"Am Markt", "Lindenallee", "Kirchgasse", "Bergstraße" };
	private static final String[] CITY_NAMES = { "Darmstadt", "Frankfurt am Main", "Mainz", "Wiesbaden", "Heidelberg",
			"Offenbach", "Hanau", "Bensheim" };
	private static final String[] DOCTOR_TYPES = { "med.", "med. dent.", "rer. nat.", "phil.", "med. vet." };

	/**
	 * @return a positive number with exactly the given count of decimal digits
	 */
	public static int getRandomNumber(int digits)
	{
		// For digits 3, lowest is 100 and the range is 100 to 999. Digits must be 1 to 9: at 10,
		// lowest * 10 overflows int.
		int lowest = (int) Math.pow(10, digits - 1);
		return getRandomNumber(lowest, lowest * 10 - 1);
	}

	/**
	 * @return a uniformly chosen number from min to max, both included
	 */
	public static int getRandomNumber(int min, int max)
	{
		int lower = Math.min(min, max);
		// min and max may come in either order. The width is computed as long so that a full int
		// range, 2^32, cannot overflow. Math.random() is below 1, so max is reached but never
		// passed.
		return lower + (int) (Math.random() * ((long) Math.max(min, max) - lower + 1));
	}

	/**
	 * @return a number of the given count of digits that starts with 1, so that small increments keep its
	 *         count of digits
	 */
	public static int getIncreasableRandomNumber(int digits)
	{
		int lowest = (int) Math.pow(10, digits - 1);
		// For digits 4 the range is 1000 to 1999, so adding up to 8000 still gives 4 digits (1999
		// + 8000 = 9999).
		return getRandomNumber(lowest, 2 * lowest - 1);
	}

	public static <T> T getRandomArrayEntry(T[] array)
	{
		// An empty array gives the range 0 to -1, which yields -1 or 0, and both fail as an index
		// out of bounds.
		return array[getRandomNumber(0, array.length - 1)];
	}

	public static char getRandomUpperCaseLetter()
	{
		// 0 to 25 covers exactly A to Z.
		return (char) ('A' + getRandomNumber(0, 25));
	}

	public static Date getRandomDate(Date from, Date to)
	{
		// from is included and to is excluded. If to is before from, the date falls between them
		// the other way round.
		return new Date(from.getTime() + (long) (Math.random() * (to.getTime() - from.getTime())));
	}

	/**
	 * @return a date within the last 95 years
	 */
	public static Date getRandomBirthDate()
	{
		Calendar from = Tools.today();
		from.add(Calendar.YEAR, -95);
		return getRandomDate(from.getTime(), Tools.today().getTime());
	}

	public static String getRandomFirstName()
	{
		return getRandomArrayEntry(FIRST_NAMES);
	}

	public static String getRandomLastName()
	{
		return getRandomArrayEntry(LAST_NAMES);
	}

	public static String getRandomStreetName()
	{
		return getRandomArrayEntry(STREET_NAMES);
	}

	public static String getRandomCityName()
	{
		return getRandomArrayEntry(CITY_NAMES);
	}

	public static String getRandomDoctorName()
	{
		return "Dr. " + getRandomDoctorType() + " " + getRandomFirstName() + " " + getRandomLastName();
	}

	/**
	 * @return the part of a doctor's title after "Dr. ", e.g. "med."
	 */
	public static String getRandomDoctorType()
	{
		return getRandomArrayEntry(DOCTOR_TYPES);
	}
}
