package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObjectComparator;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Lowest date level: its children are the business objects of one day, clamped to the month's
 * bounds.
 */
public class DayNode<O extends CoreBusinessObject<O>> extends
		SurgeryDAODateRangeNode<O, O> {

	private MonthNode<O> month;

	public DayNode(DateRangeLazyDatabaseView<O> dbView, MonthNode<O> month,
			Date from, Date to, Object userObject) {
		super(dbView, from, to, userObject);
		this.month = month;
	}

	@Override
	public MonthNode<O> getParent() {
		return month;
	}

	@Override
	public void dissolve() {
		super.dissolve();
	}

	@Override
	protected TreeModelEvent deleteWithoutInformingListeners(O cbo) {
		if (getChildren() == null) {
			// Unloaded node: the view query tells whether the deleted object left this day empty.
			if (getDatabaseView().getNumObjects() == 0) {
				// The deleted object was the last one of this node; inform
				// the parent that this node is obsolete.
				return getParent().obsoleteChild(this);
			} else {
				// The node has not been loaded, so there is nothing to update
				return null;
			}
		}
		// This is a leaf node.
		return obsoleteChild(cbo);
	}

	@Override
	protected TreeModelEvent insertWithoutInformingListeners(O cbo) {
		List<O> children = getChildren();
		if (children == null) {
			// This node has never been loaded
			return null;
		}
		// binarySearch gives -(insertion point) - 1 for a missing object, so this turns it back
		// into the insertion point: -3 gives 2. An object found at 2 gives -3 here.
		int index = -Arrays.binarySearch(children.toArray(new CoreBusinessObject<?>[0]),
						cbo, CoreBusinessObjectComparator.INSTANCE) - 1;
		// An object already present under the comparator is not added a second time and gives no
		// event.
		if(index < 0) return null;
		getChildren().add(index, cbo);
		return new TreeModelEvent(this, getTreePath(),
				new int[] { index }, new Object[] { cbo });
	}

	@Override
	public TreePath getPathTo(O cbo, boolean instantiate) {
		if (instantiate) {
			ensureChildren();
		}
		if (getChildren() == null) {
			// This node has never been loaded
			return null;
		}
		// This is a leaf node. No sense in enumerating children to find a more
		// precise path...
		return getTreePath().pathByAddingChild(cbo);
	}

	@Override
	protected List<O> loadChildren() {
		// The children of a day node are the objects of its view
		return new ArrayList<O>(this.getDatabaseView().getObjects());
	}
}
