/*
 * Dialog base that stacks its components vertically in a UITools panel with a five-pixel empty
 * border; subclasses still supply the submit and cancel handling.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Dialog, dessen Komponenten untereinander stehen.
 */
public abstract class Dialog extends ADialog<ADialogComponent, JPanel> {

	private static final long serialVersionUID = -1532979961244587025L;

	public Dialog(Component parent, String title) {
		super(parent, title);
	}

	@Override
	protected JPanel createContentContainer() {
		JPanel contentPane = UITools.createPanelWithVerticalBoxLayout();
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return contentPane;
	}

}
