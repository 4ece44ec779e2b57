/*
 * Base for wizard dialogs whose content container stacks DialogComponents in a panel from
 * UITools.createPanelWithVerticalBoxLayout with a 5-pixel empty border. The constructor relabels
 * the submit option with the localized dialog.wizard.submit text.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class Wizard extends ADialog<DialogComponent<?>, JPanel> {

	private static final long serialVersionUID = 8367027154318333499L;

	public Wizard(Component parent, String title) {
		super(parent, title);
		setSubmitOptionText(Local.getMessage("dialog.wizard.submit"));
	}

	@Override
	protected JPanel createContentContainer() {
		JPanel contentPane = UITools.createPanelWithVerticalBoxLayout();
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return contentPane;
	}

}
