/*
 * Holds a fixed table of 32 test identifier and name pairs and turns randomly picked pairs into
 * LabTest objects, either one at a time or as a list of a requested length. Each test in a list
 * comes from its own call to createTest, and nothing here stops the same pair from appearing more
 * than once. The identifier and name of a test end up as the test id and test name of any result
 * built from it.
 */
package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.Tuple;
import de.brinotec.labconn2.commons.model.LabTest;

import java.util.ArrayList;
import java.util.List;

public class RandomTestFactory
{
  /**
   * A generic array cannot be created directly, so a raw Tuple array is assigned to the
   * parameterized type, which would otherwise raise an unchecked warning.
   */
  @SuppressWarnings("unchecked")
  public final static Tuple<String, String>[] testHeaders = new Tuple[32];
  static
  {
    testHeaders[0] = new Tuple<String, String>("TEST", "Testosteron <CLA> Centauer");
    testHeaders[1] = new Tuple<String, String>("D125", "Vitamin D (1,25-(OH)2) <EIA>");
    testHeaders[2] = new Tuple<String, String>("D25OH", "25-OH-Vitamin D <CLA>");
    testHeaders[3] = new Tuple<String, String>("mBLZ", "mittl. Blutz.");
    testHeaders[4] = new Tuple<String, String>("Leu.", "LEUKO");
    testHeaders[5] = new Tuple<String, String>("Ery.", "ERYTHRO");
    testHeaders[6] = new Tuple<String, String>("HB..", "Hb");
    testHeaders[7] = new Tuple<String, String>("HK..", "Hk");
    testHeaders[8] = new Tuple<String, String>("MCH.", "MCH");
    testHeaders[9] = new Tuple<String, String>("Thro", "THROMBO");
    testHeaders[10] = new Tuple<String, String>("GGT.", "yGT");
    testHeaders[11] = new Tuple<String, String>("eGFR", "GFR");
    testHeaders[12] = new Tuple<String, String>("GluS", "Glucose Ser");
    testHeaders[13] = new Tuple<String, String>("Hsre", "Harnsäure");
    testHeaders[14] = new Tuple<String, String>("HAK.", "Haare aufm Kopf");
    testHeaders[15] = new Tuple<String, String>("FgPH", "Durchschn. Finger pro Hand");
    testHeaders[16] = new Tuple<String, String>("Stln", "Stundenlohn");
    testHeaders[17] = new Tuple<String, String>("TPHA", "TPHA <Aggl.>");
    testHeaders[18] = new Tuple<String, String>("BORG", "Borrelien IgG <EIA>");
    testHeaders[19] = new Tuple<String, String>("Borg", "Resistance is Futile!");
    testHeaders[20] = new Tuple<String, String>("BORM", "Borrelien IgM <EIA>");
    testHeaders[21] = new Tuple<String, String>("BORGWB", "Borrelien IgG <WB>");
    testHeaders[22] = new Tuple<String, String>("Krea", "Kreatinin");
    testHeaders[23] = new Tuple<String, String>("Chol", "Cholesterin");
    testHeaders[24] = new Tuple<String, String>("IQ..", "IQ");
    testHeaders[25] = new Tuple<String, String>("HDL.", "HDL-Chol");
    testHeaders[26] = new Tuple<String, String>("LDL.", "LDL RWert");
    testHeaders[27] = new Tuple<String, String>("ARD.", "Arbeiter-Rundfunk Deutschland");
    testHeaders[28] = new Tuple<String, String>("TNT.", "Trinitrotoluol");
    testHeaders[29] = new Tuple<String, String>("StKl", "Steuerklasse");
    testHeaders[30] = new Tuple<String, String>("Rzug", "Religionszugehörigkeit");
    testHeaders[31] = new Tuple<String, String>("NumK", "Anzahl Kinder");
  }

  /**
   * Generates a randomly chosen test.
   */
  public static LabTest createTest()
  {
    Tuple<String, String> idAndName = RandomStuff.getRandomArrayEntry(testHeaders);
    // The first tuple element becomes the test identifier and the second becomes the display name.
    return new LabTest(idAndName.getFirst(), idAndName.getSecond());
  }

  /**
   * Generates a list of randomly chosen synthetic tests.
   * 
   * @param size the number of tests in the list.
   * @return a list of <code>size</code> random tests
   */
  public static List<LabTest> createTestList(int size)
  {
    // A size of zero skips the loop and returns an empty list. A negative size is rejected by the
    // ArrayList constructor with an IllegalArgumentException.
    List<LabTest> result = new ArrayList<LabTest>(size);
    for (int i = 0; i < size; i++)
    {
      result.add(createTest());
    }
    return result;
  }
}
