/*
 * Swing action, labelled with the localized text "context.action.copySelection", that copies the
 * text component's current selection to the system clipboard through JTextComponent.copy().
 */
package de.brinotec.labconn2.commons.swing;

import de.brinotec.labconn2.commons.localization.Local;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class CopySelectionToClipboardAction extends AbstractAction {
	private static final long serialVersionUID = -8075424253353361506L;

	private JTextComponent textComponent;
	
	public CopySelectionToClipboardAction(final JTextComponent textComponent) {
		super(Local.getMessage("context.action.copySelection"));
		this.textComponent = textComponent; 
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		textComponent.copy();
	}

}
