/*
 * Renders the numeric value-result table, the widest result table with nine columns. The base
 * renderer colors cells and fills the name, the id and services column 8; this class fills value,
 * unit, minimum and maximum in columns 3 to 6. Incomplete results show the missing or pending text
 * in place of the value.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.Component;

import javax.swing.JTable;

public class ValueResultTableCellRenderer extends ResultTableCellRenderer {

	/**
	 * Column 7, the reference column, has no case here because ReportDisplayView gives it its own
	 * slider renderer.
	 */
	public static final String[] columnNames = new String[] {
	Local.getMessage("results.header.analysis"),
			Local.getMessage("results.header.abbrev"),
			Local.getMessage("results.header.comment"),
			Local.getMessage("results.header.value.result"),
			Local.getMessage("results.header.unit"),
			Local.getMessage("results.header.value.minimum"),
			Local.getMessage("results.header.value.maximum"),
			Local.getMessage("results.header.value.reference"),
			Local.getMessage("results.header.cipher"),
	};

	private static final long serialVersionUID = 3463963819540543044L;

	public ValueResultTableCellRenderer() {
		super(8);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final Result result = (Result) value;

		switch (column) {
		case 3:
			// Completion, not the value itself, decides whether the value or the placeholder text
			// appears.
			if (result.isCompleted())
				setText(result.getValue());
			else
				setText(getMissingResultText());
			break;
		case 4:
			setText(result.getUnit());
			break;
		case 5:
			setText(result.getMinValue());
			break;
		case 6:
			setText(result.getMaxValue());
			break;
		default:
			break;
		}
		return this;
	}
}
