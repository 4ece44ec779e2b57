/*
 * Boots the surgery client. start sets JVM properties and the look and feel, builds a
 * version-folder library repository in the working directory, and runs runDefaultClientBuild. That
 * build loads config.properties, resolves factories by class name or falls back to the static
 * defaults, asks the user for a networking mode when none is stored, saves the config, and then
 * branches into SERVER, CLIENT or DEMO setup before opening the main window. The fields filled by
 * readApplicationSetup are shared state read by persistConfiguration and by the mode branches, so
 * loadConfig and readApplicationSetup must run first. The dialog helpers poll the networking and
 * report a user's cancellation with AbortedByUserException.
 */
package de.brinotec.labconn2.surgeryclient;

import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.swing.JMultiLineLabel;
import de.brinotec.labconn2.commons.swing.dialogs.MessageDialog;
import de.brinotec.labconn2.commons.updater.LibraryRepository;
import de.brinotec.labconn2.commons.updater.VersionFolderLibraryRepository;
import de.brinotec.labconn2.surgeryclient.demo.FakeServerWithRandomReplies;
import de.brinotec.labconn2.surgeryclient.demo.HibernateMemDatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.model.dialogs.KeyChecksumDisplayDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.LaboratoryKeyValidationWizard;
import de.brinotec.labconn2.surgeryclient.persistence.DatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAO;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;
import de.brinotec.labconn2.surgeryclient.persistence.hibernate.HibernateDatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.remote.NetworkingFactory;
import de.brinotec.labconn2.surgeryclient.remote.SurgeryClientNetworking;
import de.brinotec.labconn2.surgeryclient.remote.jgroups.JGroupsNetworkingFactory;
import de.brinotec.labconn2.surgeryclient.serverconnector.ServerConnectionFactory;
import de.brinotec.labconn2.surgeryclient.serverconnector.XMLRPCServerConnectionFactory;

import java.awt.AWTException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

/**
 * Default concrete Surgery client Builder.
 * 
 */
public class Starter extends SurgeryClientBuilder {
	
	/**
	 * Modes are stored by constant name under networking.mode and read back with valueOf, so
	 * renaming a constant makes stored configs fail to load.
	 */
	public enum NetworkingMode { CLIENT, SERVER, DEMO }
	
	private static final File WORKING_DIRECTORY = new File(".");
	/**
	 * Resolved against the process working directory, so its location depends on where the client
	 * is launched.
	 */
	private static final File configFile = new File(WORKING_DIRECTORY, "config.properties");

	/**
	 * These defaults are used whenever the matching class-name key is absent from the config.
	 */
	public static final DatabaseAdapterFactory defaultDatabaseAdapterFactory = new HibernateDatabaseAdapterFactory();
	public static final ServerConnectionFactory defaultServerConnectionFactory = new XMLRPCServerConnectionFactory();

	/**
	 * Default networking factory
	 */
	public static final NetworkingFactory<?> defaultNetworkingFactory = new JGroupsNetworkingFactory();

	/**
	 * SurgeryClient config keys
	 */
	public static abstract class ConfigKeys {
		/**
		 * Indicates whether debug tools and functionality should be enabled.
		 */
		public static final String DEBUG_MODE = "debug";
		
		/**
		 * indicates the {@link DatabaseAdapterFactory} to use by name or null
		 */
		public static final String DATABASE_ADAPTER = "database.adapter.factory";
		
		/**
		 * Holds a NetworkingMode constant name. When it is absent, the user is asked for a mode at
		 * startup.
		 */
		public static final String NETWORKING_MODE = "networking.mode";
		
		/**
		 * indicates the {@link NetworkingFactory} to use by name or null
		 */
		public static final String NETWORKING_PROVIDER = "network.provider.factory";
		
		/**
		 * indicates the {@link ServerConnectionFactory} to use by name or null
		 */
		public static final String SERVER_CONNECTION = "server.connection.factory";
		
	}
	
	
	private boolean debugModeEnabled;
	private NetworkingMode networkingMode;
	/**
	 * Set only by loadConfig and null before that, so readApplicationSetup and
	 * persistConfiguration must not run earlier.
	 */
	private Properties config;
	/**
	 * Stays null when no database adapter factory resolves; persistConfiguration then leaves the
	 * adapter key unchanged.
	 */
	private SurgeryDAOImplFactory serverDaoFactory;
	private ServerConnectionFactory serverConnectionFactory;
	private NetworkingFactory<?> networkingFactory;	
	
