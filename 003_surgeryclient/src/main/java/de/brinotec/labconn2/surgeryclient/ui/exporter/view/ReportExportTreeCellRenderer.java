/*
 * Tree cell renderer that keeps the base report look and adds a tooltip to report nodes telling
 * when the report changed and when, or whether, it was exported. The renderer returns itself, so
 * one component draws every node.
 */
package de.brinotec.labconn2.surgeryclient.ui.exporter.view;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.ui.UITools;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.ReportTreeCellRenderer;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTree;

public class ReportExportTreeCellRenderer extends ReportTreeCellRenderer {

	private static final long serialVersionUID = -8309853546853222842L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,	boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The base class sets text and icon first; only the tooltip is changed here.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		if (value instanceof CustomizedReport){
			CustomizedReport report = (CustomizedReport)value;
			
			// The change date is formatted without a null check, so each report node needs a
			// report date.
			Date reportDate = report.getReportDate();
			String toolTipText = Local.getMessage("report.export.changedOn",UITools.STANDARD_DATE_FORMAT.format(reportDate))+" | ";
			Date exportDate = report.getExportDate();
			if (exportDate != null){
				toolTipText+=Local.getMessage("report.export.exportedOn",UITools.STANDARD_DATE_FORMAT.format(exportDate));
			} else {
				toolTipText+=Local.getMessage("report.export.notExported");
			}
			setToolTipText(toolTipText);
		} else
			setToolTipText(null);
			
		return this;
	}
}
