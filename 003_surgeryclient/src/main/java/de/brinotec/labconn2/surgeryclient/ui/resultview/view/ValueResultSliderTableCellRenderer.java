/*
 * Paints each cell as a centered slider image drawn from the cell's Result, with no text.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows where the value of a result lies between its boundaries.
 */
public class ValueResultSliderTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 6095214532887914571L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Passing null leaves the label text empty but still applies selection and focus colors.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setHorizontalAlignment(CENTER);
		// The cell value must be a Result, and a new image is drawn on every paint.
		setIcon(new ImageIcon(UITools.drawSlider((Result) value)));
		return this;
	}
}