	/**
	 * Sets up the environment and the local
	 * {@link VersionFolderLibraryRepository}, then runs the default client
	 * build.
	 * 
	 * @throws Exception
	 */
	public static boolean start(String[] args) throws Exception {

		// Set first, before the look and feel, the repository or any networking code run in this
		// method.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("ANTLR_USE_DIRECT_CLASS_LOADING", "true");

		setUpLookAndFeel();

		// Stays null when the repository constructor throws FileNotFoundException; the problem is
		// only logged, and startup continues with a null repository.
		VersionFolderLibraryRepository repository = null;

		try {
			repository = new VersionFolderLibraryRepository(
					WORKING_DIRECTORY, "libs-", "update");
		} catch (FileNotFoundException fnfe) {
			Logger.getLogger(Starter.class).warn(fnfe.getMessage(), fnfe);
		}

		return new Starter(repository).runDefaultClientBuild();
	}

	public static void main(String[] args) throws Exception {
		start(args);
	}
	
	public void performOptionalKeyExchangeProcedure() {
		performOptionalKeyExchangeProcedure(getSurgeryDAO()
				.getMainSurgery(), getUiLogger());
	}
	
	
	/**
	 * Runs in two stages. If the public key is not yet published, it publishes it and shows a
	 * dialog with the key checksum next to the lab customer id. Any failure in that stage sets
	 * canConnectToServer to false, which skips the second stage. The second stage runs the
	 * laboratory key validation wizard only when the surgery reports that an exchange is required.
	 */
	public static void performOptionalKeyExchangeProcedure(CustomizedSurgery surgery, Logger uiLogger) {

		// key publication

		boolean canConnectToServer = true;

		if (!surgery.isPublicKeyPublished()) {

			try {
				surgery.ensurePublicKeyPublication();

				KeyChecksumDisplayDialogComponentGroup checksum = new KeyChecksumDisplayDialogComponentGroup(
						null,
						Local.getMessage("key.exchange.surgery2lab.desc.first"),
						surgery.getLabCustomerId(),
						Cryptographer.getPrettyPrintedKeyChecksum(surgery.getKeyPair()
								.getPublic()), false);
				checksum.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				MessageDialog hint = new MessageDialog(null, JOptionPane.INFORMATION_MESSAGE, checksum, null);
				hint.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				hint.pack();
				hint.setLocationRelativeTo(null);
				hint.run();

			} catch (MalformedURLException e) {
				// MalformedURLException is caught before the general Exception so that a bad
				// server address gets its own message.
				uiLogger.error(
						Local.getMessage("surgery.server.address.invalid"), e);
				canConnectToServer = false;
			} catch (Exception e) {
				uiLogger.error(
						Local.getMessage("exceptions.key.exchange.server"), e);
				canConnectToServer = false;
			}
		}

		// key exchange

		if (canConnectToServer && surgery.isKeyExchangeRequired()) {
			LaboratoryKeyValidationWizard wiz = new LaboratoryKeyValidationWizard(
					null, surgery);
			wiz.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			wiz.run();
		}
	}

