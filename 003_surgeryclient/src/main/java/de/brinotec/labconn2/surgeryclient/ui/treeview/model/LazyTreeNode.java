package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Base of a lazily loaded tree node: the children are loaded through
 * {@link #loadChildren()} on first access via {@link #getChild(int)},
 * {@link #getChildCount()} or {@link #getChildIndex(Object)}.
 */
public abstract class LazyTreeNode<T> {

	private static final long serialVersionUID = -9025902262247894731L;

	private Object userObject;

	/**
	 * Null until first loaded; getChildren returns null rather than loading.
	 */
	private List<T> children;

	public LazyTreeNode(Object userObject) {
		this.userObject = userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public Object getUserObject() {
		return userObject;
	}

	public abstract LazyTreeNode<?> getParent();

	/**
	 * Rebuilt from the root on each call by walking the parents.
	 */
	public TreePath getTreePath() {
		LazyTreeNode<?> parent = getParent();
		if (parent != null) {
			return parent.getTreePath().pathByAddingChild(this);
		} else {
			return new TreePath(this);
		}
	}

	public void setChildren(List<T> children) {
		this.children = children;
	}

	public T getChild(int index) {
		ensureChildren();
		return children.get(index);
	}

	public int getChildCount() {
		ensureChildren();
		return children.size();
	}

	public int getChildIndex(Object child) {
		ensureChildren();
		return children.indexOf(child);
	}

	public List<T> getChildren() {
		return children;
	}

	abstract protected List<T> loadChildren();

	/**
	 * Loads the children lazily if not done already.
	 */
	protected void ensureChildren() {
		if (children != null) {
			return;
		}

		setChildren(loadChildren());
	}

	/**
	 * A child node should call this method when the child does not have children
	 * anymore or is dissolved.
	 */
	public TreeModelEvent obsoleteChild(Object child) {
		// The index is taken before the removal, because the event must give the child's former
		// position.
		int index = getChildIndex(child);
		children.remove(child);
		// An emptied node removes itself from its parent, so the event reports the highest removed
		// node. The root has no parent, so it stays even when empty.
		if (children.isEmpty() && getParent() != null) {
			return getParent().obsoleteChild(this);
		} else {
			return new TreeModelEvent(this, getTreePath(),
					new int[] { index }, new Object[] { child });
		}

	}
	
	public abstract void dissolve();

	@Override
	public String toString() {
		// JTree shows a node through toString, so the user object is the node label.
		return userObject == null ? super.toString() : userObject.toString();
	}

}
