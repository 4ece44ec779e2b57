/*
 * Swing action, labelled with the localized text "context.action.paste", that inserts clipboard
 * contents into the text component through JTextComponent.paste(), replacing any selection.
 */
package de.brinotec.labconn2.commons.swing;

import de.brinotec.labconn2.commons.localization.Local;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class PasteFromClipboardAction extends AbstractAction {
	private static final long serialVersionUID = -7480765331131010012L;

	private JTextComponent textComponent;
	
	public PasteFromClipboardAction(final JTextComponent textComponent) {
		super(Local.getMessage("context.action.paste"));
		this.textComponent = textComponent; 
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		textComponent.paste();
	}

}
