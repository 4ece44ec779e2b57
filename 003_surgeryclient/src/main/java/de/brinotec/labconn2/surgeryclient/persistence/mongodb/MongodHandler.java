package de.brinotec.labconn2.surgeryclient.persistence.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.Mongo;
import com.mongodb.MongoException;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.runtimetools.OutputCallback;
import de.brinotec.labconn2.commons.runtimetools.OutputDigestor;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.logging.Level;

import org.apache.log4j.Logger;

/**
 * Builds and handles mongod (the MongoDB server process) and provides the {@link Mongo} database object.
 */
public class MongodHandler {

  /**
   * Log4j is used for this class's own messages; the MongoDB driver logs through
   * java.util.logging, which sendShutdownCommand silences.
   */
  private static final Logger LOGGER = Logger.getLogger(MongodHandler.class);

  private static final int MONGODB_DEFAULT_PORT = 27017;

  private Process mongod;

  private OutputDigestor mongodStdOut;

  private OutputDigestor mongodStdErr;

  private Mongo mongo;

  private volatile State state;

  private File dbPath;

  private MongodBinaryConfig osConfig;

  /**
   * Operation system - related mongod binary locations.
   */
  public enum MongodBinaryConfig {

    /**
     * findApplicableConfiguration returns the first constant whose os.name prefix matches, so
     * declaration order decides any overlap.
     */
    WINDOWS_32BIT("Windows", "win32-i386", ".exe"), LINUX_32BIT("Linux", "linux-i686", ""), OSX_32BIT("Mac OS", "osx-i386", "");

    public static final String MONGODB_VERSION = "1.8.2";
    public static final String BINARIES_FOLDER_NAME = "bin";

    private final boolean applicable;

    private final String executablePathAndFile;

    MongodBinaryConfig(String osMatcher, String buildIdentifier, String executableFileNameAppendix) {
      // Evaluated once, when the enum is initialised, so a later change to os.name has no effect.
      applicable = System.getProperty("os.name").startsWith(osMatcher);
      // The path is relative to the working directory, e.g. "mongodb-linux-i686-1.8.2/bin/mongod"
      // on Linux, with ".exe" appended on Windows.
      StringBuilder executablePathAndFile = new StringBuilder("mongodb-");
      executablePathAndFile.append(buildIdentifier);
      executablePathAndFile.append("-");
      executablePathAndFile.append(MONGODB_VERSION);
      executablePathAndFile.append(File.separator);
      executablePathAndFile.append(BINARIES_FOLDER_NAME);
      executablePathAndFile.append(File.separator);
      executablePathAndFile.append("mongod");
      executablePathAndFile.append(executableFileNameAppendix);
      this.executablePathAndFile = executablePathAndFile.toString();
    }

    public boolean isApplicable() {
      return applicable;
    }

    public String getExecutablePathAndFile() {
      return executablePathAndFile;
    }

    public static MongodBinaryConfig findApplicableConfiguration() {
      for (MongodBinaryConfig config : MongodBinaryConfig.values()) {
        if (config.isApplicable()) {
          return config;
        }
      }
      // Returns null when no OS prefix matches; the constructor turns that into an
      // IllegalStateException.
      return null;
    }

  }

  /**
   * The server can be in several states.
   */
  public static enum State {
    /**
     * When booting the server is starting up.
     */
    BOOTING,
    /**
     * When running the server is running and services queries.
     */
    RUNNING,
    /**
     * When shutting down the server is being stopped.
     */
    SHUTTING_DOWN,
    /**
     * When terminated, a new database can be instantiated with a new {@link MongodHandler}. If an existing
     * {@link MongodHandler} is terminated, it can be used again as well by calling {@link MongodHandler#startUp()}.
     */
    TERMINATED
  }

  /**
   * If the binary can not be found in the expected location (typically, <code>bin/mongod.exe</code> on Windows) the
   * binary is extracted from the classpath. In order to keep subsequent instantiations quick, the binary is only
   * extracted if it can not be found.
   * 
   * @throws IOException
   */
  private static void ensureBinariesExist(MongodBinaryConfig config) throws IOException {
    File mongod = new File(config.getExecutablePathAndFile());
    if (!mongod.exists()) {
      // Class loader resource names always use "/", so the platform separator is replaced, e.g.
      // "\" on Windows.
      InputStream binaryFromJar =
          MongodHandler.class.getClassLoader().getResourceAsStream(
              config.getExecutablePathAndFile().replace(File.separator, "/"));
      if (binaryFromJar == null) {
        throw new FileNotFoundException("Could not find mongod binary " + config.getExecutablePathAndFile()
            + " in working directory or classpath.");
      }
      LOGGER.info("Extracting mongod binary from classpath...");
      // The parent folders must exist before the binary can be copied into them.
      mongod.getParentFile().mkdirs();
      Tools.copyStream(binaryFromJar, mongod);
      // Without the executable flag, Runtime.exec would fail on Linux and OS X.
      mongod.setExecutable(true);
    }
  }

