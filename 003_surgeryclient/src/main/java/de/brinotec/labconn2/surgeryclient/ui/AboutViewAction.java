/*
 * Shows an information dialog with the client's title and version. The version is fixed when the
 * action is built. Each time the action fires, it builds a bold title label and a message
 * containing the version, then shows them in a MessageDialog placed relative to the firing
 * component.
 */
package de.brinotec.labconn2.surgeryclient.ui;

import de.brinotec.labconn2.commons.swing.JMultiLineLabel;
import de.brinotec.labconn2.commons.swing.dialogs.MessageDialog;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.ui.mainwindow.controller.DownloadReportsFromServerAction;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * An action that shows infos about LabConn Surgery Client.
 */
public class AboutViewAction extends AbstractAction {

	private static final long serialVersionUID = -3286070942825100095L;

	/**
	 * The client version.
	 */
	private Version clientVersion;

	/**
	 * Creates a new AboutViewAction.
	 */
	public AboutViewAction(Version clientVersion) {
		// The icon is looked up through another class's class loader, so about.png must be on that
		// loader's resource path.
		super(Local.getMessage("about.action"), new ImageIcon(DownloadReportsFromServerAction.class
				.getClassLoader().getResource("about.png")));
		this.clientVersion = clientVersion;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A null version shows a localized unknown-version text instead.
		String version = clientVersion != null ? clientVersion.toString() : Local.getMessage("about.unknown.version");

		JLabel title = new JLabel(Local.getMessage("window.title"));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 15));
		JMultiLineLabel text = new JMultiLineLabel(Local.getMessage("about.message", version), 250);

		// Only a Component source can anchor the dialog; any other source leaves the parent null.
		Component source = null;
		if (e.getSource() instanceof Component) {
			source = (Component) e.getSource();
		}
		new MessageDialog(source, JOptionPane.INFORMATION_MESSAGE, new Object[] { title, text }).run();
	}
}
