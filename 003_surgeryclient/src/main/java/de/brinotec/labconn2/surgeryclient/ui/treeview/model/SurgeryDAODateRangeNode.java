package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.model.filters.Gte;
import de.brinotec.labconn2.surgeryclient.model.filters.Lt;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Node covering the orders with from <= orderDate < to. It owns a view restricted to that range,
 * derived from its parent's view.
 */
public abstract class SurgeryDAODateRangeNode<T, O extends CoreBusinessObject<O>>
extends LazyTreeNode<T> implements Group<O>, Comparable<SurgeryDAODateRangeNode<?, ?>>  {

	private static final long serialVersionUID = 4273039951690879897L;
	private static final Logger LOGGER = Logger.getLogger(SurgeryDAODateRangeNode.class);

	private DateRangeLazyDatabaseView<O> dbView;
	private Date from;
	private Date to;

	private Set<GroupListener<? super O>> listeners;

	/**
	 * from is inclusive: it marks the <b>earliest possible date</b> of an
	 * order displayed under the current node. to is exclusive: it marks the
	 * <b>earliest date an order is not allowed to have</b> to be displayed
	 * under the current node. A null bound restricts nothing.
	 */
	public SurgeryDAODateRangeNode(DateRangeLazyDatabaseView<O> dbView, Date from, Date to,
			Object userObject) {
		super(userObject);
		// Each level narrows the view it gets, so a day node's view holds only that day's orders.
		this.dbView = dbView == null ? null : buildSubDateRangeDatabaseView(dbView, from, to);
		this.from = from;
		this.to = to;
		this.listeners = new HashSet<GroupListener<? super O>>();
	}

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Date getTo() {
		return to;
	}

	public void setTo(Date to) {
		this.to = to;
	}

	public DateRangeLazyDatabaseView<O> getDbView() {
		return dbView;
	}

	/**
	 * Ranges that overlap compare equal. Both nodes need non-null from and to.
	 */
	@Override
	public int compareTo(SurgeryDAODateRangeNode<?, ?> o) {
		if (getFrom().compareTo(o.getTo()) >= 0) {
			return 1;
		} else if (getTo().compareTo(o.getFrom()) <= 0) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * The sign is the reverse of the node comparison: -1 means the node starts after the date.
	 * findIndexForDate moves to later indices on -1, so children must run from the latest range to
	 * the earliest.
	 */
	public int compareTo(Date date) {
		if (getFrom().compareTo(date) > 0) {
			return -1;
		} else if (getTo().compareTo(date) <= 0) {
			return 1;
		} else {
			return 0;
		}
	}


	@Override
	public DateRangeLazyDatabaseView<O> getDatabaseView() {
		return dbView;
	}

	@Override
	public List<O> getSelectedObjects() {
		return dbView.getObjects();
	}

	/**
	 * Group listeners are told even when the tree event is null, and only after the tree was
	 * updated. A listener that throws is logged and the rest still run.
	 */
	public TreeModelEvent delete(O cbo) {
		TreeModelEvent result = deleteWithoutInformingListeners(cbo);
		for (GroupListener<? super O> listener : listeners) {
			try {
				listener.removed(cbo);
			} catch (Exception e) {
				LOGGER.error(Local.getMessage("exceptions.listener.data.range.node.report.removed", cbo.getDisplayIdString()), e);
			}
		}
		return result;
	}

	/**
	 * Tries to delete the object. If the node does not have any children
	 * anymore, the parent is informed.
	 *
	 * @param cbo
	 *            the object to delete
	 * @return A TreeModelEvent that should be forwarded to the tree model
	 *         listeners, regarding the deleted object, or null
	 */
	protected abstract TreeModelEvent deleteWithoutInformingListeners(O cbo);

	public TreeModelEvent insert(O cbo) {
		TreeModelEvent result = insertWithoutInformingListeners(cbo);
		for (GroupListener<? super O> listener : listeners) {
			try {
				listener.added(cbo);
			} catch (Exception e) {
				LOGGER.error(Local.getMessage("exceptions.listener.data.range.node.report.added", cbo.getDisplayIdString()), e);
			}
		}
		return result;
	}

	protected abstract TreeModelEvent insertWithoutInformingListeners(O cbo);

	public abstract TreePath getPathTo(O cbo, boolean instantiate);

	@Override
	public void addGroupListener(GroupListener<? super O> listener) {
		listeners.add(listener);
	}

	@Override
	public void removeGroupListener(GroupListener<? super O> listener) {
		listeners.remove(listener);
	}

	@Override
	public void dissolve() {
		// Only the listeners are dropped; the view and the children stay.
		listeners.clear();
	}

	/**
	 * Creates a new database view consisting of just the objects of source obtained between from and to.
	 * If the parameters are null, no restrictions are set.
	 *
	 * @param source
	 *            The database to view the data from.
	 * @param from
	 *            The starting date of the database view. Null means 'any start date'.
	 * @param to
	 *            The end date of the database view. Null means 'any end date'.
	 * @return The view on objects within a given time range.
	 */
	public static <O extends CoreBusinessObject<O>> DateRangeLazyDatabaseView<O> buildSubDateRangeDatabaseView(
			DateRangeLazyDatabaseView<O> source, Date from, Date to) {
		Filter filter = createFilter(from, to);
		if (filter != null) {
			return source.restrict(filter);
		} else {
			return source;
		}
	}

	/**
	 * Creates a new filter on <code>orderDate</code> consisting of two restrictions: lower bound and upper bound. If <code>from</code> or <code>to</code> equal null, the corresponding restriction is not added to the filter.
	 *
	 * @param from
	 *            The minimum order date.
	 * @param to
	 *            The maximum order date.
	 * @return A new filter on <code>orderDate</code>, or null if both bounds are null.
	 */
	public static Filter createFilter(Date from, Date to) {
		if (from != null && to != null) {
			// Gte and Lt make from inclusive and to exclusive, matching compareTo(Date).
			return new Gte("orderDate", from).and(new Lt("orderDate", to));
		} else if (from != null) {
			return new Gte("orderDate", from);
		} else if (to != null) {
			return new Lt("orderDate", to);
		} else {
			return null;
		}
	}

}
