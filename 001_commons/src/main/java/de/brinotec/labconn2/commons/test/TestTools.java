/*
 * Builds one fixed order from hard-coded values, with no randomness, so each call returns new
 * objects with the same content. The surgery, doctor, patient, laboratory, insurance and test list
 * are built first and then passed together to the Order constructor. Several values are
 * deliberately shared between these objects so that they agree with each other.
 */
package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.model.Gender;
import de.brinotec.labconn2.commons.model.HealthInsurance;
import de.brinotec.labconn2.commons.model.Insurance;
import de.brinotec.labconn2.commons.model.InsurantType;
import de.brinotec.labconn2.commons.model.Ktab;
import de.brinotec.labconn2.commons.model.LabTest;
import de.brinotec.labconn2.commons.model.Laboratory;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.OrderReason;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.commons.model.PricingRule;
import de.brinotec.labconn2.commons.model.Surgery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestTools
{
  public static Order getSimpleOrder()
  {
    // INPUT
    String doctorGovernmentalId = "0000024";
    // The surgery's only governmental id is the doctor's id, so the surgery and the doctor can be
    // matched by that id.
    List<String> surgeryGovernmentalIds = new ArrayList<String>();
    surgeryGovernmentalIds.add(doctorGovernmentalId);
    Address surgeryAddress = new Address("Musterallee 5", "64287", "Darmstadt");
    Surgery surgery = new Surgery(surgeryGovernmentalIds,
                                  "Praxis Lindqvist",
                                  surgeryAddress,
                                  "24");
    // The doctor keeps a reference to the surgery built just above, so the surgery must be created
    // first.
    Doctor doctor = new Doctor(doctorGovernmentalId, "Dr. med Lindqvist", surgery);

    Date patientDateOfBirth = Tools.date(1990, Calendar.MARCH, 4).getTime();
    Address patientAddress = new Address("Beispielweg 10", "64289", "Darmstadt");
    // The last argument repeats the insurance number given to the Insurance below, which keeps the
    // patient and the insurance record consistent.
    Patient patient = new Patient(null,
                                  "Mustermann",
                                  "Max",
                                  null,
                                  Gender.MALE,
                                  patientDateOfBirth,
                                  patientAddress,
                                  "123564732");

    Address laboratoryAddress = new Address("Am Probenhof 18", "64285", "Darmstadt");
    Laboratory laboratory = new Laboratory("LV EX", "Laborverbund Exempel", laboratoryAddress);

    // A fixed calendar date keeps the order date the same in every run, so tests can compare
    // against it.
    Date orderCreateDate = Tools.date(2011, Calendar.MARCH, 29).getTime();

    List<LabTest> tests = new ArrayList<LabTest>();
    // The single test has only an identifier and a null name.
    tests.add(new LabTest("4223", null));

    HealthInsurance healthInsurance = new HealthInsurance("AllgemeineKrankenkasse",
                                                          "74605",
                                                          PricingRule.BMAE,
                                                          null,
                                                          null);
    // Only the health insurance part is set here, and the field after it is null.
    Insurance insurance = new Insurance(AccountingType.INSURANCE,
                                        "123564732",
                                        null,
                                        InsurantType.MEMBER,
                                        healthInsurance,
                                        null);

    // The doctor's id is passed both on its own and inside the doctor object, and the two must
    // stay equal.
    return new Order("OrderForTests",
                     orderCreateDate,
                     OrderReason.CURATIVE,
                     false,
                     false,
                     doctorGovernmentalId,
                     doctor,
                     patient,
                     insurance,
                     laboratory,
                     tests,
                     null,
                     null,
                     Ktab.PRIMARY);
  }
}
