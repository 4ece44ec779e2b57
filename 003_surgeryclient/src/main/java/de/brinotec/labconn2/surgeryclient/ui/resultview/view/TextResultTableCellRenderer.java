/*
 * Renders the text-result table: columns 3 and 4 show the result's value text and normal-value
 * text. The base renderer handles colors and the first two columns, and the services column is
 * index 5, the last of six headers. An incomplete result shows the missing or pending text instead
 * of a value.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.Component;

import javax.swing.JTable;

public class TextResultTableCellRenderer extends ResultTableCellRenderer {
	private static final long serialVersionUID = 2225463337566680188L;

	public static final String[] columnNames = new String[] {
	Local.getMessage("results.header.analysis"),
			Local.getMessage("results.header.abbrev"),
			Local.getMessage("results.header.comment"),
			Local.getMessage("results.header.value.result"),
			Local.getMessage("results.header.value.normal"),
			Local.getMessage("results.header.cipher"),
	};

	public TextResultTableCellRenderer() {
		super(5);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {
		// The base call sets colors, the border and the shared columns first; this method only
		// changes the text of columns 3 and 4.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final Result result = (Result) value;

		switch (column) {
		case 3:
			if (result.isCompleted())
				setText(result.getValueText());
			else
				setText(getMissingResultText());
			break;
		case 4:
			setText(result.getNormalValueText());
			break;
		default:
			break;
		}
		return this;
	}
}
