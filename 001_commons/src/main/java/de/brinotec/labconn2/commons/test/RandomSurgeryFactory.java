package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.Surgery;

import java.util.ArrayList;
import java.util.List;

/**
 * Test factory for surgeries. Governmental ids come from a static counter shared by all calls, so
 * ids keep increasing over one run.
 */
public class RandomSurgeryFactory
{
  /** Used to create surgeries. */
  public static String[] surgeryTitles = {"Praxis",
                                          "Privatpraxis",
                                          "Klinik",
                                          "Privatklinik",
                                          "Heilzentrum"};

  /** The governmental id from which the next surgery ids are derived. */
  private static int nextGovernmentalId = RandomStuff.getIncreasableRandomNumber(9);

  protected Surgery surgery;

  /**
   * Creates a new surgery with some governmental Ids, a random name, address and communication key.
   * 
   * @return the newly created surgery.
   */
  public static Surgery createSurgery()
  {
    List<String> govIds = new ArrayList<String>();
    // Each surgery gets one to three ids. Each id advances the shared counter by a random step.
    for (int i = RandomStuff.getRandomNumber(1, 3); i > 0; --i)
    {
      govIds.add(Integer.toString(nextGovernmentalId = nextGovernmentalId
          + RandomStuff.getRandomNumber(2)));
    }
    Address address = RandomAddressFactory.createAddress();
    String name = RandomStuff.getRandomArrayEntry(surgeryTitles)
                  + " "
                  + address.getStreet().substring(0, address.getStreet().lastIndexOf(' '));
    return new Surgery(govIds,
                       name,
                       address,
                       Integer.toString(RandomStuff.getRandomNumber(3)));
  }
}
