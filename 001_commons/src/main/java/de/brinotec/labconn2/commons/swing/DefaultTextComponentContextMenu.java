/*
 * Popup menu for a text component whose items are built anew each time it is shown.
 */
package de.brinotec.labconn2.commons.swing;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class DefaultTextComponentContextMenu extends JPopupMenu {
	private static final long serialVersionUID = -4078489187856339076L;

	private JTextComponent textComponent;
	
	public DefaultTextComponentContextMenu(final JTextComponent textComponent) {
		this.textComponent = textComponent;
	}

	/**
	 * Rebuilding on show tracks the current editable state, so Paste appears only while the
	 * component is editable, and removeAll() keeps items from piling up.
	 */
	public void setVisible(final boolean b) {
		if (b) {
			removeAll();
			add(new CopySelectionToClipboardAction(textComponent));
			add(new CopyTextToClipboardAction(textComponent));
			if (textComponent.isEditable()) {
				add(new PasteFromClipboardAction(textComponent));
			}
		}
		super.setVisible(b);
	}
}
