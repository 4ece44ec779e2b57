/*
 * Renders a result's comment cell without text: it shows a comment icon when the Result has a
 * non-empty comment and colors the background by state. Incomplete results get the empty
 * background with gray text, and results whose PathologyState is OUTSIDE get the warning colors.
 * All other results use the table's normal or selection colors, and odd rows are then darkened.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.PathologyState;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CommentCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = -1015960681581244467L;

	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The text the superclass derived from value is cleared, so the cell speaks only through
		// its icon and color.
		setText(null);
		
		setHorizontalAlignment(SwingConstants.CENTER);
		
		// The cast relies on every value in this column being a Result.
		Result result = (Result) value;
		
		Color bg;
		
		if (!result.isCompleted()) {
			bg = UITools.TABLE_BACKGROUND_EMPTY;
			setForeground(Color.GRAY);
		} else if (result.getPathologyState() == PathologyState.OUTSIDE) {
			bg = isSelected ? 
					UITools.TABLE_BACKGROUND_WARNING_SELECTED : 
					UITools.TABLE_BACKGROUND_WARNING;
		} else { // good result
			bg = isSelected ? table.getSelectionBackground() : table.getBackground();
		}
		
		// every 2nd row slightly darker
		if (row % 2 == 1) {
			// Each RGB channel is scaled by 0.9 and truncated, so a channel of 255 becomes 229.
			final float shadowingFactor = 0.9f;
			bg = new Color(
					(int) (bg.getRed() * shadowingFactor),
					(int) (bg.getGreen() * shadowingFactor),
					(int) (bg.getBlue() * shadowingFactor));
		}
		
		setBackground(bg);
		
		if (result.getComment() != null && !result.getComment().isEmpty()) {
			setIcon(UITools.ICON_COMMENT);
		} else {
			setIcon(null);
		}
		
		return this;
		
	}
	
}
