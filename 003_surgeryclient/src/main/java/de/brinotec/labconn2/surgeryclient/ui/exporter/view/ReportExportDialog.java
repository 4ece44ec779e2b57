/*
 * Export dialog showing a hint and a checkbox tree of the surgery's reports. On submit it rejects
 * an empty selection with an error message and returns false; otherwise it passes the checked
 * reports to the surgery's exportReports and returns that result. Cancel is always accepted.
 */
package de.brinotec.labconn2.surgeryclient.ui.exporter.view;

import de.brinotec.labconn2.commons.swing.dialogs.Dialog;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ReportExportDialog extends Dialog {

	private static final long serialVersionUID = -4372036493344209566L;

	private CustomizedSurgery surgery;
	private ReportSelectionTreeDialogComponent reportSelection;

	public ReportExportDialog(
		Component parent,
		CustomizedSurgery surgery,
		DateRangeLazyDatabaseView<CustomizedReport> reportView
	){
		// Starts with no report preselected.
		this(parent,surgery,reportView,new HashSet<CustomizedReport>());
	}
	
	public ReportExportDialog(
			Component parent,
			CustomizedSurgery surgery,
			DateRangeLazyDatabaseView<CustomizedReport> reportView,
			Set<CustomizedReport> unexported
		){
			super(parent, Local.getMessage("report.export.title"));
			
			this.surgery = surgery;
			
			// Set before pack so pack lays the dialog out at 550 by 600.
			setPreferredSize(new Dimension(550,600));
			
			add(new JLabel(Local.getMessage("report.export.selection.hint")));
			
			// Kept in a field because doSubmitAction reads the checked reports from it.
			add(reportSelection = new ReportSelectionTreeDialogComponent(reportView,unexported));
			
			pack();
			 
			setLocationRelativeTo(parent);
			
	}
	

	@Override
	protected JButton createSubmitOption() {
		return new JButton(Local.getMessage("report.export.action"));
	}

	/**
	 * getValue builds a new set on each call, so the check and the export each collect the checked
	 * leaves.
	 */
	public boolean doSubmitAction() {
		if (reportSelection.getValue().isEmpty()){
			JOptionPane.showMessageDialog(
				this.getParent(), 
				Local.getMessage("report.export.error.empty.selection"),
				Local.getMessage("dialog.input.bad"),
				JOptionPane.ERROR_MESSAGE
			);
			return false;
			
		} else {
			return surgery.exportReports(reportSelection.getValue());
		}
	}

	

	@Override
	public boolean doCancelAction() {
		return true;
	}

}