	/**
	 * Any failure is ignored, leaving whatever look and feel was active before.
	 */
	public static void setUpLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}

		catch (UnsupportedLookAndFeelException e) {
		}
		catch (ClassNotFoundException e) {
		}
		catch (InstantiationException e) {
		}
		catch (IllegalAccessException e) {
		}
	}
	
	public Starter(LibraryRepository libRepository) {
		super(libRepository);
	}
	

	/**
	 * reads and finalizes application setup from configuration file or using
	 * whatever defaults are given (Attention the given default parameters may
	 * be <code>null</code> in some cases! If so, implementers must ensure
	 * splitting up functionality - or handle null gracefully).
	 * 
	 * @param defaultDatabaseAdapterFactory
	 * @param defaultServerConnectionFactory
	 * @param defaultNetworkingFactory
	 * @return true iff the setup was finally successfully performed
	 */
	private boolean readApplicationSetup(
			DatabaseAdapterFactory defaultDatabaseAdapterFactory,
			ServerConnectionFactory defaultServerConnectionFactory,
			NetworkingFactory<?> defaultNetworkingFactory) {
		
		try {
			
			// Boolean.valueOf yields false for a missing key or any text other than "true" in any
			// case.
			debugModeEnabled = Boolean.valueOf(config.getProperty(ConfigKeys.DEBUG_MODE, "false"));
			
			String networkingMode = config.getProperty(ConfigKeys.NETWORKING_MODE);
			
			// valueOf is case-sensitive, so "client" throws IllegalArgumentException and ends in
			// the erroneous-config branch below.
			this.networkingMode = networkingMode == null ? null : NetworkingMode.valueOf(networkingMode); 
						
			String databaseAdapterName = config.getProperty(ConfigKeys.DATABASE_ADAPTER);					
			// The named class is instantiated reflectively and needs an accessible no-argument
			// constructor. A class of the wrong type fails on the cast, and that
			// ClassCastException reaches the same catch.
			DatabaseAdapterFactory databaseAdapterFactory = databaseAdapterName == null ? defaultDatabaseAdapterFactory : (DatabaseAdapterFactory)Class
					.forName(databaseAdapterName).newInstance();
			
			// The factory can be null only when no name is configured and the passed default is
			// null; serverDaoFactory then stays unset.
			if (databaseAdapterFactory != null)
				serverDaoFactory = new SurgeryDAOImplFactory(databaseAdapterFactory);

			
			String serverConnectionFactoryName = config
					.getProperty(ConfigKeys.SERVER_CONNECTION);
			serverConnectionFactory = serverConnectionFactoryName == null ? defaultServerConnectionFactory : (ServerConnectionFactory)Class
					.forName(serverConnectionFactoryName).newInstance();

			String networkingFactoryName = config.getProperty(ConfigKeys.NETWORKING_PROVIDER);
			
			networkingFactory = networkingFactoryName == null ? defaultNetworkingFactory
					: (NetworkingFactory<?>) Class.forName(networkingFactoryName).newInstance();
			
		} catch (Exception e) {
			// fatal logs and closes; returning false makes runDefaultClientBuild stop immediately.
			fatal(Local.getMessage("builder.config.erroneous"), e);
			return false;			
		}
		
		getUiLogger().debug(config);
	
		return true;
	}
	
	@Override
	protected boolean persistConfiguration(MainWindowParameters mainWindowParameters) {
		
		/*
		 * Update current config parameters if possible
		 */
		{				
			// Copies the runtime choices back into config, so the next start resolves the same
			// setup.
			config.setProperty(ConfigKeys.DEBUG_MODE, Boolean.toString(debugModeEnabled));
			config.setProperty(ConfigKeys.NETWORKING_MODE, String.valueOf(networkingMode));
			
			if (mainWindowParameters != null) {
				mainWindowParameters.storeIn(config);
			}
			
			// The class names written here are the ones readApplicationSetup later passes to
			// Class.forName. Any factory that is null leaves its key as it was.
			if (serverDaoFactory != null)
				config.setProperty(ConfigKeys.DATABASE_ADAPTER, serverDaoFactory.getDatabaseAdapterFactory().getClass().getName());

			if (serverConnectionFactory != null)
				config.setProperty(ConfigKeys.SERVER_CONNECTION,
						serverConnectionFactory.getClass().getName());

			if (networkingFactory != null)
				config.setProperty(ConfigKeys.NETWORKING_PROVIDER, networkingFactory.getClass()
						.getName());
		}
		
		/*
		 * Persist
		 */
		FileOutputStream fos = null;
		try {
			// Does nothing if the file already exists; the FileOutputStream below truncates it in
			// either case.
			configFile.createNewFile();
			fos = new FileOutputStream(configFile);

			config.store(fos, "SurgeryClient instance configuration");
			
			return true;
		} catch (IOException ioe) {
			getUiLogger().warn(Local.getMessage("builder.properties.store.fail", configFile.getPath()), ioe);
			// A write failure is only warned about, and runDefaultClientBuild ignores this result,
			// so startup goes on.
			return false;
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException ioe) {
					// nothing to do here
				}
		}
	}
	
	/**
	 * Returns start's result. It is false on any abort or fatal error and always false in SERVER
	 * mode; CLIENT and DEMO return what observeServerState returns.
	 */
	public boolean runDefaultClientBuild() {


		initializePreBootUI();
		
		if (!loadConfig())
			return false;
		
		if (!readApplicationSetup(defaultDatabaseAdapterFactory,
				defaultServerConnectionFactory, defaultNetworkingFactory))
			return false;			

		// Only on a run with no stored mode. The cluster connection is made first because
		// askUserForNetworkingMode checks whether a server is online.
		if (networkingMode == null) {

			if (connectToCluster(networkingFactory) == null)
				return false;
			
			if (askUserForNetworkingMode() == null)
				return false;
			
		}

		// Saved before the mode-specific setup, so the chosen mode is kept even if a later step
		// fails.
		persistConfiguration(null);
		
		switch (networkingMode) {
		
			case SERVER :
				
				// isConnected avoids a second connection when the first-run branch above already
				// connected.
				if (!isConnected() && connectToCluster(networkingFactory) == null)
					return false;
				
				if (createServerDAO(serverDaoFactory,new SwingUIWizardSurgeryFactory()) == null)
					return false;
				
				initializeArchivingTimer();
				
				finalizeDAO(serverConnectionFactory);
				
				// Update from the global server is tried only when a library repository version is
				// known. A true result closes the client and reports success; a false result or an
				// exception (only warned) continues with normal server startup.
				if (this.getLibRepoVersion() != null) try {
					if (!updateClientFromGlobalServer()) {
						break;
					}
					close();
					return true;								
				} catch (Exception e) {						
					getUiLogger().warn(Local.getMessage("clientbuilder.server.update.failed"), e);
				} 
				
				break;
				
			case CLIENT :
				
				if (!isConnected() && connectToCluster(networkingFactory) == null)
					return false;
				
				
				// Blocks in a polling dialog until a server is online; if the user cancels, the
				// build returns false.
				try {
					if (!getNetworking().isServerOnline())
						waitForNetwork();
				} catch (AbortedByUserException e) {
					return false;
				}
				
				// Unlike server mode, a failed local update is fatal here. A successful update
				// closes the client before the client DAO is ever created.
				if (getLibRepoVersion() != null) try {
					if (updateClientFromLocalServer()) {
						close();
						return true;	
					}
				} catch (Exception e) {
					fatal(Local.getMessage("clientbuilder.server.update.failed"), e);
					return false;
				}
				
				createClientDAO();
				
				finalizeDAO(serverConnectionFactory);
				
				break;
				
			// Needs no cluster connection: an in-memory Hibernate database with random surgeries
			// and a fake server stand in for the real ones.
			case DEMO :
				
				if (createServerDAO(new SurgeryDAOImplFactory(new HibernateMemDatabaseAdapterFactory()),new RandomCustomizedSurgeryFactory()) == null)
					return false;	
				
				initializeArchivingTimer();
				
				FakeServerWithRandomReplies fakeServer = new FakeServerWithRandomReplies();

				finalizeDAO(fakeServer);

				// simulate registration 

				CustomizedSurgery mainSurgery = getSurgeryDAO().getMainSurgery();

				try {
					// Registration and key exchange run before random replies are enabled; the
					// four report fetches below run after it, against the fake server.
					fakeServer.registerSurgeryAndDoKeyExchange(mainSurgery);
				} catch (Exception e1) {	
					fatal(Local.getMessage("clientbuilder.demomode.fake.server.setup.failed"), e1);
					return false;
				}

				// simulate "real" usage

				fakeServer.enableRandomRepliesWithoutOrders(mainSurgery);

				mainSurgery.updateReportsFromServer();
				mainSurgery.updateReportsFromServer();
				mainSurgery.updateReportsFromServer();
				mainSurgery.updateReportsFromServer();
				
				try {
					fakeServer.registerSurgeryAndDoKeyExchange(mainSurgery);
				} catch (Exception e1) {	
					fatal(Local.getMessage("clientbuilder.demomode.key.exchange.failed"), e1);
					return false;
				}
				
				break;
			default:
				fatal("Unsupported networking mode: " + networkingMode, null);
				break;
		}
			
		// Reached by all three modes. The key exchange uses the main surgery of whichever DAO the
		// branch created.
		cleanUpLibRepo();		

		performOptionalKeyExchangeProcedure();
				
		// from returns null when any window key is missing, for example on the first run.
		createMainWindow(MainWindowParameters.from(config), debugModeEnabled);
		
		// In server mode only a tray icon is created and start returns false. Otherwise the main
		// window is shown and the call blocks in observeServerState.
		if (networkingMode == NetworkingMode.SERVER) {
			createServerModeTrayIcon(debugModeEnabled);
			return false;
		} else {
			displayMainWindow();
			return observeServerState();
		}						
	}

	/**
	 * Picks the dialog by whether a server is online: networkFound selects CLIENT and
	 * noNetworkFound may select SERVER. A cancellation clears the mode and returns null, which
	 * stops the build.
	 */
	public NetworkingMode askUserForNetworkingMode() {
		try {
			if (getNetworking().isServerOnline())
				networkFound();
			else
				noNetworkFound();
			
			return networkingMode;
		} catch (AbortedByUserException e) {
			networkingMode = null;
			return null;
		}
	}

	/**
	 * The dialog is non-modal, so setVisible returns at once. That lets the cancel listener be
	 * attached afterwards and lets the loop poll every 100 ms. The method returns normally as soon
	 * as a server is online. Hiding the dialog, through the terminate button or by closing the
	 * window, ends the loop, closes the client and throws.
	 */
	private void waitForNetwork() throws AbortedByUserException {
	
		JOptionPane pane = new JOptionPane(new JMultiLineLabel(
				Local.getMessage("builder.waiting.for.server"), 400),
				JOptionPane.ERROR_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION,
				new ImageIcon(SurgeryClientBuilder.class.getClassLoader()
						.getResource("hourglass_big.png")));
		
		JButton cancel = new JButton(Local.getMessage("application.terminate"));
		pane.setOptions(new Object[] { cancel });
		
		final JDialog dialog = pane.createDialog(getCurrentUIParent(),
				Local.getMessage("application.clientmode"));
		dialog.setModal(false);
		dialog.setVisible(true);
		
		cancel.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = 3937324934424019704L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
			
		});
		
		while (dialog.isVisible()) {
			if (getNetworking().isServerOnline()) {
				dialog.setVisible(false);
				dialog.dispose();
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
		
		dialog.dispose();
		close();
		throw new AbortedByUserException();
	}
	
	/**
	 * Polls like waitForNetwork. If a server appears while the dialog is open, it switches to
	 * networkFound. Once the dialog is closed, only an OK answer makes this instance the server; a
	 * null value from closing the window, or cancel, aborts.
	 */
	public void noNetworkFound() throws AbortedByUserException {
		
		JOptionPane pane = new JOptionPane(new JMultiLineLabel(
				Local.getMessage("builder.no.server.found"), 400), JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		
		JDialog dialog = pane.createDialog(getCurrentUIParent(), Local
				.getMessage("config.dialog.title"));
		dialog.setModal(false);
		dialog.setVisible(true);
		
		while (dialog.isVisible()) {
			if (getNetworking().isServerOnline()) {
				dialog.setVisible(false);
				dialog.dispose();
				
				networkFound();
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
		dialog.dispose();
		
		// getValue returns the chosen option as an Integer, so equals against the autoboxed
		// OK_OPTION matches only an OK press.
		if (pane.getValue() != null && pane.getValue().equals(JOptionPane.OK_OPTION)) {
			networkingMode = NetworkingMode.SERVER;
		} else {
			close();
			throw new AbortedByUserException();
		}
	}


	/**
	 * Tries to load the configuration file, if existing.
	 * @return true iff successful
	 */
	private boolean loadConfig() {
		// A missing file is not an error: the config starts empty and every factory falls back to
		// the defaults.
		if (configFile.exists()) {
			config = new Properties();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(configFile);
				config.load(fis);
				
				return true;
			} catch (IOException ioe) {
				// Config is reset to empty so that a partial load does not leak into later use.
				config = new Properties();
				fatal(Local.getMessage("builder.properties.load.fail", configFile.getPath()), ioe);
				return false;
			} finally {
				if (fis != null)
					try  {
						fis.close();
					} catch (IOException ioe) {
						getUiLogger().debug("error closing config file: ", ioe);
					}
			}
		} else {
			config = new Properties();
			return true;
		}
	}

	
	/**
	 * Modal confirmation. OK selects CLIENT mode; cancel or closing the dialog closes the client
	 * and throws.
	 */
	public void networkFound() throws AbortedByUserException {
		
		if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(getCurrentUIParent(),
				new JMultiLineLabel(Local
						.getMessage("builder.found.server"), 300), Local
						.getMessage("config.dialog.title"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE)) {
			networkingMode = NetworkingMode.CLIENT;
		} else {
			close();
			throw new AbortedByUserException();
		}
	}
	
	/**
	 * Loops with no end. While the server is online it sleeps 10 ms and checks again. It returns
	 * false if the networking is gone. On an outage it locks the main window and waits for the
	 * network, closing and returning false on cancel. After reconnecting it may update and return
	 * true, or unlock the window and keep watching.
	 */
	public boolean observeServerState() {
		
		while (true) {	
			
			if (getNetworking() != null && getNetworking().isServerOnline()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				continue;
			}
			
			if (getNetworking() == null)
				return false;
			
			setMainWindowLocked(true);
			
			try {
				waitForNetwork();
			} catch (AbortedByUserException e) {
				close();
				return false;
			}
			
			// A successful local update closes the client and returns true, the same way as the
			// CLIENT branch of runDefaultClientBuild.
			if (getLibRepoVersion() != null) try {
				if (updateClientFromLocalServer()) {
					close();
					return true;	
				}
			} catch (Exception e) {
				fatal(Local.getMessage("clientbuilder.lan.update.failed"), e);
				return false;
			}
			
			setMainWindowLocked(false);
		}
	}
	

	/**
	 * Disabling the frame and showing the glass pane block user input while the server is
	 * unreachable.
	 */
	public void setMainWindowLocked(boolean locked) {	
		getMainWindow().setEnabled(!locked);
		getMainWindow().getGlassPane().setVisible(locked);
	}

	/**
	 * Callers return false or null right after calling this, so fatal errors end the build.
	 */
	private void fatal(String message, Exception e) {		
		getUiLogger().fatal(message, e);
		close();				
	}

	/**
	 * Turns any exception into a null return after a fatal log, which runDefaultClientBuild checks
	 * for.
	 */
	@Override
	public SurgeryClientNetworking<?> connectToCluster(
			NetworkingFactory<?> networkingFactory) {
		try {
			return super.connectToCluster(networkingFactory);
		} catch (Exception e) {
			fatal(Local.getMessage("builder.connect.error"), e);
			return null;
		}
	}

	public NetworkingMode getNetworkingMode() {
		return networkingMode;
	}

	/**
	 * DatabaseCreationAbortedException is caught before the general Exception so that a missing
	 * main surgery gets its own message.
	 */
	@Override
	public SurgeryDAO createServerDAO(
			SurgeryDAOImplFactory serverDaoFactory, SurgeryFactory surgeryFactory) {
		try {
			return super.createServerDAO(serverDaoFactory,surgeryFactory);
		} catch (DatabaseCreationAbortedException dcae) {
			fatal(Local.getMessage("exceptions.starter.no.main.surgery"), dcae);
			return null;		
		} catch (Exception e) {
			fatal(Local.getMessage("builder.servermode.error"), e);
			return null;
		}
	}

	/**
	 * If creating the tray icon throws AWTException, the main window is displayed instead, so the
	 * server instance stays visible.
	 */
	@Override
	public void createServerModeTrayIcon(boolean includeDebugToolsInMenu) {
		try {
			super.createServerModeTrayIcon(debugModeEnabled);
		} catch (AWTException e) {
			getUiLogger().error(Local.getMessage("system.tray.not.error.disabling"), e);
			displayMainWindow();
		}
	}


}
