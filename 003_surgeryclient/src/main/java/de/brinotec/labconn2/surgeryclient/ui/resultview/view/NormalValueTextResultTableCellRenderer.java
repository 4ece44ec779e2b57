/*
 * Renders result rows whose normal range is given as text. The ResultTableCellRenderer superclass
 * renders each cell first, and this class then overwrites the text of the result, unit and
 * normal-value columns (indices 3 to 5) from the row's Result. columnNames lists the seven headers
 * in the same column order the switch relies on.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Special renderer for normal values with normal Labels
 */
public class NormalValueTextResultTableCellRenderer extends ResultTableCellRenderer {

	private static final long serialVersionUID = 3463963819540543044L;


	public static final String[]
			columnNames = {
			Local.getMessage("results.header.analysis"),
			Local.getMessage("results.header.abbrev"),
			Local.getMessage("results.header.comment"),
			Local.getMessage("results.header.value.result"),
			Local.getMessage("results.header.unit"),
			Local.getMessage("results.header.value.normal"),
			Local.getMessage("results.header.cipher")
	};


	public NormalValueTextResultTableCellRenderer() {
		super(6);
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		Result result = (Result) value;

		// Columns 0 to 2 and 6 fall through to default and keep whatever the superclass rendered.
		switch (column) {

		case 3:
			// result
			if (!result.isCompleted()) {
				// For incomplete results the placeholder from getMissingResultText is shown
				// instead of a value.
				setText(getMissingResultText());
			} else {
				// The value is shown whenever getValue is non-null, and getValueText is used only
				// when it is null.
				setText((result.getValue() != null ? result.getValue() : result.getValueText()));
			}
			break;

		case 4:
			// unit
			setText(result.getUnit());
			break;

		case 5:
			// normal value
			setText(result.getNormalValueText());
			break;

		default:
			break;
		}

		return this;

	}


}
