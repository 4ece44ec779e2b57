/*
 * Checks that a version parses from four dot-separated numbers with an optional "-" suffix and
 * prints back unchanged. Versions compare number by number, numerically, so 13 comes after 4, and
 * a string with three numbers is rejected. The suffix decides only between equal numbers: a
 * suffixed version ranks below the plain one, and two suffixes count as equal.
 */
package de.brinotec.labconn2.maven.plugins.bootstrap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest
{
  @Test
  public void parsesAndOrdersVersionsHierarchically()
  {
    assertEquals("1.4.6.2-B3", new Version("1.4.6.2-B3").toString());
    assertEquals("5.0.0.3", new Version("5.0.0.3").toString());

    assertTrue(new Version("2.0.0.0").compareTo(new Version("1.9.9.9")) > 0);
    assertTrue(new Version("3.1.1.13").compareTo(new Version("3.1.1.4")) > 0);
    assertTrue(new Version("3.1.2.0").compareTo(new Version("3.1.1.13")) > 0);
    assertEquals(0, new Version("3.1.1.13").compareTo(new Version("3.1.1.13")));
  }

  @Test
  public void suffixCountsOnlyForEqualNumbers()
  {
    assertTrue(new Version("1.0.0.1").compareTo(new Version("1.0.0.1-RC1")) > 0);
    assertTrue(new Version("1.0.0.1-RC1").compareTo(new Version("1.0.0.1")) < 0);
    assertTrue(new Version("1.0.0.2-RC1").compareTo(new Version("1.0.0.1")) > 0);
    assertEquals(0, new Version("1.0.0.1-A").compareTo(new Version("1.0.0.1-B")));
  }

  @Test(expected = IllegalArgumentException.class)
  public void refusesAnIllegalVersionString()
  {
    new Version("1.0.0");
  }
}