  /**
   * Waits for a process to return while ignoring any {@link InterruptedException}s.
   * 
   * @param p
   *          the process to be called for.
   */
  private static void waitForProcessIndefinitely(Process p) {
    while (true) {
      try {
        p.waitFor();
        return;
      } catch (InterruptedException ignore) {
        LOGGER.warn("Process.waitFor() for process " + p.toString() + " was interrupted!", ignore);
      }
    }
  }

  /**
   * Waits for a thread to terminate while ignoring any {@link InterruptedException}s.
   * 
   * @param t
   *          the thread to be called for.
   */
  private static void waitForThreadIndefinitely(Thread t) {
    // A thread joining itself would block forever, e.g. when cleanup is reached from the
    // digestor's own thread.
    if (Thread.currentThread() == t) {
      return;
    }
    while (true) {
      try {
        t.join();
        return;
      } catch (InterruptedException ignore) {
        LOGGER.warn("Thread.join() for thread " + t.getName() + " was interrupted!", ignore);
      }
    }
  }

  /**
   * Sends the shutdown command to mongod
   */
  private static void sendShutdownCommand(Mongo mongo) {
    // This setting is process-wide and stays off after the call.
    java.util.logging.Logger.getLogger("com.mongodb").setLevel(Level.OFF);
    try {
      // This command is also sent to an orphaned instance during cleanup, so it must not depend on
      // instance fields.
      mongo.getDB("admin").command(new BasicDBObject("shutdown", 1));
    } catch (MongoException.Network e) {
      // The server closing the connection is the expected outcome.
      if (!e.getMessage().equals("can't call something")
          || !(e.getCause() instanceof EOFException || e.getCause() instanceof SocketException)) {
        // Any other network error, or another message or cause, is not an expected shutdown and is
        // rethrown.
        throw e;
      }
    }
  }

  /**
   * Constructor which instantiates the MongoDB server process but does not start it yet.
   */
  public MongodHandler(File dbPath) {
    this(dbPath, null);
  }

  /**
   * Constructor which instantiates the MongoDB server process but does not start it yet. This constructor should be
   * used in exotic cases only (e.g. when using a specific mongod binary configuration) since the given binary might be
   * unavailable on the running system.
   * 
   * @throws IllegalStateException
   *           if the OS on which we are running is neither Windows, nor OS X, nor Linux.
   */
  public MongodHandler(File dbPath, MongodBinaryConfig osConfig) throws IllegalStateException {
    if (osConfig == null) {
      this.osConfig = MongodBinaryConfig.findApplicableConfiguration();
    } else {
      this.osConfig = osConfig;
    }

    if (this.osConfig == null) {
      throw new IllegalStateException("Unsupported operating system: " + System.getProperty("os.name"));
    }

    // TERMINATED is the only state that startUp accepts, so a new handler can be started.
    this.state = State.TERMINATED;
    this.dbPath = dbPath;
    this.mongo = null;
  }

