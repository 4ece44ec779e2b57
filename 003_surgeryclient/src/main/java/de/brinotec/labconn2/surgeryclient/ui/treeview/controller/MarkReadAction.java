/*
 * Selection listener that marks a report as read as soon as it is selected in the tree; all other
 * selection events are ignored.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.controller;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.Group;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.SurgeryTreeViewSelectionListener;

import org.apache.log4j.Logger;

public class MarkReadAction implements SurgeryTreeViewSelectionListener {

	private static final Logger LOGGER = Logger.getLogger(MarkReadAction.class);

	@Override
	public void orderGroupNodeSelected(final Group<CustomizedOrder> node) {
	}

	@Override
	public void orderSelected(final CustomizedOrder orderNode) {
	}

	@Override
	public void reportGroupSelected(final Group<CustomizedReport> node) {
	}

	@Override
	public void reportSelected(final CustomizedReport report) {
		try {
			// Any exception from markRead is logged with the report's display id instead of being
			// thrown out of the selection callback.
			report.markRead();
		} catch (final Exception e) {
			LOGGER.error(Local.getMessage("exceptions.report.mark.read", report.getDisplayIdString()), e);
		}
	}

	@Override
	public void selectionCleared() {
	}
}
