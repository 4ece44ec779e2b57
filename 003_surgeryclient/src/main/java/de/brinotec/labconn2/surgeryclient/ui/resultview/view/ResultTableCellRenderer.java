/*
 * Base renderer for the result tables: a single JTextArea is reused to paint every cell. Each cell
 * is colored from the selection, the focus and the Result's pathology and completion state. This
 * class fills the analysis name, the test id and the services column; subclasses pass the index of
 * their services column and fill their other columns after calling this renderer.
 * ReportDisplayView sets the completed-report flag, which picks the text shown for results that
 * have no value yet.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.PathologyState;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ResultTableCellRenderer extends JTextArea implements TableCellRenderer {
	private static final long serialVersionUID = -2727542286759708245L;

	/**
	 * These headers also serve the further-results table; index 3 is the services column the
	 * no-argument constructor picks.
	 */
	public static final String[] columnNames = new String[] {
	Local.getMessage("results.header.analysis"),
			Local.getMessage("results.header.abbrev"),
			Local.getMessage("results.header.comment"),
			Local.getMessage("results.header.cipher"),
	};

	private int servicesColumn;
	private boolean completedReport;

	public ResultTableCellRenderer() {
		this(3);
	}

	/**
	 * servicesColumn must be a valid column index in any table this renderer lays out.
	 */
	protected ResultTableCellRenderer(final int servicesColumn) {
		this.servicesColumn = servicesColumn;
	}

	public int getServicesColumn() {
		return servicesColumn;
	}

	/**
	 * Pins the abbreviation column and the services column to 45 pixels.
	 */
	public void layoutTableColumns(final TableColumnModel columns) {
		columns.getColumn(1).setMinWidth(45);
		columns.getColumn(1).setMaxWidth(45);
		columns.getColumn(1).setResizable(false);

		columns.getColumn(servicesColumn).setMinWidth(45);
		columns.getColumn(servicesColumn).setMaxWidth(45);
		columns.getColumn(servicesColumn).setResizable(false);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {
		setFont(table.getFont());

		Color foregroundColor;
		Color backgroundColor;

		if (isSelected) {
			foregroundColor = table.getSelectionForeground();
			backgroundColor = table.getSelectionBackground();
		} else {
			foregroundColor = table.getForeground();
			backgroundColor = table.getBackground();
		}

		if (hasFocus) {
			this.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row, column)) {
				foregroundColor = UIManager.getColor("Table.focusCellForeground");
				backgroundColor = UIManager.getColor("Table.focusCellBackground");
			}
		} else {
			setBorder(new EmptyBorder(1, 2, 1, 2));
		}

		// Each model value is expected to be a whole Result, whatever the column.
		final Result result = (Result) value;

		// An OUTSIDE result gets the warning background even when it is not completed; only other
		// results turn gray when incomplete.
		if (result.getPathologyState() == PathologyState.OUTSIDE)
			backgroundColor = isSelected ? UITools.TABLE_BACKGROUND_WARNING_SELECTED : UITools.TABLE_BACKGROUND_WARNING;
		else if (!result.isCompleted()) {
			backgroundColor = UITools.TABLE_BACKGROUND_EMPTY;
			foregroundColor = Color.GRAY;
		}

		// Odd rows are darkened by 10 percent; for example, 255,255,255 becomes 229,229,229, since
		// the products are truncated.
		if (row % 2 == 1) {
			final float shadowingFactor = 0.9f;
			backgroundColor = new Color((int) (backgroundColor.getRed() * shadowingFactor), (int) (backgroundColor.getGreen() * shadowingFactor), (int) (backgroundColor
					.getBlue() * shadowingFactor));
		}
		setForeground(foregroundColor);
		setBackground(backgroundColor);

		switch (column) {
		case 0:
			setText(result.getTestName());
			break;
		case 1:
			setText(result.getTestId());
			break;
		// Other columns are left to subclasses, which set their text after calling this method.
		default:
			if (column == servicesColumn)
				setText(UITools.getServicesText(result));
			break;
		}
		return this;
	}

	public void setCompletedReport(final boolean completedReport) {
		this.completedReport = completedReport;
	}

	/**
	 * For results not yet completed, completed reports show the missing text and other reports
	 * show the pending text.
	 */
	public String getMissingResultText() {
		return Local.getMessage(completedReport ? "results.missing" : "results.pending");
	}
}
