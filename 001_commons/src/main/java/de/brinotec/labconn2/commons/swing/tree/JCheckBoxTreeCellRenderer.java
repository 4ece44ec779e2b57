/*
 * Paints each tree row as a tri-state checkbox placed beside the component of a delegate renderer,
 * taking the checked and partial states from the JCheckBoxTree it was built for. The constructor
 * also attaches a mouse handler to that tree. A press records the row, and a release on the same
 * row inside the checkbox area toggles that node and repaints. One panel and one checkbox serve
 * every row, so each render call resets all of their state.
 */
package de.brinotec.labconn2.commons.swing.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class JCheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer
{
	private static final long	serialVersionUID	= -4415690923986710308L;

	protected static class CheckBoxMouseHandler extends MouseAdapter implements MouseMotionListener
	{
		private JCheckBoxTree	tree;
		/**
		 * Holds the row under the last press, or -1 after a release, so a press on one row and a
		 * release on another toggles nothing.
		 */
		private int				mouseDownRow;

		public CheckBoxMouseHandler(final JCheckBoxTree tree)
		{
			this.tree = tree;
			// Registering the tree with the tooltip manager lets it show the tooltip that
			// rendering copies from the delegate's component.
			ToolTipManager.sharedInstance().registerComponent(tree);
		}

		@Override
		public void mousePressed(final MouseEvent e)
		{
			Point p = e.getPoint();
			this.mouseDownRow = tree.getRowForLocation(p.x, p.y);
		}

		@Override
		public void mouseReleased(final MouseEvent e)
		{
			Point p = e.getPoint();
			int row = tree.getRowForLocation(p.x, p.y);
			if(row != -1 && row == this.mouseDownRow)
			{
				Rectangle r = tree.getRowBounds(row);
				// Shifts x to be relative to the start of the row, which overCheckBox expects.
				p.x -= r.x;
				if(overCheckBox(p))
				{
					tree.toggleSelection(tree.getPathForRow(row).getLastPathComponent());
					Object o = e.getSource();
					if(o instanceof Component)
						((Component)o).repaint();
				}
			}
			this.mouseDownRow = -1;
		}

		/**
		 * Returns whether the given coordinates are located above the tree
		 * item's checkbox.
		 * 
		 * @param where
		 *            Location relative to the returned coordinates of
		 *            {@link JTree#getRowBounds(int)}.
		 * @return whether the location lies within the checkbox area
		 */
		private boolean overCheckBox(final Point where)
		{
			Insets insets = tree.getInsets();
			// The box is taken as the first 28 pixels, moved right by the tree's left inset. For
			// example, an inset of 2 accepts x from 2 up to 29.
			int right = 28;
			int left = 0;
			if(insets != null)
			{
				left += insets.left;
				right += insets.left;
			}
			return where.x >= left && where.x < right;
		}
	}

	private final JTriStateCheckBox	checkbox;
	private final JCheckBoxTree		tree;
	// defaults to JLabel
	private TreeCellRenderer		delegate;

	public JCheckBoxTreeCellRenderer(final JCheckBoxTree tree)
	{
		this(tree, new DefaultTreeCellRenderer());
	}

	public JCheckBoxTreeCellRenderer(final JCheckBoxTree tree, final TreeCellRenderer delegate)
	{
		super(new BorderLayout());
		this.checkbox = new JTriStateCheckBox();
		this.tree = tree;
		this.tree.addMouseListener(new CheckBoxMouseHandler(tree));
		setDelegateRenderer(delegate);
		setOpaque(false);
	}

	public void setDelegateRenderer(final TreeCellRenderer delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded,
												  final boolean leaf, final int row, final boolean hasFocus)
	{
		Component label = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Copies the delegate's tooltip onto this panel, because the panel, not the label, is the
		// component the tree gets back.
		if(label instanceof JComponent)
			setToolTipText(((JComponent)label).getToolTipText());
		checkbox.setBackground(tree.getBackground());
		checkbox.setForeground(tree.getForeground());
		checkbox.setEnabled(tree.isEnabled());
		// Both states come from the JCheckBoxTree field and not from the tree parameter, and the
		// field also holds the click state.
		checkbox.setSelected(this.tree.isSelected(value));
		checkbox.setIntermediate(this.tree.isPartiallySelected(value));
		// The panel is shared by all rows, so the previous row's children are removed before this
		// row's checkbox and label are added.
		removeAll();
		add(checkbox, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
		return this;
	}
}
