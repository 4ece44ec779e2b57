/*
 * Stacks JTables with their headers top to bottom in a BoxLayout, and answers Scrollable so a
 * scroll pane scrolls the stack vertically.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Scrollable;

/**
 * Stacks several tables, each with its header, for one vertically scrolling
 * viewport.
 */
public class MultiTable extends JPanel implements Scrollable {

	private static final long serialVersionUID = 8185063405468402718L;

	public MultiTable() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void setTables(List<JTable> tables) {
		removeAll();
		for (JTable table : tables) {
			table.getTableHeader().setAlignmentX(Component.LEFT_ALIGNMENT);
			table.setAlignmentX(Component.LEFT_ALIGNMENT);
			// The header is added here because a table that is not the direct view of a scroll
			// pane gets no header from it.
			add(table.getTableHeader());
			add(table);
		}
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One arrow click scrolls 16 pixels, while a page step scrolls one visible height.
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return visibleRect.height;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// The tables follow the viewport width, so only vertical scrolling occurs.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