  /**
   * Starts up a freshly created {@link MongodHandler}. Before this method is called the Mongo server is terminated,
   * i.e. no queries can be served. If {@link MongodHandler#terminate()} is called the server can be started again
   * safely.
   * 
   * @throws IOException
   *           if an error occurs when starting up the server.
   * @throws IllegalStateException
   *           if the database is not in {@link State#TERMINATED} state.
   */
  public void startUp() throws IOException {
    // As the database still needs some time to start up,
    // we use a state indicator that functions
    // as a lock to ensure that no unwanted operations happen.
    if (state != State.TERMINATED) {
      throw new IllegalStateException("Cannot start if not terminated");
    }
    state = State.BOOTING;

    try {
      ensureBinariesExist(osConfig);

      // Runs before exec so that port 27017 is free and any stale lock file is handled first.
      attemptCleanUp();

      if (!dbPath.exists()) {
        dbPath.mkdirs();
        LOGGER.info("Created database directory " + dbPath);
      }

      LOGGER.info("starting local mongod instance...");
      // No port is passed, so mongod listens on its default port, which the stdout watcher and new
      // Mongo() both rely on.
      this.mongod = Runtime.getRuntime().exec(new String[] {osConfig.getExecutablePathAndFile(), "--dbpath", dbPath.getPath()});
    } catch (IOException e) {
      // no mongod was started: the handler may be started again
      state = State.TERMINATED;
      throw e;
    }
    // Started right after exec so the pipes are drained. Stdout must run before the wait below
    // because only its callbacks change the state.
    assembleAndStartStdOutDigestor();
    assembleAndStartStdErrDigestor();

    // No timeout: this returns only when a stdout callback sets RUNNING, or when cleanup sets
    // another state.
    waitForStateChange(State.BOOTING);
    if (state == State.RUNNING) {
      // The no-argument Mongo connects to the local default port.
      mongo = new Mongo();
    } else {
      // Kills the process, because it did not reach RUNNING.
      terminateThreadsAndCleanUp(false);
      throw new RuntimeException("MongoDB startup failed to complete.");
    }
  }

  /**
   * Gives access to the running {@link Mongo} instance. Will be <code>null</code> if the {@link MongodHandler} is not
   * in {@link State#RUNNING} state.
   */
  public Mongo getMongo() {
    return mongo;
  }

  /**
   * The current state of the {@link MongodHandler}. It is only necessary to use this if the environment can
   * spontaneously shut down the database.
   */
  public State getState() {
    return state;
  }

  /**
   * Call this if you need to free up your resources or encounter unknown states while shutting down the database! It
   * cleanly shuts down the embedded database in a way that the data stored there can be recovered on the next start.
   * The {@link MongodHandler} is only usable after a new call to {@link #startUp()}.
   * 
   * @throws IllegalStateException
   *           if the {@link MongodHandler} is not in {@link State#RUNNING} state.
   */
  public synchronized void terminate() {
    if (state != State.RUNNING) {
      throw new IllegalStateException("Cannot terminate while not running.");
    }
    // Set before sending, so the exit callback treats the exit as requested rather than external.
    state = State.SHUTTING_DOWN;
    MongodHandler.sendShutdownCommand(mongo);
    // Returns once the exit line has been seen and cleanup has left the state at TERMINATED.
    waitForStateChange(State.SHUTTING_DOWN);
    if (state == State.TERMINATED) {
      LOGGER.info("MongoDB shutdown procedure complete.");
    } else {
      terminateThreadsAndCleanUp(false);
      throw new RuntimeException("MongoDB shutdown failed to complete normally.");
    }
  }

