package de.brinotec.labconn2.surgeryclient.ui.treeview.view;

import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.Group;

/**
 * Receives report tree selection changes from ReportNavigation; an exception thrown here is logged
 * and does not stop other listeners.
 */
public interface SurgeryTreeViewSelectionListener {

	// invoked whenever a report is selected in the tree
	void reportSelected(CustomizedReport report);

	void orderGroupNodeSelected(Group<CustomizedOrder> group);

	void orderSelected(CustomizedOrder order);

	/**
	 * Also sent when the base view changes, because the selection is cleared first.
	 */
	void selectionCleared();

	// invoked whenever a group node of reports is selected in the tree
	void reportGroupSelected(Group<CustomizedReport> reportGroup);

}
