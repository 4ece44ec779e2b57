/*
 * Assembles random orders for tests from the other random factories. A surgery leads to a doctor
 * and the doctor to an order, and each order gets a new patient, laboratory, test list and
 * insurance. The public helpers for dates and insurance parts can also be called on their own.
 * Order ids come from one static counter shared by all calls, so the sequence of creation decides
 * which id each order gets.
 */
package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.model.HealthInsurance;
import de.brinotec.labconn2.commons.model.Insurance;
import de.brinotec.labconn2.commons.model.InsurantType;
import de.brinotec.labconn2.commons.model.Ktab;
import de.brinotec.labconn2.commons.model.NonHealthInsurance;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.OrderReason;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.commons.model.PricingRule;
import de.brinotec.labconn2.commons.model.PrivateTariff;
import de.brinotec.labconn2.commons.model.Surgery;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RandomOrderFactory
{
	/**
	 * Names from which getRandomHealthInsurance picks the institute of each health insurance.
	 */
	private static String[] insuranceInstitutes = new String[]
	{
			"AOK Baden-Württemberg",
			"AOK Bayern",
			"AOK Bremen/Bremerhaven",
			"AOK Hessen",
			"AOK Niedersachsen",
			"AOK Nordost",
			"AOK NordWest",
			"AOK Schleswig-Holstein",
			"AOK Plus",
			"AOK Rheinland/Hamburg",
			" AOK Rheinland",
			"AOK Rheinland-Pfalz",
			"AOK Saarland",
			"AOK Sachsen-Anhalt",
			"Barmer GEK",
			"Deutsche Angestellten-Krankenkasse",
			"Hanseatische Krankenkasse",
			"hkk",
			"KKH-Allianz",
			"Techniker",
			"BIG direkt gesund",
			"IKK Brandenburg und Berlin",
			"IKK classic",
			"IKK gesund plus",
			"IKK Nord",
			"IKK Südwest",
			"Atlas BKK ahlmann",
			"Audi BKK",
			"Bahn-BKK",
			"Bertelsmann BKK",
			"BKK A.T.U",
			"BKK Achenbach Buschhütten",
			"BKK advita",
			"BKK Aesculap",
			"BKK Akzo Nobel Bayern",
			"BKK ALP plus",
			"BKK Axel Springer",
			"BKK B. Braun Melsungen",
			"BKK Basell",
			"BKK Beiersdorf AG",
			"BKK BJB",
			"BKK BPW Bergische Achsen",
			"BKK Braun-Gillette",
			"BKK DEMAG KRAUSS-MAFFEI",
			"BKK der SIEMAG",
			"BKK der Thüringer Energieversorgung",
			"BKK Deutsche Bank",
			"BKK Diakonie",
			"BKK Dr. Oetker",
			"BKK Dürkopp Adler",
			"BKK Ernst & Young",
			"BKK Essanelle",
			"BKK EUREGIO",
			"BKK EWE",
			"BKK exklusiv",
			"BKK Faber-Castell & Partner",
			"BKK firmus",
			"BKK Freudenberg",
			"BKK für Heilberufe",
			"BKK futur",
			"BKK Gesundheit",
			"BKK Gildemeister Seidensticker",
			"BKK GRILLO-WERKE AG",
			"BKK Groz-Beckert",
			"BKK Heimbach",
			"BKK HENSCHEL Plus",
			"BKK Herford Minden Ravensberg",
			"BKK Herkules",
			"BKK Hoesch",
			"BKK IHV",
			"BKK KARL MAYER",
			"BKK Kassana",
			"BKK KBA",
			"BKK KEVAG KOBLENZ",
			"BKK Krones",
			"BKK Linde",
			"BKK MAHLE",
			"BKK MAN und MTU",
			"BKK MEDICUS",
			"BKK Melitta Plus",
			"BKK MEM",
			"BKK Merck",
			"BKK Miele",
			"BKK Mobil Oil",
			"BKK MTU Friedrichshafen GmbH",
			"BKK PFAFF",
			"BKK Pfalz",
			"BKK Pfeifer & Langen",
			"BKK Phoenix",
			"BKK PricewaterhouseCoopers",
			"BKK Publik",
			"BKK Rieker.Ricosta.Weisser",
			"BKK RWE",
			"BKK Salzgitter",
			"BKK Scheufelen",
			"BKK Schott-Rohrglas",
			"BKK Schwarzwald-Baar-Heuberg",
			"BKK Schwesternschaft München",
			"BKK S-H",
			"BKK STADT AUGSBURG",
			"BKK Technoform",
			"BKK Textilgruppe Hof",
			"BKK TUI",
			"BKK VBU",
			"BKK VDN",
			"BKK VerbundPlus",
			"BKK VICTORIA - D.A.S.",
			"BKK Vital",
			"BKK vor Ort",
			"BKK Voralb HELLER*LEUZE*TRAUB",
			"BKK Werra-Meissner",
			"BKK Wieland-Werke",
			"BKK Wirtschaft & Finanzen",
			"BKK Würth",
			"BKK ZF & Partner",
			"BMW BKK",
			"BOSCH BKK",
			"Brandenburgische BKK",
			"Daimler BKK",
			"Debeka BKK",
			"Deutsche BKK",
			"Die Bergische Krankenkasse",
			"Die Continentale BKK",
			"E.ON Betriebskrankenkasse",
			"energie-BKK",
			"ESSO BKK",
			"G&V BKK",
			"HEAG BKK",
			"HypoVereinsbank BKK",
			"mhplus BKK",
			"Novitas BKK",
			"pronova BKK",
			"R+V BKK",
			"SAINT-GOBAIN BKK",
			"Salus BKK",
			"Siemens BKK",
			"Schwenninger BKK",
			"Securvita BKK",
			"Shell BKK/LIFE",
			"SKD BKK",
			"Südzucker-BKK",
			"Vaillant BKK",
			"Vereinigte BKK",
			"WMF BKK",
			"LKK Baden-Württemberg",
			"LKK Franken und Oberbayern",
			"LKK Hessen, Rheinland-Pfalz und Saarland",
			"LKK Mittel- und Ostdeutschland",
			"LKK Niederbayern/Oberpfalz und Schwaben",
			"LKK Niedersachsen-Bremen",
			"LKK Nordrhein-Westfalen",
			"LKK Schleswig-Holstein und Hamburg",
			"Krankenkasse für den Gartenbau",
			"City BKK"
	};
	
	/**
	 * Counter behind the order ids, advanced on every call to createOrder.
	 */
	private static int nextOrderId = RandomStuff.getIncreasableRandomNumber(3);

	/**
	 * Each overload fills in its missing part at random and passes it on, ending in the variant
	 * that takes a Doctor.
	 */
	public static Order createOrder()
	{
		return createOrder(RandomSurgeryFactory.createSurgery());
	}

	public static Order createOrder(Surgery surgery)
	{
		return createOrder(RandomDoctorFactory.createDoctor(surgery));
	}

	public static Order createOrder(Doctor doctor)
	{
		// The order's surgery id is drawn from the ids of the doctor's own surgery, so the two
		// stay consistent.
		String orderSurgeryGovernmentalId = RandomStuff.getRandomArrayEntry(doctor.getSurgery().getGovernmentalIds().toArray(new String[0]));
		Patient patient = RandomPatientFactory.createPatient();
		// The draw is reduced modulo 1000 before it is added to the shared counter.
		String orderId = Integer.toString(nextOrderId += (RandomStuff.getRandomNumber(1)%1000));
		String comment = "";
		String assignment = "";
		// The two boolean flags come out true for about one order in five and about one order in
		// ten.
		return new Order(
				orderId,
				getRandomOrderDate(),
				RandomStuff.getRandomArrayEntry(OrderReason.values()),
				Math.random() < 0.2,
				Math.random() < 0.1,
				orderSurgeryGovernmentalId,
				doctor,
				patient,
				getRandomInsurance(patient),
				RandomLaboratoryFactory.createLaboratory(),
				RandomTestFactory.createTestList(RandomStuff.getRandomNumber(10, 25)),
				assignment,
				comment,
				RandomStuff.getRandomArrayEntry(Ktab.values()));
	}

	public static Date getRandomOrderDate()
	{
		Calendar cal = Tools.today();
		// A draw of 4, 5 or 6 gives tomorrow, 7 or 8 gives a further draw of 2 to 14 days ahead, 9
		// gives 1 to 7 days back, and any other draw keeps the date from Tools.today().
		switch(RandomStuff.getRandomNumber(1))
		{
			case 4: // fall-through
			case 5: // fall-through
			case 6:
			{
				cal.add(GregorianCalendar.DAY_OF_MONTH, 1);
				break;
			}
			case 7: // fall-through
			case 8:
			{
				cal.add(GregorianCalendar.DAY_OF_MONTH, RandomStuff.getRandomNumber(2, 14));
				break;
			}
			case 9:
			{
				cal.add(GregorianCalendar.DAY_OF_MONTH, RandomStuff.getRandomNumber(-7, -1));
				break;
			}
		}
		return cal.getTime();
	}

	public static Insurance getRandomInsurance(final Patient patient)
	{
		// Each call draws a new health insurance and a new non-health insurance, and only the
		// latter uses the patient.
		return new Insurance(
				RandomStuff.getRandomArrayEntry(AccountingType.values()),
				String.valueOf(RandomStuff.getRandomNumber(8)),
				getRandomEhcNumber(),
				RandomStuff.getRandomArrayEntry(InsurantType.values()),
				getRandomHealthInsurance(),
				getRandomNonHealthInsurance(patient));
	}

	public static String getRandomEhcNumber()
	{
		// Joining from an empty string makes both parts text, so the result is one upper-case
		// letter followed by the number's digits.
		return "" + RandomStuff.getRandomUpperCaseLetter() + RandomStuff.getRandomNumber(9);
	}

	public static HealthInsurance getRandomHealthInsurance()
	{
		Calendar cal = Tools.today();
		Date to = cal.getTime();
		// The last card read lies between three months ago and today, and the calendar stays moved
		// back when the end date is built.
		cal.add(GregorianCalendar.MONTH, -3);
		Date lastCardReadDate = RandomStuff.getRandomDate(cal.getTime(), to);
		// The end date starts from three months back and then moves 1 to 4 years and 0 to 11
		// months forward. For example, minus 3 months, plus 2 years, plus 5 months ends 2 years
		// and 2 months after today.
		cal.add(GregorianCalendar.YEAR, RandomStuff.getRandomNumber(1, 4));
		cal.add(GregorianCalendar.MONTH, RandomStuff.getRandomNumber(0, 11));
		return new HealthInsurance(
				RandomStuff.getRandomArrayEntry(insuranceInstitutes),
				String.valueOf(RandomStuff.getRandomNumber(8)),
				RandomStuff.getRandomArrayEntry(PricingRule.values()),
				lastCardReadDate,
				cal.getTime());
	}

	public static NonHealthInsurance getRandomNonHealthInsurance(final Patient patient)
	{
		String lastName = patient.getLastName();
		String firstName = patient.getFirstName();
		// About one insurance in five is held by another person with the patient's last name and a
		// new first name.
		if(Math.random() < 0.2)
		{
			// Create other patient of the same insurance.
			firstName = RandomStuff.getRandomFirstName();
			// Of those other holders, about three in ten also get a new last name.
			if(Math.random() < 0.3)
			{
				// Create another last name.
				lastName = RandomStuff.getRandomLastName();
			}
		}
		// A new random address supplies the holder's street and city.
		Address address = RandomAddressFactory.createAddress();
		return new NonHealthInsurance(
				lastName,
				firstName,
				address.getStreet(),
				address.getCity(),
				RandomStuff.getRandomArrayEntry(PricingRule.values()),
				RandomStuff.getRandomArrayEntry(PrivateTariff.values()));
	}
}
