/*
 * Keeps a checkbox state for each node of a tree whose model is a CustomizedTreeModel, but stores
 * it only for leaves and computes the state of an inner node on demand from its children.
 * Selecting a leaf also records every ancestor as touched, so isSelected and isPartiallySelected
 * can answer false for an untouched inner node without walking its subtree. The cell renderer
 * reads both checks to paint each row, and its mouse handler calls toggleSelection. A model
 * listener drops removed nodes from both sets.
 */
package de.brinotec.labconn2.commons.swing.tree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeCellRenderer;

/*
 * Add checkboxes to JTree nodes using JCheckBox in the cell renderer. Make sure
 * the check boxes appear to be selected iff all the nodes below are selected.
 * If at least one node below is selected, make the checkbox have an indeterminate
 * state.
 * 
 */
public class JCheckBoxTree extends JTree
{
	private static final long					serialVersionUID	= 888442354368855114L;
	/**
	 * Defines a set of leaf nodes which are selected.
	 */
	private Set<Object>							selectedLeafs;
	/**
	 * Defines a set of intermediate nodes which are a prefix of selected leafs.
	 */
	private Set<Object>							touchedIntermediates;

	/**
	 * This constructor installs no checkbox renderer, so row clicks toggle nothing until
	 * setDelegateRenderer is called.
	 */
	public JCheckBoxTree(final CustomizedTreeModel treeModel)
	{
		super(treeModel);
		init();
	}

	public JCheckBoxTree(final CustomizedTreeModel treeModel, final TreeCellRenderer delegate)
	{
		super(treeModel);
		init();
		setDelegateRenderer(delegate);
	}

	private void init()
	{
		selectedLeafs = new HashSet<Object>();
		touchedIntermediates = new HashSet<Object>();
		// The listener is attached to the model passed to the constructor, so only that model's
		// removals clean up the two sets.
		this.getModel().addTreeModelListener(new TreeModelListener()
		{
			public void treeStructureChanged(final TreeModelEvent e)
			{
			}

			public void treeNodesRemoved(final TreeModelEvent e)
			{
				for(Object node: e.getChildren())
				{
					removeWithDescendants(node);
				}
			}

			public void treeNodesInserted(final TreeModelEvent e)
			{
			}

			public void treeNodesChanged(final TreeModelEvent e)
			{
			}
		});
	}

	private void removeWithDescendants(final Object node)
	{
		selectedLeafs.remove(node);
		// Descent stops at untouched nodes, because every ancestor of a selected leaf is added to
		// the touched set when that leaf is selected.
		if(touchedIntermediates.remove(node))
		{
			for(int i = 0; i < getModel().getChildCount(node); i++)
				removeWithDescendants(getModel().getChild(node, i));
		}
	}

	/**
	 * From the two-argument constructor the tree still has its default renderer, so the else
	 * branch runs and creates the checkbox renderer together with its mouse handler.
	 */
	public void setDelegateRenderer(final TreeCellRenderer delegate)
	{
		// the checkbox renderer handles the tree's mouse clicks; keep it and change its delegate only
		if(getCellRenderer() instanceof JCheckBoxTreeCellRenderer)
			((JCheckBoxTreeCellRenderer)getCellRenderer()).setDelegateRenderer(delegate);
		else
			this.setCellRenderer(new JCheckBoxTreeCellRenderer(this, delegate));
	}

	@Override
	public void setCellRenderer(final TreeCellRenderer x)
	{
		super.setCellRenderer(x);
	}

	@Override
	public CustomizedTreeModel getModel()
	{
		return (CustomizedTreeModel)super.getModel();
	}

	/**
	 * Returns the field itself, so changes made by the caller change what the rows show.
	 */
	public Set<Object> getSelectedLeafs()
	{
		return selectedLeafs;
	}

	public void removeSelection()
	{
		// Only leaves are cleared and touched ancestors stay recorded, so isSelected then walks
		// their children and finds none selected.
		selectedLeafs.clear();
	}

	public void setSelection(final Set<Object> selection)
	{
		this.removeSelection();
		// An inner node in the given set selects every leaf below it through the recursion in
		// setSelected.
		for(Object node: selection)
		{
			setSelected(node, true);
		}
	}

	protected void setSelected(final Object node, final boolean selected)
	{
		CustomizedTreeModel model = this.getModel();
		if(model.isLeaf(node))
		{
			if(selected)
			{
				selectedLeafs.add(node);
				// Marks ancestors up to the root, whose parent is null. Deselecting a leaf leaves
				// these marks in place, which is why the checks below still inspect the children.
				for(Object anc = model.getParentNode(node); anc != null; anc = model.getParentNode(anc))
					touchedIntermediates.add(anc);
			}
			else
				selectedLeafs.remove(node);
		}
		else
		{
			for(int i = 0; i < model.getChildCount(node); i++)
				setSelected(model.getChild(node, i), selected);
		}
	}

	protected boolean isSelected(final Object node)
	{
		CustomizedTreeModel model = this.getModel();
		if(model.isLeaf(node))
			return selectedLeafs.contains(node);
		else if(touchedIntermediates.contains(node))
		{
			// An inner node counts as selected only if every child does. For example, with child A
			// selected and child B not, the check returns false at B.
			for(int i = 0; i < model.getChildCount(node); i++)
			{
				if(!isSelected(model.getChild(node, i)))
					return false;
			}
			return true;
		}
		else
			return false;
	}

	protected boolean isPartiallySelected(final Object node)
	{
		CustomizedTreeModel model = this.getModel();
		if(!model.isLeaf(node) && touchedIntermediates.contains(node))
		{
			boolean hasSelectedChild = false;
			boolean hasUnselectedChild = false;
			// Returns true at the first partial child, or as soon as selected and unselected
			// children have both been seen. For example, A selected then B unselected gives true
			// at B, while all selected or none selected gives false.
			for(int i = 0; i < model.getChildCount(node); i++)
			{
				Object child = model.getChild(node, i);
				if(isPartiallySelected(child))
				{
					return true;
				}
				else if(isSelected(child))
				{
					if(hasUnselectedChild)
						return true;
					hasSelectedChild = true;
				}
				else
				{
					if(hasSelectedChild)
						return true;
					hasUnselectedChild = true;
				}
			}
		}
		return false;
	}

	protected void toggleSelection(final Object node)
	{
		// A fully or partially checked node clears every leaf below it, and an unchecked one
		// selects them all.
		setSelected(node, !isSelected(node) && !isPartiallySelected(node));
	}
}
