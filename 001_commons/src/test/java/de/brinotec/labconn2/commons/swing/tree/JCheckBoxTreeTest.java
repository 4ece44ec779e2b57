/*
 * Checks two behaviors of a check box tree over the model reports → day → first, second. A mouse
 * press and release on a row's check box selects that leaf exactly once. Removing the group node
 * from the model drops its selected leaves from the selection. The nested model implements the
 * path and parent lookups with DefaultMutableTreeNode's own getPath and getParent.
 */
package de.brinotec.labconn2.commons.swing.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class JCheckBoxTreeTest {

	private static class Model extends DefaultTreeModel implements CustomizedTreeModel {
		private static final long serialVersionUID = 1L;

		Model(DefaultMutableTreeNode root) {
			super(root);
		}

		@Override
		public TreePath getPathTo(Object node) {
			return new TreePath(((DefaultMutableTreeNode) node).getPath());
		}

		@Override
		public Object getParentNode(Object node) {
			return ((DefaultMutableTreeNode) node).getParent();
		}
	}

	/**
	 * Clicks 5 pixels right of the row's left edge, at half the row's height, where the check box
	 * is expected. For example, bounds x=20, y=32, height 16 give the point (25, 40).
	 */
	private static void clickCheckBox(JCheckBoxTree tree, int row) {
		Rectangle bounds = tree.getRowBounds(row);
		int x = bounds.x + 5;
		int y = bounds.y + bounds.height / 2;
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void clickTogglesOnceAndRemovedGroupTakesItsLeavesAlong() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("reports");
		DefaultMutableTreeNode day = new DefaultMutableTreeNode("day");
		DefaultMutableTreeNode first = new DefaultMutableTreeNode("first");
		DefaultMutableTreeNode second = new DefaultMutableTreeNode("second");
		root.add(day);
		day.add(first);
		day.add(second);
		Model model = new Model(root);
		JCheckBoxTree tree = new JCheckBoxTree(model, new DefaultTreeCellRenderer());
		tree.setDelegateRenderer(new DefaultTreeCellRenderer());
		// The root is row 0 and "day" is row 1. Expanding "day" makes "first" row 2 and "second"
		// row 3.
		tree.expandRow(1);
		// Sizing the tree to its preferred size lays it out, so the synthetic click at the row
		// bounds lands inside it.
		tree.setSize(tree.getPreferredSize());

		clickCheckBox(tree, 2);
		// One press and one release must toggle the leaf once. If each event toggled it, "first"
		// would end unselected.
		assertEquals(Collections.singleton(first), tree.getSelectedLeafs());

		tree.setSelection(new HashSet<Object>(Arrays.asList(first, second)));
		// After the group's removal, both of its selected leaves must disappear from the
		// selection.
		model.removeNodeFromParent(day);
		assertTrue(tree.getSelectedLeafs().isEmpty());
	}
}
