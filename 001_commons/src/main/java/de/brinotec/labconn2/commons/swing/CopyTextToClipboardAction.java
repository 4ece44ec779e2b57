/*
 * Swing action that copies the whole text of a component to the clipboard by selecting everything,
 * calling copy(), and then putting back the user's old selection.
 */
package de.brinotec.labconn2.commons.swing;

import de.brinotec.labconn2.commons.localization.Local;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class CopyTextToClipboardAction extends AbstractAction {
	private static final long serialVersionUID = -8075424253353361506L;

	private JTextComponent textComponent;
	
	public CopyTextToClipboardAction(final JTextComponent textComponent) {
		super(Local.getMessage("context.action.copyAll"));
		this.textComponent = textComponent; 
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The selection is saved so that the user's highlight looks unchanged after the copy.
		int saveSelectionStart = textComponent.getSelectionStart();
		int saveSelectionEnd = textComponent.getSelectionEnd();
		textComponent.setSelectionStart(0);
		// For the text "abc" the selection becomes 0..3, so copy() takes all of it.
		textComponent.setSelectionEnd(textComponent.getText().length());
		textComponent.copy();
		textComponent.setSelectionStart(saveSelectionStart);
		textComponent.setSelectionEnd(saveSelectionEnd);
	}
}
