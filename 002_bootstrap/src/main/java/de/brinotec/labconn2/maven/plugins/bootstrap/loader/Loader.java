package de.brinotec.labconn2.maven.plugins.bootstrap.loader;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@SuppressWarnings("UnusedDeclaration")
public class Loader
{
  private static final String LIB_REPO_DIR_PREFIX = "libs-";

  private static final FilenameFilter libRepoCandidateFilter = new FilenameFilter()
  {
    public boolean accept(File dir, String name)
    {
      return name.startsWith(LIB_REPO_DIR_PREFIX);
    }
  };
  private static final FilenameFilter jarFilter = new FilenameFilter()
  {
    public boolean accept(File dir, String name)
    {
      return name.endsWith(".jar");
    }
  };

  public static final String PROPERTIES_FILE_NAME = "bootstrap.properties";
  public static final String MAIN_CLASS_PROPERTY = "original.mainClass";

  private File workingDirectory;

  public static void main(String[] args) throws Exception
  {
    System.out.println("Bootstrap-Loader...");
    // The working directory is the process's current directory, so libs-* folders are looked up
    // relative to where the JVM was started.
    new Loader(new File(".")).load();
  }

  /**
   * @param workingDirectory must not be <code>null</code>
   */
  public Loader(File workingDirectory)
  {
    this.workingDirectory = workingDirectory;
  }

  /**
   * Loads classes and start the application's main class.
   * <p>
   * Note that this method is spinning as long as the main class's static <code>start(String[])</code> method
   * returns <code>true</code> to indicate a restart of the application.
   * </p>
   */
  public void load() throws IOException, ClassNotFoundException,
      NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    Method executeMethod;
    URLClassLoader classLoader = null;
    // Each pass looks up the repository again, so a newer libs-* folder added before a restart is
    // used by the next run.
    do {
      // the application asked for a restart: release the jars of its previous run
      if (classLoader != null) classLoader.close();
      // use latest version of all libraries available
      classLoader = createClassLoader(getLibRepo(workingDirectory));
      // The context class loader is set so application code that loads through it sees the
      // repository jars.
      Thread.currentThread().setContextClassLoader(classLoader);

      final String mainClassName = getMainClassName();

      // Passing false means static initialisers of the main class run only when start is invoked.
      final Class<?> mainClass = Class.forName(mainClassName, false, classLoader);
      // start must be declared on this class itself, not inherited. It must be static because it
      // is invoked on null, and it must return a Boolean, where true requests another cycle.
      executeMethod = mainClass.getDeclaredMethod("start", new Class[] {String[].class});
    } while ((Boolean) executeMethod.invoke(null, new Object[] {new String[0]}));
  }

  /**
   * creates the application's class loader.
   */
  private URLClassLoader createClassLoader(File repo)
  {
    final List<URL> jars = new ArrayList<URL>();
    String classpath = "";
    // Only .jar files directly inside the repository are added, in the order listFiles returns
    // them.
    for (File jar : repo.listFiles(jarFilter)) {
      // This string is only printed. It always uses ';' as the separator, whatever the platform.
      classpath += jar + ";";
      try {
        jars.add(jar.toURI().toURL());
      } catch (MalformedURLException e) {
        throw new RuntimeException("could not create URL from '" + jar.toString() + "'", e);
      }
    }
    System.out.println("classpath = " + classpath);
    // With this parent, classes visible to the bootstrap loader are found before the same classes
    // in the repository jars.
    return new URLClassLoader(jars.toArray(new URL[0]), this.getClass().getClassLoader());
  }

  /**
   * Gets the latest version of the library respository.
   * <p>
   * This is accomplished by
   * <ol>
   * <li>Identifying all library repository candidates
   * <li>Extract their version from the directory names
   * <li>Finding the latest version depending on the compareTo(...)
   * implementation of the Version class
   * <li>That latest version is the returned value
   * </ol>
   * </p>
   * <p>
   * If there is a repository dir name violating the scheme
   * <code>&lt;working-directory>/libs-&lt;major>.&lt;release>.&lt;patch>.&lt;build>[-&lt;suffix>]</code>
   * a warning will be shown on the console/stderr.
   * </p>
   */
  private File getLibRepo(File workingDirectory) throws FileNotFoundException
  {
    Version tipVersion = new Version("0.0.0.0");
    File tipRepo = null;
    for (File candidate : workingDirectory.listFiles(libRepoCandidateFilter)) {
      try {
        Version v = new Version(candidate.getName().substring(LIB_REPO_DIR_PREFIX.length()));
        if (v.compareTo(tipVersion) > 0) {
          tipVersion = v;
          tipRepo = candidate;
        }
      } catch (IllegalArgumentException iae) {
        System.err.println("ignoring illegally named library repository candidate");
      }
    }
    // This is also thrown when every candidate was ignored for a bad name.
    if (tipRepo == null) throw new FileNotFoundException(
        "could not find a library repository candidate");
    return tipRepo;
  }

  private String getMainClassName() throws IOException
  {
    final Properties config = loadProperties();
    final String mainClassName = config.getProperty(MAIN_CLASS_PROPERTY);
    // An empty value is rejected the same way as a missing one.
    if ((mainClassName == null) || mainClassName.isEmpty()) {
      throw new IllegalArgumentException("no main class to invoke");
    }
    return mainClassName;
  }

  /**
   * Loads {@link #PROPERTIES_FILE_NAME} as a resource.
   */
  private Properties loadProperties() throws IOException
  {
    Properties properties = new Properties();
    // The file is read from the bootstrap loader's classpath, not from the library repository.
    try (InputStream in = Loader.class.getResourceAsStream("/" + PROPERTIES_FILE_NAME)) {
      properties.load(in);
    }
    return properties;
  }
}
