package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.commons.swing.tree.CustomizedTreeModel;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.observers.DatabaseViewObserver;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Swing tree model that groups the objects of a date-ranged view by year, month and day below a
 * RootNode. It listens to the view itself, so the tree follows inserts, deletes and changes
 * without a reload.
 */
public class DateGroupedTreeModel<T extends CoreBusinessObject<T>> implements
        DatabaseViewObserver<T>, SimpleDataObjectObserver<T>,
        CustomizedTreeModel {

	private static final long serialVersionUID = -2149294886997533628L;
	private static final Logger LOGGER = Logger.getLogger(DateGroupedTreeModel.class);

	private DateRangeLazyDatabaseView<T> dbView;
	private Date from;
	private Date to;
	private Object intervalRepresentative;
	/**
	 * A HashSet, so a listener added twice is held and notified once, in no fixed order.
	 */
	private Set<TreeModelListener> listeners = new HashSet<TreeModelListener>();
	private RootNode<T> root;

	public DateGroupedTreeModel(DateRangeLazyDatabaseView<T> dbView, Date from,
			Date to, String intervalRepresentative) {
		this();
		this.display(dbView, from, to, intervalRepresentative);
	}

	public DateGroupedTreeModel() {
		// Starts with no view and no interval, so the object callbacks ignore all events until
		// display is called with a representative.
		this.display(null, null, null, null);
	}

	/**
	 * Replaces the whole tree. The old tree is dissolved and unregistered from the old view before
	 * the new view is stored, so the old view never calls back into the new root.
	 */
	public void display(DateRangeLazyDatabaseView<T> dbView, Date from,
			Date to, Object intervalRepresentative) {
		if (this.dbView != null) {
			root.dissolve();
			this.dbView.removeAllObjectsObserver(this);
			this.dbView.removeObserver(this);
		}

		this.dbView = dbView;
		if (dbView != null) {
			dbView.addAllObjectsObserver(this);
			dbView.addObserver(this);
		}

		this.from = from;
		this.to = to;
		this.intervalRepresentative = intervalRepresentative;
		root = new RootNode<T>(dbView, from, to, intervalRepresentative);

		// We basically changed the whole tree...
		for (TreeModelListener listener : listeners) {
			// Each listener is guarded on its own, so one that throws does not stop the others
			// from learning of the new root.
			try {
				listener.treeStructureChanged(new TreeModelEvent(this,
						new Object[] { root }));
			} catch (Exception e) {
				LOGGER.error(Local.getMessage("exceptions.listener.tree.model.structure.changes"), e);
			}
		}
	}

	/**
	 * Adds a listener that is informed when the model changes.
	 */
	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	@Override
	public Object getChild(Object parent, int index) {
		// Only called for non-leaves, and isLeaf makes those exactly the LazyTreeNode instances.
		return ((LazyTreeNode<?>) parent).getChild(index);
	}

	/**
	 * Returns the number of children of parent.
	 */
	@Override
	public int getChildCount(Object parent) {
		// Business objects sit below day nodes and have no children.
		if (parent instanceof LazyTreeNode<?>) {
			return ((LazyTreeNode<?>) parent).getChildCount();
		} else {
			return 0;
		}
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((LazyTreeNode<?>) parent).getChildIndex(child);
	}

	@Override
	public Object getRoot() {
		return root;
	}

	/**
	 * Returns true if node is a leaf.
	 */
	@Override
	public boolean isLeaf(Object node) {
		return !(node instanceof LazyTreeNode<?>);
	}

	/**
	 * Removes the listener previously added with addTreeModelListener().
	 */
	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// editing is not supported by this
		throw new UnsupportedOperationException();
	}

	/**
	 * For a business object the path is found with instantiate set, so unloaded year, month and
	 * day nodes on the way are loaded.
	 */
	public TreePath getPathTo(Object object) {
		if (object instanceof LazyTreeNode<?>) {
			return ((LazyTreeNode<?>) object).getTreePath();
		} else {
			return ((RootNode) root).getPathTo((CoreBusinessObject) object, true);
		}
	}

	public Object getParentNode(Object node) {
		// The root's path has no parent path, so this returns null for the root.
		TreePath parentPath = getPathTo(node).getParentPath();
		if (parentPath == null) {
			return null;
		} else {
			return parentPath.getLastPathComponent();
		}
	}

	@Override
	public void objectAdded(T object) {
		if (intervalRepresentative == null) {
			// Do not react as long as we are not displaying anything
			return;
		}

		// Same bounds as the node filters: from is inclusive and to is exclusive.
		if (to != null && object.getOrderDate().compareTo(to) >= 0) {
			// Object cannot appear in this subtree; we can abandon this method
			// already.
			return;
		}
		if (from != null && object.getOrderDate().compareTo(from) < 0) {
			// Object cannot appear in this subtree; we can abandon this method
			// already.
			return;
		}

		// Null when the affected branch is not loaded yet, so there is nothing to tell the tree.
		TreeModelEvent event = root.insert(object);
		if (event != null) {
			// Promoting insert
			for (TreeModelListener listener : listeners) {
				try {
					listener.treeNodesInserted(event);
				} catch (Exception e) {
					LOGGER.error(Local.getMessage("exceptions.listener.tree.model.insert", object.getDisplayIdString()), e);
				}
			}
		}
	}

	@Override
	public void objectDeleted(T object) {
		if (intervalRepresentative == null) {
			// Do not react as long as we are not displaying anything
			return;
		}

		if (to != null && object.getOrderDate().compareTo(to) >= 0) {
			// Object cannot appear in this subtree; we can abandon this method
			// already.
			return;
		}
		if (from != null && object.getOrderDate().compareTo(from) < 0) {
			// Object cannot appear in this subtree; we can abandon this method
			// already.
			return;
		}

		TreeModelEvent event = root.delete(object);
		if (event != null) {
			// Promoting delete
			for (TreeModelListener listener : listeners) {
				try {
					listener.treeNodesRemoved(event);
				} catch (Exception e) {
					LOGGER.error(Local.getMessage("exceptions.listener.tree.model.remove", object.getDisplayIdString()), e);
				}
			}
		}
	}

	@Override
	public void changed(T object, T oldState) {
		if (intervalRepresentative == null) {
			// Do not react as long as we are not displaying anything
			return;
		}

		// The range checks use the object's current order date only; oldState is not read.
		if (to != null && object.getOrderDate().compareTo(to) >= 0) {
			// Object cannot appear in this subtree; we can abandon this method
			// already.
			return;
		}
		if (from != null && object.getOrderDate().compareTo(from) < 0) {
			// Object cannot appear in this subtree; we can abandon this method
			// already.
			return;
		}

		// instantiate is false so a change never forces unloaded branches to load; an unloaded or
		// unknown object gives a null path and no event.
		TreePath path = root.getPathTo(object, false);
		if (path == null) {
			return;
		}
		TreePath parentPath = path.getParentPath();
		int index = ((LazyTreeNode<T>) parentPath.getLastPathComponent())
				.getChildIndex(object);
		TreeModelEvent event = new TreeModelEvent(this, parentPath,
				new int[] { index }, new Object[] { object });
		for (TreeModelListener listener : listeners) {
			try {
				listener.treeNodesChanged(event);
			} catch (Exception e) {
				LOGGER.error(Local.getMessage("exceptions.listener.tree.model.changes", object.getDisplayIdString()), e);
			}
		}

	}
}
