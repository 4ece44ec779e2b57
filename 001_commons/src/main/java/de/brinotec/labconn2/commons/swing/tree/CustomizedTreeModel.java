package de.brinotec.labconn2.commons.swing.tree;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model with additional accessors which can be used to
 * determine the actual selection whose representation has to be displayed
 * in a checkbox tree.
 * 
 */
public interface CustomizedTreeModel extends TreeModel
{
	/**
	 * Returns a tree path to the given node.
	 */
	TreePath getPathTo(final Object node);

	/**
	 * Returns a parent node of the given node.
	 */
	Object getParentNode(final Object node);
}
