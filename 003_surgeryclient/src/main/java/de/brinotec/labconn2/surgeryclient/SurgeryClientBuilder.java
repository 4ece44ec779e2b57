/*
 * Assembles the surgery client at startup and tears it down again: a splash screen, a logger
 * appender that shows log events as dialogs, an optional cluster connection, one DAO in server or
 * client role, a daily report cleanup timer, the main window and an optional system tray icon.
 * Each step stores its result in a field that later steps read, so the calls have to come in
 * order. connectToCluster comes before createClientDAO or a LAN update; a DAO comes before
 * finalizeDAO, the timer, the main window and the tray; finalizeDAO comes before a global update.
 * The connect and DAO methods refuse a second call on one instance, and close releases whatever
 * exists and nulls the main fields.
 */
package de.brinotec.labconn2.surgeryclient;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.logging.UIDialogAppender;
import de.brinotec.labconn2.commons.updater.LibraryRepository;
import de.brinotec.labconn2.commons.updater.URLCommandFactory;
import de.brinotec.labconn2.commons.updater.UpdateSite;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.debug.ShowDeveloperToolsDialogAction;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAO;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImpl;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;
import de.brinotec.labconn2.surgeryclient.remote.NetworkingFactory;
import de.brinotec.labconn2.surgeryclient.remote.SurgeryClientNetworking;
import de.brinotec.labconn2.surgeryclient.remote.updater.LANUpdateCommandFactory;
import de.brinotec.labconn2.surgeryclient.serverconnector.ServerConnectionFactory;
import de.brinotec.labconn2.surgeryclient.ui.AboutViewAction;
import de.brinotec.labconn2.surgeryclient.ui.mainwindow.view.SurgeryClientMainWindow;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class SurgeryClientBuilder {

	/**
	 * The "de.brinotec.labconn2" logger; uiDialogAppender is attached to it and turns its events
	 * into dialogs parented to the splash screen or the main window.
	 */
	private Logger uiLogger;
	private UIDialogAppender uiDialogAppender;
	/**
	 * Set once, by createServerDAO or createClientDAO, and nulled by close.
	 */
	private SurgeryDAOImpl surgeryDAO;
	private SurgeryClientMainWindow mainWindow;
	private SurgeryClientNetworking<?> networking;
	private JFrame splashScreen;
	private TrayIcon trayIcon;
	/**
	 * Tray menu entry whose label tracks whether the main window is shown; null unless
	 * createServerModeTrayIcon ran.
	 */
	private MenuItem openClose;
	private LibraryRepository libRepo;
	private Timer timer;

	public SurgeryClientBuilder(LibraryRepository libRepo) {
		this.libRepo = libRepo;
	}

	/**
	 * Shows the undecorated splash image centred on screen and parents the dialog appender to it,
	 * so errors during startup appear over the splash.
	 */
	public void initializePreBootUI() {
		splashScreen = new JFrame(Local.getMessage("builder.splashscreen.title"));
		splashScreen.setUndecorated(true);
		splashScreen.getContentPane().add(
				new JLabel(new ImageIcon(SurgeryClientBuilder.class
						.getClassLoader().getResource("splashscreen.png")),
						SwingConstants.CENTER));
		splashScreen.pack();
		splashScreen.setLocationRelativeTo(null);
		splashScreen.setVisible(true);

		initializeUILogger(splashScreen);
	}

	public void initializeUILogger(Component parent) {
		uiLogger = Logger.getLogger("de.brinotec.labconn2");
		uiDialogAppender = new UIDialogAppender(parent);
		uiLogger.addAppender(uiDialogAppender);
	}

	/**
	 * Returns null for a builder made without a repository, and callers such as createServerDAO
	 * and AboutViewAction then receive that null.
	 */
	public Version getLibRepoVersion() {
		if (libRepo != null)
			return libRepo.getVersion();
		return null;
	}

	/**
	 * Has no null check, so it is only for builders that were given a repository.
	 */
	public void cleanUpLibRepo() {
		libRepo.cleanUp();
	}

	/**
	 * Allowed once per builder; the stored networking object is used later by both DAO methods,
	 * the LAN update and close.
	 */
	public SurgeryClientNetworking<?> connectToCluster(NetworkingFactory<?> networkingFactory)
			throws Exception {
		if (networking != null) {
			throw new IllegalStateException(
					"Can't connect one builder to the cluster twice!");
		}
		networking = networkingFactory.createNetworking();
		return networking;
	}

	public boolean isConnected() {
		return getNetworking() != null;
	}

	public SurgeryDAO createServerDAO(
			SurgeryDAOImplFactory serverDaoFactory,
			SurgeryFactory surgeryFactory) throws DatabaseCreationAbortedException, Exception {
		if (surgeryDAO != null) {
			throw new IllegalStateException("Don't create two DAOs from one builder!");
		}
		surgeryDAO = serverDaoFactory.createSurgeryDAO(
				getLibRepoVersion(), surgeryFactory);
		// With networking, the new DAO and the library repository are handed to the cluster in
		// server role; without networking the DAO stays standalone.
		if(networking != null)
			networking.makeServer(surgeryDAO, libRepo);
		return surgeryDAO;
	}

	/**
	 * Needs a DAO. The cleanup runs once at once on the calling thread, then on the timer thread
	 * from the time Tools.date(1) yields, every 24*60*60*1000 = 86 400 000 ms; fixed rate means
	 * runs delayed by a busy thread catch up in bursts.
	 */
	public void initializeArchivingTimer() {
		timer = new Timer("LabConn2-SurgeryClient-Server-Timer");
		TimerTask deleteOldReport = new TimerTask() {
			
			@Override
			public void run() {
				surgeryDAO.getMainSurgery().deleteOldReports();
			}
			
		};
		deleteOldReport.run();
		timer.scheduleAtFixedRate(deleteOldReport,
				Tools.date(1).getTime(), 24*60*60*1000);
	}

	public SurgeryDAO createClientDAO(){
		if (surgeryDAO != null) {
			throw new IllegalStateException("Can't create two DAOs from one builder!");
		}
		// The client DAO is supplied by the cluster connection, so connectToCluster has to run
		// first.
		if(networking==null)
			throw new IllegalStateException("Can't create client DAO without networking enabled. Call connectToCluster() first!");
		surgeryDAO = networking.makeClient();
		return surgeryDAO;
	}

	/**
	 * Needs a repository, a DAO and a prior finalizeDAO; the download address comes from the main
	 * surgery, and any update dialogs are parented to getCurrentUIParent.
	 */
	public boolean updateClientFromGlobalServer() throws Exception {
		if (libRepo == null)
			throw new IllegalStateException(
					"Library repository not installed, update not available. "
							+ "Set a library repository when creating the builder instance.");
		if (surgeryDAO == null)
			throw new IllegalStateException(
					"dao not booted yet. Invoke createServerDAO before attempting server update!");
		if (surgeryDAO.getMainSurgery().getServerConnectionFactory() == null)
			throw new IllegalStateException(
					"surgery not yet configured for server communication. "
							+ "Invoke finalizeDAO before attempting server update!");
		
		CustomizedSurgery surgery = surgeryDAO.getMainSurgery();
		UpdateSite uSite = surgery.establishUpdateSiteConnection();
		
		if (libRepo != null) {
			return libRepo.updateUsing(uSite, new URLCommandFactory(surgery.getUpdateSiteAddress()), getCurrentUIParent());
		}
		return false;
	}
	
	public boolean updateClientFromLocalServer() throws Exception {
		if (libRepo == null)
			throw new IllegalStateException(
					"Library repository not installed, update not available. "
							+ "Set a library repository when creating the builder instance.");
		if (networking == null)
			throw new IllegalStateException(
					"Networking not connected yet. "
							+ "Invoke connectToCluster() before attempting lan update!");
		// This message is localized because it can reach the user, unlike the developer-facing
		// messages above.
		if (!networking.isServerOnline())
			throw new IllegalStateException(
					Local.getMessage("builder.lan.update.offline"));
		
		UpdateSite uSite = networking.getRemoteLanUpdateProvider();
		
		return libRepo.updateUsing(uSite, new LANUpdateCommandFactory(), getCurrentUIParent());
	}
	
	public SurgeryClientMainWindow createMainWindow(
			MainWindowParameters parameters,
			boolean includeDebugToolsInMenu) {
		// Needs a DAO, since the window is built around its main surgery.
		mainWindow = new SurgeryClientMainWindow(surgeryDAO.getMainSurgery());
		JPanel glassPane = new JPanel();
		// Half-transparent light grey, so whenever the glass pane is shown it dims the window
		// content.
		glassPane.setBackground(new Color(0.8f, 0.8f, 0.8f, 0.5f));
		glassPane.setOpaque(true);
		mainWindow.setGlassPane(glassPane);
		mainWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		mainWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				if(uiDialogAppender!=null)
					uiDialogAppender.setParent(null);
				if(openClose!=null)
					openClose.setLabel(Local.getMessage("tray.show.ui"));
				if(trayIcon != null)
					trayIcon.displayMessage(Local
							.getMessage("application.servermode"), Local
							.getMessage("minimized.to.tray.balloon"),
							TrayIcon.MessageType.INFO);
				else {
					persistConfiguration(
							new MainWindowParameters(mainWindow));
					close();
				}
			}

			@Override
			public void windowOpened(WindowEvent e) {
				// The splash is removed once the main window is up, and the dialog appender moves
				// to the window, or is created here if no splash was used.
				destroySplashScreen();
				if (uiDialogAppender != null) {
					uiDialogAppender.setParent(mainWindow);
				} else {
					initializeUILogger(mainWindow);
				}
				if (openClose != null)
					openClose.setLabel(Local.getMessage("tray.hide.ui"));
			}
		});
		// Replaces HIDE_ON_CLOSE set above, so after windowClosing the window is disposed; a later
		// setVisible(true) from the tray shows it again.
		mainWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel topbar = mainWindow.getTopbar();
		topbar.add(new JButton(new AboutViewAction(getLibRepoVersion())));
		if(includeDebugToolsInMenu)
			topbar.add(new JButton(new ShowDeveloperToolsDialogAction(this)));
		// Saved window parameters are applied last, after the top bar is filled.
		if (parameters != null)
			parameters.applyTo(mainWindow);
		return mainWindow;
	}

	public void close() {
		if (splashScreen != null)
			destroySplashScreen();
		// The timer is cancelled before the DAO shuts down, so no further scheduled cleanup starts
		// against it.
		if(timer!=null)
			timer.cancel();
		if (surgeryDAO != null)
			surgeryDAO.shutdown();
		if (networking != null)
			networking.close();
		if (mainWindow != null) {
			if (mainWindow.isVisible())
				mainWindow.setVisible(false);
			mainWindow.dispose();
		}
		// After this, log events no longer open dialogs.
		if (uiLogger != null && uiDialogAppender != null) {
			uiLogger.removeAppender(uiDialogAppender);
		}
		// Nulling these makes a repeat close skip the released parts and lets the connect and DAO
		// methods accept a new call.
		timer=null;
		surgeryDAO = null;
		networking = null;
		mainWindow = null;
	}

	public SurgeryClientMainWindow getMainWindow() {
		return mainWindow;
	}

	public boolean displayMainWindow() {
		CustomizedSurgery surgery = surgeryDAO.getMainSurgery();
		// When access is refused without a tray, the event is logged as fatal and the builder
		// closes; with a tray it is only an error and the client keeps running in the tray. With
		// no uiLogger neither happens and only false is returned.
		if (surgery.validateAccess(null)) {
			mainWindow.setVisible(true);
			return true;
		} else {
			if (uiLogger != null) {
				if (trayIcon == null) {
					uiLogger.fatal(Local
							.getMessage("exceptions.starter.access.denied"));
					close();
				} else {
					uiLogger.error(Local
							.getMessage("exceptions.starter.access.denied"));
				}
			}
			return false;
		}
	}

	/**
	 * The menu toggles the main window, shows the about view, optionally opens developer tools and
	 * terminates; the toggle reads mainWindow, so createMainWindow has to run first.
	 */
	public void createServerModeTrayIcon(boolean includeDebugToolsInMenu)
			throws AWTException {
		PopupMenu menu = new PopupMenu();
		trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(
				Starter.class.getClassLoader().getResource("tray.png")),
				Local.getMessage("application.servermode"), menu);

		Action openCloseAction = new AbstractAction() {
			private static final long serialVersionUID = 5247100937564465893L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (mainWindow.isVisible()) {
					mainWindow.setVisible(false);
				} else {
					displayMainWindow();
				}
			}
		};

		openClose = new MenuItem(Local.getMessage("tray.show.ui"));
		openClose.addActionListener(openCloseAction);
		menu.add(openClose);
		
		Action aboutAction = new AboutViewAction(getLibRepoVersion());
		MenuItem info = new MenuItem((String) aboutAction.getValue(AbstractAction.NAME));
		info.addActionListener(aboutAction);
		menu.add(info);
		
		trayIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A left double click on the icon does the same as the show/hide menu entry.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					openCloseAction.actionPerformed(new ActionEvent(trayIcon,ActionEvent.ACTION_PERFORMED, null));
				}
			}
		});

		if(includeDebugToolsInMenu) {
			AbstractAction showDebugStuff = new ShowDeveloperToolsDialogAction(this);
			MenuItem debug = new MenuItem((String) showDebugStuff.getValue(AbstractAction.NAME));
			debug.addActionListener(showDebugStuff);
			menu.add(debug);
		}
		
		MenuItem close = new MenuItem(Local
				.getMessage("application.terminate"));
		close.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 4945229446389152959L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Terminating saves the window configuration, closes the builder and then takes
				// the icon off the system tray.
				persistConfiguration(
						new MainWindowParameters(mainWindow));
				close();
				SystemTray.getSystemTray().remove(trayIcon);
			}
		});
		menu.add(close);

		try {
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			// Reset so windowClosing and displayMainWindow treat the client as not in tray mode
			// when adding fails.
			trayIcon = null;
			throw e;
		}
		// The splash is removed here because in tray mode the main window may never open to do it.
		destroySplashScreen();
		trayIcon.displayMessage(Local.getMessage("application.servermode"),
				Local.getMessage("started.in.tray.balloon"),
				TrayIcon.MessageType.INFO);
	}

	public SurgeryDAOImpl getSurgeryDAO() {
		return surgeryDAO;
	}

	/**
	 * Needs a DAO; this must run before updateClientFromGlobalServer, which checks for the
	 * connection factory set here.
	 */
	public void finalizeDAO(ServerConnectionFactory serverConnectionFactory) {
		surgeryDAO.getMainSurgery()
				.setServerConnectionFactory(serverConnectionFactory);
	}

	public void destroySplashScreen() {
		// Returns at once when no splash is showing, so repeat calls do nothing.
		if (splashScreen == null)
			return;
		// a dialog owned by the disposed splash screen would make it displayable again
		if (uiDialogAppender != null)
			uiDialogAppender.setParent(null);
		splashScreen.setVisible(false);
		splashScreen.dispose();
		splashScreen = null;
	}

	public SurgeryClientNetworking<?> getNetworking() {
		return networking;
	}
	
	public JFrame getSplashScreen() {
		return splashScreen;
	}
	
	public Window getCurrentUIParent() {
		// Yields the main window once created, else the splash screen, else null.
		return mainWindow==null ? splashScreen : mainWindow;
	}
	
	/**
	 * Override this to override the default behaviour of returning true.
	 * 
	 * @param mainWindowParameters
	 * @return false, if writing may not continue, true otherwise
	 */
	protected boolean persistConfiguration(
			MainWindowParameters mainWindowParameters) {
		return true;
	}
	
	/**
	 * Holds the main window's parameters, or is empty when there is no window.
	 */
	public Properties getPersistentConfigurationProperties() {
		Properties result = new Properties();
		if(mainWindow!=null)
			new MainWindowParameters(mainWindow)
				.storeIn(result);
		return result;
	}

	public Logger getUiLogger() {
		return uiLogger;
	}
}
