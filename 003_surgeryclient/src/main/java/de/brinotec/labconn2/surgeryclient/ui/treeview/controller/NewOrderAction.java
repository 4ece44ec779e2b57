/*
 * Action that opens a surgery's new-order wizard. The surgery can be given to the constructor or
 * set later through setSurgery.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.controller;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class NewOrderAction extends AbstractAction {

	private static final long serialVersionUID = -6134504773791635216L;
	private static final Logger LOGGER = Logger.getLogger(NewOrderAction.class);
	/**
	 * Must be set before the action runs; actionPerformed dereferences it.
	 */
	private CustomizedSurgery surgery;

	public NewOrderAction(final CustomizedSurgery surgery) {
		// Chains to the no-argument constructor for the name and icon.
		this();
		setSurgery(surgery);
	}

	public NewOrderAction() {
		super(Local.getMessage("new.order"), new ImageIcon(NewOrderAction.class.getClassLoader().getResource("add_user.png")));

	}

	public void setSurgery(final CustomizedSurgery surgery) {
		this.surgery = surgery;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// The wizard is parented to the root of the source component, or null when the source
			// is not a Component.
			surgery.showNewOrderWizard(e.getSource() instanceof Component ? SwingUtilities.getRoot((Component) e.getSource()) : null);
		} catch (final IllegalStateException ise) {
			LOGGER.error(ise.getMessage());
		}
	}

}
