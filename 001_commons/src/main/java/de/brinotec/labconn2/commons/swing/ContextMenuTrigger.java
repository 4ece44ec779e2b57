package de.brinotec.labconn2.commons.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Zeigt ein Kontextmenü an der Mausposition, sobald die Plattform einen Mausklick als Popup-Auslöser meldet.
 */
public class ContextMenuTrigger extends MouseAdapter {

	private final JPopupMenu menu;

	public ContextMenuTrigger(JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showMenuIfTriggered(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenuIfTriggered(e);
	}

	private void showMenuIfTriggered(MouseEvent e) {
		// depending on the platform the popup trigger comes with the press or with the release
		if (e.isPopupTrigger()) {
			// The coordinates are relative to the clicked component, which is what show() expects,
			// so the menu opens at the mouse pointer.
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
