package de.brinotec.labconn2.commons.swing.tree;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * An expander which automatically expands every node until a node with more than one child is
 * met. Then that node won't be expanded.
 * <p>
 * Of course, this only makes sense for trees without free leafs and without
 * root node.
 * <p>
 * Example:<br>
 * Imagine there is a tree with a root holding an arbitrary object and a number of size and
 * color nodes below. If the root has exactly one size node below and the size node has exactly
 * one color node below, expand both of them. 
 *
 */
public class TreeAutoExpander implements TreeModelListener, TreeExpansionListener
{
	private JTree	tree;
	private TreeModel treeModel;

	public TreeAutoExpander(final JTree tree)
	{
		this.tree = tree;
		// The model is read once. A model set on the tree later is not seen.
		this.treeModel = tree.getModel();
	}

	/**
	 * Expansion is deferred until the current event has been processed, so the tree's own handling
	 * of the model event runs first.
	 */
	private void expandPathLater(final TreePath path)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				tree.expandPath(path);
			}
		});
	}

	public void treeStructureChanged(final TreeModelEvent e)
	{
		// changedPath is parent path, or maybe even the tree root
		final TreePath changedPath = e.getTreePath();
		// Nothing is expanded below a path the user cannot see.
		if(!tree.isVisible(changedPath))
			return;
		// A path of length 1 is the root. Only its child is expanded, and only if it is the single
		// one.
		if(changedPath.getPathCount() == 1)
		{
			// changed the tree root
			Object root = changedPath.getLastPathComponent();
			if(treeModel.getChildCount(root) == 1)
			{
				expandPathLater(changedPath.pathByAddingChild(treeModel.getChild(root, 0)));
			}
		}
		else
		{
			expandPathLater(changedPath);
		}
	}

	public void treeNodesRemoved(final TreeModelEvent e)
	{
		final TreePath parentPath = e.getTreePath();
		if(!tree.isVisible(parentPath))
			return;
		// The parent is expanded again. If that fires treeExpanded, a single remaining child is
		// expanded in turn.
		expandPathLater(parentPath);
	}

	public void treeNodesInserted(final TreeModelEvent e)
	{
		if(e.getTreePath().getPathCount() == 1)
		{
			// root changed. Expand it.
			expandPathLater(e.getTreePath());
		}
	}

	public void treeNodesChanged(final TreeModelEvent e)
	{
		// Not necessary
	}

	public void treeExpanded(final TreeExpansionEvent event)
	{
		TreePath eventPath = event.getPath();
		Object eventNode = eventPath.getLastPathComponent();
		// Expanding the only child fires treeExpanded again, so a chain of single children opens
		// down to the first node with zero or several children.
		if(treeModel.getChildCount(eventNode) == 1)
		{
			expandPathLater(eventPath.pathByAddingChild(treeModel.getChild(eventNode, 0)));
		}
	}

	public void treeCollapsed(final TreeExpansionEvent event)
	{
		// Not necessary
	}
}
