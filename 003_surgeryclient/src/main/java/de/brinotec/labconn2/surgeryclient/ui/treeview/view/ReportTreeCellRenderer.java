package de.brinotec.labconn2.surgeryclient.ui.treeview.view;

import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.IconifiedObject;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the date groups of the report tree with a calendar icon and the
 * business objects with their own icon; unread reports are bold.
 */
public class ReportTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -4391519745213986458L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The component is reused for every row, so the font is reset here before deciding on
		// bold.
		setFont(tree.getFont());
		if (value instanceof IconifiedObject) {
			setIcon(((IconifiedObject) value).getIcon());
			// A report without a last read date has never been read.
			if (value instanceof CustomizedReport && ((CustomizedReport) value).getLastReadDate() == null)
				setFont(tree.getFont().deriveFont(Font.BOLD));
		} else {
			// Nodes without an icon of their own are the date groups.
			setIcon(UITools.ICON_CALENDAR);
		}
		return this;
	}
}
