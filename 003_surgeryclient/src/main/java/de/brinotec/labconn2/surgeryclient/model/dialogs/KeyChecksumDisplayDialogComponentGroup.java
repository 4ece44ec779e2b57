/*
 * Shows a description above a read-only text area holding an account name and checksum, and yields
 * no value. Both constructors end by calling setKeyChecksumInformation, which fills the text from
 * the localized "key.exchange.data" message. When highlighting is on, the same call colors the
 * background by whether both parts are present. Callers can call that method again later to
 * refresh the display.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.swing.ContextMenuTrigger;
import de.brinotec.labconn2.commons.swing.DefaultTextComponentContextMenu;
import de.brinotec.labconn2.commons.swing.JMultiLineLabel;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class KeyChecksumDisplayDialogComponentGroup extends DialogComponentGroup<Void> {
	private static final long serialVersionUID = 5746157084341763902L;

	/**
	 * Set once in the constructor; when false, setKeyChecksumInformation never changes the
	 * background.
	 */
	private boolean highlight;
	private JTextArea data;

	/**
	 * Turns highlighting on by default.
	 */
	public KeyChecksumDisplayDialogComponentGroup(String legend, String description, String accountName, String checksum) {
		this(legend, description, accountName, checksum, true);
	}

	public KeyChecksumDisplayDialogComponentGroup(String legend, String description, String accountName, String checksum, boolean highlight) {
		super(legend);
		this.highlight = highlight;

		JMultiLineLabel label = new JMultiLineLabel(description, 375);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(label);
		this.add(Box.createVerticalStrut(10));

		// Nulls become empty strings, so the isEmpty check that follows cannot fail on them and
		// they count as incomplete.
		if(accountName == null)
			accountName = "";
		if(checksum == null)
			checksum = "";

		this.data = new JTextArea(5,5);
		this.data.setEditable(false);
		this.data.setFont(this.data.getFont().deriveFont(11.5f));
		this.data.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.data.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		//context menu
		DefaultTextComponentContextMenu menu = new DefaultTextComponentContextMenu(this.data);
		this.data.addMouseListener(new ContextMenuTrigger(menu));
		this.add(this.data);

		this.setKeyChecksumInformation(accountName, checksum);
	}

	/**
	 * Arguments must be non-null when highlighting is on, since isEmpty is called on both; the
	 * constructor ensures this for its own call.
	 */
	public void setKeyChecksumInformation(String accountName, String checksum) {
		this.data.setText(Local.getMessage("key.exchange.data", accountName, checksum));
		if(this.highlight) {
			// Example: account "lab1" with an empty checksum is incomplete, so the background
			// becomes BACKGROUND_BAD.
			boolean incomplete = accountName.isEmpty() || checksum.isEmpty();
			this.data.setBackground(incomplete? UITools.BACKGROUND_BAD : UITools.BACKGROUND_GOOD);
		}
	}

	/**
	 * Display only, so the value is always null.
	 */
	@Override
	public Void getValue() {
		return null;
	}
}
