/*
 * Swing action that is enabled only while a single order or report is selected in the tree.
 * Selecting one stores it as the target, while selecting a group or clearing the selection stores
 * null and disables the action. Running it opens the target's delete dialog, parented to the root
 * of the event source.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.controller;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.Group;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.SurgeryTreeViewSelectionListener;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DeleteAction extends AbstractAction implements SurgeryTreeViewSelectionListener {

	private static final long serialVersionUID = -4591594739674949140L;

	/**
	 * The current target; it is null exactly when the action is disabled.
	 */
	private CoreBusinessObject<?> object;

	public DeleteAction() {
		super(Local.getMessage("delete.cbo"), new ImageIcon(DeleteAction.class.getClassLoader().getResource("delete_user.png")));

		// The action starts disabled until a selection arrives.
		setObject(null);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

		// The parent stays null when the event source is not a Component.
		Component parent = null;
		if (e.getSource() instanceof Component) {
			parent = SwingUtilities.getRoot((Component) e.getSource());
		}

		// actionPerformed can still be called directly on a disabled action, so a missing target
		// is logged instead of dereferenced.
		if (this.object == null) {
			Logger.getLogger(DeleteAction.class).error(Local.getMessage("tree.delete.impossible"));
			return;
		}

		this.object.showDeleteDialog(parent);
	}

	@Override
	public void orderGroupNodeSelected(final Group<CustomizedOrder> node) {
		setObject(null);
	}

	@Override
	public void orderSelected(final CustomizedOrder orderNode) {
		setObject(orderNode);
	}

	@Override
	public void reportGroupSelected(final Group<CustomizedReport> node) {
		setObject(null);
	}

	@Override
	public void reportSelected(final CustomizedReport report) {
		setObject(report);
	}

	@Override
	public void selectionCleared() {
		setObject(null);
	}

	/**
	 * Ties the enabled state to whether a target is set.
	 */
	private void setObject(final CoreBusinessObject<?> object) {
		this.object = object;
		setEnabled(object != null);
	}
}
