package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Used to group Date Entities for a given range.
 *
 * @param <T>
 *            the child type
 * @param <O>
 *            the type of the checked objects
 */
public abstract class SurgeryDAOIntermediateDateRangeNode<T extends SurgeryDAODateRangeNode<?, O>, O extends CoreBusinessObject<O>>
		extends SurgeryDAODateRangeNode<T, O> {

	public SurgeryDAOIntermediateDateRangeNode(
			DateRangeLazyDatabaseView<O> dbView, Date from, Date to,
			Object userObject) {
		super(dbView, from, to, userObject);
	}

	@Override
	public void dissolve() {
		super.dissolve();
		if (getChildren() == null) {
			return;
		}
		// Only loaded children are reached; unloaded ones never had listeners to clear.
		for (SurgeryDAODateRangeNode<?, O> child : getChildren()) {
			child.dissolve();
		}
	}

	@Override
	protected TreeModelEvent deleteWithoutInformingListeners(O cbo) {
		List<? extends SurgeryDAODateRangeNode<?, O>> children = getChildren();
		if (children == null) {
			// The root has no parent and is never removed, even when its view is empty.
			if (getDatabaseView().getNumObjects() == 0 && getParent() != null) {
				// The deleted object was the last one of this node; inform
				// the parent that this node is obsolete.
				return getParent().obsoleteChild(this);
			} else {
				// The node has not been loaded, so there is nothing to update
				return null;
			}
		} else {
			// This node has already been scanned.
			int index = findIndexForCBO(cbo);
			if (index >= 0) {
				// Ask the correct child...
				return children.get(index).delete(cbo);
			}
			return null;
		}
	}

	@Override
	protected TreeModelEvent insertWithoutInformingListeners(O cbo) {
		List<T> children = getChildren();
		if (children == null) {
			// This node has never been loaded
			return null;
		}
		int index = findIndexForCBO(cbo);
		if (index >= 0) {
			// Ask the correct child...
			return children.get(index).insert(cbo);
		}
		// The date has no child yet: a new node for its range is created at the insertion point.
		// That node is not loaded, so the object is not forwarded to it, and the event reports the
		// new node rather than the object.
		index = -index - 1;
		children.add(index, generateChildNodeFor(cbo));
		return new TreeModelEvent(this, getTreePath(),
				new int[] { index }, new Object[] { getChild(index) });
	}

	@Override
	public TreePath getPathTo(O cbo, boolean instantiate) {
		if (instantiate) {
			ensureChildren();
		}
		List<T> children = getChildren();
		if (children == null) {
			// This node has never been loaded
			return null;
		}
		int index = findIndexForCBO(cbo);
		// No child covers the date, so the object is not in the loaded tree.
		if (index < 0) {
			return null;
		}
		return getChild(index).getPathTo(cbo, instantiate);
	}

	protected T generateChildNodeFor(O cbo) {
		return generateChildNodeFor(cbo.getOrderDate());
	}

	protected T generateChildNodeFor(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return generateChildNodeFor(cal);
	}

	protected abstract T generateChildNodeFor(Calendar cal);

	private int findIndexForCBO(O cbo) {
		return findIndexForDate(cbo.getOrderDate());
	}

	/**
	 * Search for the child class type <T> with {@link #getFrom()}
	 * and {@link #getTo()} compareTo.
	 *
	 * @param date
	 *            the date to search
	 * @return the index of the found date if <code>date >= found.from</code> and <code>date <
	 *         found.to</code>. If the date could not be found,
	 *         <pre>
	 * - (insertion point) - 1
	 * </pre>
	 *         is returned (that is numbers over -1 are not used).
	 */
	private int findIndexForDate(Date date) {
		// Needs loaded children. With years [2024, 2023, 2022], a 2023 date matches index 1, and a
		// 2025 date moves up to index 0 and returns -1, so the insertion point is 0.
		List<T> children = getChildren();
		int low = 0, up = children.size();
		int cmp = 0;
		while (low < up) {
			int center = (up + low) / 2;
			cmp = children.get(center).compareTo(date);
			if (cmp == 0) {
				return center;
			} else {
				if (cmp > 0) {
					up = center;
				}
				if (cmp < 0) {
					low = center + 1;
				}
			}
		}
		return -low - 1;
	}

}
