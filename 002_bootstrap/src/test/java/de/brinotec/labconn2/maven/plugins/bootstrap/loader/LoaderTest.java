/*
 * Tests that the loader picks, among the version-named repository folders of a working directory,
 * the one with the highest plain version, and calls its Starter.start again as long as it returns
 * true. Each folder gets a jar with a freshly compiled Starter that records its name and a call
 * count in system properties. Starters of the folders that must not be chosen throw when run. A
 * working directory without any repository folder must make load fail with FileNotFoundException.
 */
package de.brinotec.labconn2.maven.plugins.bootstrap.loader;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoaderTest
{
  /**
   * Fully qualified name of the class each test jar provides. Its slash form becomes the jar entry
   * name.
   */
  private static final String MAIN_CLASS = "de.brinotec.labconn2.surgeryclient.Starter";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void startsTheNewestLibraryRepositoryUntilNoRestartIsRequested() throws Exception
  {
    final File workingDirectory = folder.newFolder("install");
    // the newest one restarts twice, then ends
    writeStarterJar(new File(workingDirectory, "libs-3.1.1.13"), "newest",
        "return Integer.getInteger(\"loader.test.calls\") < 3;");
    // This folder has the same numbers as the chosen one plus a suffix, and it must lose to the
    // plain 3.1.1.13.
    writeStarterJar(new File(workingDirectory, "libs-3.1.1.13-RC1"), "suffixed",
        "throw new IllegalStateException(\"suffixed version started\");");
    writeStarterJar(new File(workingDirectory, "libs-3.1.0.20"), "older",
        "throw new IllegalStateException(\"older version started\");");
    // "latest" is no version, so this folder is never to be started.
    writeStarterJar(new File(workingDirectory, "libs-latest"), "illegal",
        "throw new IllegalStateException(\"illegally named version started\");");
    // Starts the shared counter at 0 and clears any name left by an earlier run, because system
    // properties live as long as the JVM.
    System.setProperty("loader.test.calls", "0");
    System.clearProperty("loader.test.started");

    new Loader(workingDirectory).load();

    // The count rises before the check, to 1, 2 and then 3, so start returns true, true and then
    // false, and the loader stops after three calls.
    assertEquals("3", System.getProperty("loader.test.calls"));
    assertEquals("newest", System.getProperty("loader.test.started"));
  }

  @Test(expected = java.io.FileNotFoundException.class)
  public void failsWithoutLibraryRepository() throws Exception
  {
    new Loader(folder.newFolder("empty")).load();
  }

  /**
   * Compiles a Starter class whose start method counts its calls and then runs <code>body</code>, and puts it into a
   * jar in <code>repo</code>.
   */
  private void writeStarterJar(File repo, String name, String body) throws IOException
  {
    // Each jar gets its own source folder, so the equally named Starter classes do not overwrite
    // each other.
    final File sources = folder.newFolder("src-" + name);
    final File source = new File(sources, "Starter.java");
    final Writer writer = new OutputStreamWriter(new FileOutputStream(source), "UTF-8");
    writer.write("package de.brinotec.labconn2.surgeryclient;\n"
        + "public class Starter {\n"
        + "  public static boolean start(String[] args) {\n"
        + "    System.setProperty(\"loader.test.started\", \"" + name + "\");\n"
        + "    System.setProperty(\"loader.test.calls\", String.valueOf(Integer.getInteger(\"loader.test.calls\") + 1));\n"
        + "    " + body + "\n"
        + "  }\n"
        + "}\n");
    writer.close();
    final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    // getSystemJavaCompiler gives null without a JDK, so the test needs one. A non-zero exit code
    // of the compiler fails the test.
    assertEquals(0, compiler.run(null, null, null, "-d", sources.getPath(), source.getPath()));

    repo.mkdirs();
    final JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(repo, name + ".jar")));
    // The entry path is the class name with dots turned into slashes plus ".class", which is where
    // a class loader looks for it.
    jar.putNextEntry(new JarEntry(MAIN_CLASS.replace('.', '/') + ".class"));
    jar.write(Files.readAllBytes(new File(sources, "de/brinotec/labconn2/surgeryclient/Starter.class").toPath()));
    jar.closeEntry();
    jar.close();
  }
}