  /**
   * Makes sure that the default port is available by shutting down an orphaned mongod instance, if one can be reached.
   * In that case there is a waiting time of 5 seconds before the startup process continues.
   * <p>
   * If no such instance can be reached, checks for the presence of an old 'mongod.lock' file and, if necessary, runs a
   * repair operation which will make the database start up again if it is 'locked'.
   */
  private void attemptCleanUp() {
    try {
      // If nothing listens on the default port, this or the shutdown command throws, and the
      // lock-file branch below runs instead.
      Mongo mongo = new Mongo();
      try {
        sendShutdownCommand(mongo);
      } finally {
        mongo.close();
      }
      LOGGER.warn("An orphaned mongod instance was found and shut down.");
      // Waits 5000 ms and ignores interrupts, so the orphan has time to release the port and its
      // files.
      long waitUntil = System.currentTimeMillis() + 5000L;
      while (System.currentTimeMillis() < waitUntil) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException dontcare) {
        }
      }
    } catch (Exception dontcare) {
      // continue, maybe repair is necessary
      try {
        // The code treats a non-empty lock file as a sign that the database was not shut down
        // orderly.
        File dbLockFile = new File(dbPath.toString() + File.separator + "mongod.lock");
        if (dbLockFile.exists() && dbLockFile.length() > 0) {
          LOGGER.warn("An orphaned MongoDB lock file was found. The database was probably not shut down orderly. Attempting repair...");
          // Repair runs only after the lock file has been deleted; if deletion fails, no repair is
          // attempted.
          if (dbLockFile.delete()) {
            OutputCallback infoLogger = new OutputCallback() {
              public void seen(String line) {
                LOGGER.info(line);
              }
            };
            Process repair =
                Runtime.getRuntime().exec(new String[] {osConfig.getExecutablePathAndFile(), "--dbpath", dbPath.getPath(), "--repair"});
            OutputDigestor repairStdOut = new OutputDigestor("Mongod-repair out", repair.getInputStream());
            repairStdOut.registerAdditionalCallback(infoLogger);
            repairStdOut.start();

            OutputDigestor repairStdErr = new OutputDigestor("Mongod-repair err", repair.getErrorStream());
            repairStdErr.registerAdditionalCallback(infoLogger);
            repairStdErr.start();

            // Waiting for the process and then for both readers ensures all repair output is
            // logged before startup continues.
            waitForProcessIndefinitely(repair);
            waitForThreadIndefinitely(repairStdErr);
            waitForThreadIndefinitely(repairStdOut);

            LOGGER.info("Database repair procedure completed.");
          } else {
            LOGGER.error("Lock file could not be deleted.");
          }
        }
      } catch (Exception ignore) {
        // Recovery failures are only logged, and startUp goes on to launch mongod anyway.
        LOGGER.warn("Exception during attempted database recovery", ignore);
      }
    }
  }

  /**
   * Waits indefinitely for a state change.
   */
  private void waitForStateChange(State from) {
    // Polls every 10 ms with no timeout; the field is volatile, so changes from digestor threads
    // are seen.
    while (this.state == from) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException ignore) {
      }
    }
  }

  /**
   * Starts up a digestor for standard error which ensures continuous emptying of the standard error buffer to make sure
   * the process does not block and logs the output.
   */
  private void assembleAndStartStdErrDigestor() {
    mongodStdErr = new OutputDigestor("mongod err", mongod.getErrorStream());
    mongodStdErr.registerAdditionalCallback(new OutputCallback() {
      public void seen(String line) {
        LOGGER.error(line);
      }
    });
    mongodStdErr.start();
  }

  /**
   * Starts up a digestor for standard out which watches for two important lines to determine server startup and server
   * shutdown completion.
   */
  private void assembleAndStartStdOutDigestor() {
    mongodStdOut = new OutputDigestor("mongod out", mongod.getInputStream());
    mongodStdOut.registerAdditionalCallback(new OutputCallback() {
      public void seen(String line) {
        LOGGER.info(line);
      }
    });
    // The match text includes the port constant, so it must stay in sync with the port mongod
    // actually uses.
    mongodStdOut.registerAdditionalCallback("[initandlisten] waiting for connections on port " + MONGODB_DEFAULT_PORT, new OutputCallback() {
      public void seen(String line) {
        // Pauses 500 ms before reporting RUNNING. Because this runs in the callback, output
        // processing may be held up meanwhile.
        long waitUntil = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < waitUntil) {
          try {
            Thread.sleep(10);
          } catch (InterruptedException dontcare) {
          }
        }

        LOGGER.info("MongoDB startup procedure complete.");
        state = State.RUNNING;
      }
    });
    // This line is the only signal here that mongod has exited, whether on request or not.
    mongodStdOut.registerAdditionalCallback("dbexit: really exiting now", new OutputCallback() {
      public void seen(String line) {
        if (state != State.SHUTTING_DOWN) {
          LOGGER.error("Database was shut down externally!");
        }
        // Graceful mode waits for the process instead of killing it. Joining the stdout reader is
        // skipped if this runs on that reader's thread.
        terminateThreadsAndCleanUp(true);
        state = State.TERMINATED;
      }
    });
    mongodStdOut.start();
  }

  /**
   * Closes the connection, ends the mongod process and waits for the output digestors to finish.
   * 
   * @param gracefully
   *          whether to expect the database to have already terminated or to kill it.
   */
  private void terminateThreadsAndCleanUp(boolean gracefully) {
    // Set first, so any state other than TERMINATED is seen while cleanup is in progress.
    this.state = State.SHUTTING_DOWN;
    if (mongo != null) {
      mongo.close();
      mongo = null;
    }
    if (gracefully) {
      waitForProcessIndefinitely(mongod);
    } else {
      // Killing the process closes its streams, which lets both digestors finish before they are
      // joined.
      mongod.destroy();
    }
    waitForThreadIndefinitely(mongodStdErr);
    waitForThreadIndefinitely(mongodStdOut);
    this.state = State.TERMINATED;
  }

}
