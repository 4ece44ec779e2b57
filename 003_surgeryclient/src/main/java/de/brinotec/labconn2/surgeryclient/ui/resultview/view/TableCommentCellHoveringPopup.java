/*
 * Shows a floating popup with a result's comment while the mouse hovers over a table's comment
 * column. It hides the popup when the pointer leaves that column or the table. The popup is
 * recreated for each new row and placed just right of the hovered cell, and lastRow stops it from
 * being rebuilt while the pointer stays in the same row.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.BevelBorder;




public class TableCommentCellHoveringPopup extends MouseAdapter {
	private int columnNumber;
	private JTable table;
	private JPanel popupPanel;
	private JPanel borderPanel;
	private JTextArea comment;
	private Popup popup;
	/**
	 * Row whose popup is currently shown, or -1 when no popup is shown.
	 */
	private int lastRow;

	public TableCommentCellHoveringPopup(final int columnNumber, final JTable table) {
		this.columnNumber = columnNumber;
		this.table = table;

		comment = new JTextArea("comment");
		comment.addMouseMotionListener(this);
		borderPanel = new JPanel();
		borderPanel.add(comment);
		borderPanel.setOpaque(false);

		popupPanel = new JPanel();
		popupPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		popupPanel.add(borderPanel);
		popupPanel.setBackground(UITools.POPUP_BACKGROUND);
		popup = null;
		lastRow = -1;
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		final int column = table.columnAtPoint(e.getPoint());
		if (column == columnNumber) {
			final int row = table.rowAtPoint(e.getPoint());
			// Moving within the same row keeps the existing popup.
			if (row == lastRow)
				return;
			final Result result = (Result) table.getModel().getValueAt(row, column);
			// Rows without a comment fall through to mouseExited, which hides any popup left from
			// another row.
			if (result.getComment() != null && !result.getComment().isEmpty()) {
				if (popup != null) {
					popup.hide();
				}

				// Pads the comment to at least 20 characters so short comments still get a
				// readable popup width.
				comment.setText(String.format("%-20s", result.getComment()));
				borderPanel.setBorder(BorderFactory.createTitledBorder(Local.getMessage("results.comment") + result.getTestName()));

				final Rectangle cell = table.getCellRect(row, column, true);
				// In screen coordinates, the popup's left edge is the cell's right edge and its
				// top is the cell's top.
				final int x = table.getLocationOnScreen().x + (int) cell.getMaxX();
				final int y = table.getLocationOnScreen().y + (int) cell.getMinY();
				popup = PopupFactory.getSharedInstance().getPopup(table, popupPanel, x, y);
				popup.show();
				lastRow = row;
				return;
			}
		}
		mouseExited(e);
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		// Resetting lastRow lets the popup reappear when the pointer returns to the same row.
		if (popup != null) {
			popup.hide();
			lastRow = -1;
		}
	}
}
