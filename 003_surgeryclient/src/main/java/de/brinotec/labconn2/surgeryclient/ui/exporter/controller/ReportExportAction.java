/*
 * Swing action that opens the report export dialog for one surgery, with every report that has no
 * export date preselected. setSurgery has to be called before the action fires, since
 * actionPerformed reads the surgery's DAO without a check.
 */
package de.brinotec.labconn2.surgeryclient.ui.exporter.controller;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.filters.Eq;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.ui.exporter.view.ReportExportDialog;
import de.brinotec.labconn2.surgeryclient.ui.mainwindow.controller.DownloadReportsFromServerAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.WindowConstants;

public class ReportExportAction extends AbstractAction {


	private static final long serialVersionUID = -3132182880999324085L;
	/**
	 * Matches reports whose exportDate is null, i.e. reports never exported.
	 */
	public static final Filter UNEXPORTED_REPORT_FILTER = new Eq("exportDate",null);

	private CustomizedSurgery surgery;

	public ReportExportAction(){
		super(
			Local.getMessage("report.export.title"),
			new ImageIcon(DownloadReportsFromServerAction.class.getClassLoader().getResource("export.png"))
		);
	}

	public void setSurgery(CustomizedSurgery surgery){
		this.surgery= surgery;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Copying into a new set hands the dialog its own modifiable collection.
		Set<CustomizedReport> unexported = new HashSet<>(surgery.getSurgeryDAO().getReportAccess().restrict(UNEXPORTED_REPORT_FILTER).getObjects());
		
		// The event source is cast to Component, so the action must be fired from a component; it
		// becomes the dialog's parent.
		ReportExportDialog dlg = new ReportExportDialog((Component)e.getSource(),surgery,surgery.getSurgeryDAO().getReportAccess(),unexported);
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.run();
	}

}
