package de.brinotec.labconn2.surgeryclient.ui.treeview.controller;

import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.Group;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.SurgeryTreeViewSelectionListener;

public class MarkReadAction implements SurgeryTreeViewSelectionListener {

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
			report.markRead();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectionCleared() {
	}
}
