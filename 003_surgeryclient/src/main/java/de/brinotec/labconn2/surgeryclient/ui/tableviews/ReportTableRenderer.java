/*
 * Renders one column of a report table for each instance, chosen by the column number passed at
 * construction rather than the index Swing supplies. The cell value must be a CustomizedReport.
 * Text, icon and color come from its fields, and reports with no last-read date are drawn bold.
 */
package de.brinotec.labconn2.surgeryclient.ui.tableviews;

import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ReportTableRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -965508847434821312L;

	/**
	 * Header texts, in the same order as the case numbers in the renderer's switch.
	 */
	public static final String[] columns = { Local.getMessage("date"), Local.getMessage("order.short"), Local.getMessage("person.name.last"),
			Local.getMessage("person.name.first"), Local.getMessage("patient.born.at"), Local.getMessage("doctor"), Local.getMessage("laboratory"),
			Local.getMessage("report.state") };

	/**
	 * Fixed at construction, so the field shown does not depend on where the view places the
	 * column.
	 */
	private int column;

	public ReportTableRenderer(final int column) {
		this.column = column;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final CustomizedReport report = (CustomizedReport) value;

		// The component is reused for every cell, so state from the previous cell is reset first;
		// only columns 0 and 7 set an icon.
		setIcon(null);
		// This reset is needed because column 7 recolors the text.
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());

		setFont((report.getLastReadDate() != null) ? table.getFont() : table.getFont().deriveFont(Font.BOLD));

		// Any other column number keeps the text the superclass set from the value's string form.
		switch (this.column) {
		case 0:
			setIcon(report.getIcon());
			setText(UITools.STANDARD_DATE_FORMAT.format(report.getOrderDate()));
			break;
		case 1:
			setText(report.getOrderId());
			break;
		case 2:
			setText((report.getPatient() == null) ? null : report.getPatient().getLastName());
			break;
		case 3:
			setText((report.getPatient() == null) ? null : report.getPatient().getFirstName());
			break;
		case 4:
			// The cell stays empty when there is no patient or no birth date.
			setText((report.getPatient() == null || report.getPatient().getDateOfBirth() == null) ? null : UITools.STANDARD_DATE_FORMAT.format(report
					.getPatient().getDateOfBirth()));
			break;
		case 5:
			setText(report.getDoctor().getName());
			break;
		case 6:
			// Falls back to the laboratory id when the name is null.
			setText((report.getLaboratory().getName() == null) ? report.getLaboratory().getId() : report.getLaboratory().getName());
			break;
		case 7:
			// Follow-up is checked first, so it wins over completeness.
			if (report.getReportState() == ReportState.FOLLOW_UP) {
				setText(Local.getMessage("report.state.post.request"));
				setIcon(UITools.ICON_POST_REQUEST);
				setForeground(Color.ORANGE.darker());
			} else if (report.isComplete()) {
				setText(Local.getMessage("report.state.final"));
				setIcon(UITools.ICON_DONE);
				// Keeps the color already set above.
				setForeground(getForeground());
			} else {
				setText(Local.getMessage("report.state.partial"));
				setIcon(UITools.ICON_LABORATORY);
				setForeground(Color.RED);
			}
			break;
		}

		return this;
	}
}
