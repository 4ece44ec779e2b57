package de.brinotec.labconn2.maven.plugins.bootstrap.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version information extracted from file names denoting an artifact version.
 * <p>
 * The accepted input is defined by the following regular expression:<br>
 * $(\d+)\.(\d+)\.(\d+)\.(\d+)(-(\w+))?$ <br>
 * Hence, patterns like 1.4.6.2-B3 or 5.0.0.3 are valid.
 * </p>
 * <p>
 * The comparator defined in {@link #compareTo(Version)} evaluates the version data in a hierarchical order. Means, the
 * <code>release</code>-element is only regarded when the <code>major</code>-number has been identical in both
 * <code>this</code> and the <code>other</code>-objects. A comparison of two {@link Version} instances returns a value
 * greater than <code>0</code> if
 * <ul>
 * <li><code>this.major > other.major</code></li>
 * <li>major-numbers are identical and <code>this.release > other.release</code></code>
 * <li>major- and release-numbers are identical and <code>this.patch > other.patch</code></code>
 * <li>major- and release-numbers are identical and patch-numbers are identical and
 * <code>this.build > other.build</code></code>
 * <li>all numbers are identical and <code>this.suffix == null &amp;&amp; other.suffix != null</code></code>
 * </ul>
 * The same applies for each one of the comparisons to return a value less than <code>0</code> with
 * <code>this</code> and <code>other</code> changing sides.
 * </p>
 * <p>
 * <ul>
 * <li>In case of a hierarchically equal value all suffixes will be ignored which means the whole suffix information is
 * only regarded in case of identical numeric versions.</li>
 * <li>In case of a hierarchically equal value in both microversions and both suffixes are <code>null</code> the result
 * of a comparison is <code>0</code> (zero).</li>
 * </ul>
 * </p>
 */
public class Version implements Comparable<Version>, Serializable
{
  private static final long serialVersionUID = 3649392652597043534L;

  /**
   * matches() requires the whole string to fit. \w allows letters, digits and underscore in the
   * suffix.
   */
  private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)(-(\\w+))?");

  final int major;
  final int release;
  final int patch;
  final int build;
  final String suffix;

  /**
   * @param version not <code>null</code> nor pattern-mismatching
   *
   * @throws IllegalArgumentException if version does not match the list of acceptable patterns
   */
  public Version(String version) throws IllegalArgumentException
  {
    super();
    final Matcher matcher = VERSION.matcher(version);
    if (matcher.matches()) {
      // A number too large for an int makes parseInt throw NumberFormatException, which is an
      // IllegalArgumentException, so such names are ignored like misnamed ones.
      major = Integer.parseInt(matcher.group(1));
      release = Integer.parseInt(matcher.group(2));
      patch = Integer.parseInt(matcher.group(3));
      build = Integer.parseInt(matcher.group(4));
      if (matcher.groupCount() == 6) {
        // group(6) is null when no "-suffix" was given, as in 5.0.0.3.
        suffix = matcher.group(6);
      } else {
        suffix = null;
      }
    } else {
      throw new IllegalArgumentException("invalid version information: " + version);
    }
  }

  /**
   * @return a negative integer, zero, or a positive integer as this <code>Version</code> is less than, equal to, or
   *         greater than the specified <code>Version</code>.
   */
  public int compareTo(Version v)
  {
    int result = major - v.major;
    if (result != 0) return result;
    result = release - v.release;
    if (result != 0) return result;
    result = patch - v.patch;
    if (result != 0) return result;
    result = build - v.build;
    if (result != 0) return result;
    result = ((suffix == null) ? 1 : 0) - ((v.suffix == null) ? 1 : 0);
    return result;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Uses the same fields as equals, so equal versions share a hash code.
    result = prime * result + build;
    result = prime * result + major;
    result = prime * result + patch;
    result = prime * result + release;
    result = prime * result + ((suffix == null) ? 0 : suffix.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof Version)) return false;
    final Version other = (Version) obj;
    if (build != other.build) return false;
    if (major != other.major) return false;
    if (patch != other.patch) return false;
    if (release != other.release) return false;
    if (suffix == null) {
      if (other.suffix != null) return false;
    } else if (!suffix.equals(other.suffix)) return false;
    return true;
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();

    sb.append(major);
    sb.append(".");
    sb.append(release);
    sb.append(".");
    sb.append(patch);
    sb.append(".");
    sb.append(build);
    if (suffix != null) {
      sb.append("-");
      sb.append(suffix);
    }

    return sb.toString();
  }
}
