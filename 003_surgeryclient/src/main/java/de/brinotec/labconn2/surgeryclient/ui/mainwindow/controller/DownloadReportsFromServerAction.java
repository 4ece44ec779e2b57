/*
 * Toolbar action that downloads new reports for the main window's surgery, logs how many arrived,
 * and then moves the navigation to the report tab with unread reports selected. The window comes
 * from the constructor or setMainWindow and must be set before the action fires, because
 * actionPerformed reads both the surgery and the tree view from it.
 */
package de.brinotec.labconn2.surgeryclient.ui.mainwindow.controller;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.ui.mainwindow.view.SurgeryClientMainWindow;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.ReportNavigation;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.SurgeryTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class DownloadReportsFromServerAction extends AbstractAction {
	
	private static final long serialVersionUID = 4795649335452527360L;
	
	
	private SurgeryClientMainWindow mainWindow;
	
	
	
	public DownloadReportsFromServerAction(SurgeryClientMainWindow mainWindow) {
		this();
		setMainWindow(mainWindow);
	}
	
	public DownloadReportsFromServerAction() {
		super(
			Local.getMessage("report.download.action"), 
			new ImageIcon(
					DownloadReportsFromServerAction.class.getClassLoader()
					                                     .getResource("download.png")
			)
		);
	}

	public void setMainWindow(SurgeryClientMainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The size of the collection returned by updateReportsFromServer is the count that goes
		// into the localized log message.
		int imported = mainWindow.getSurgery().updateReportsFromServer().size();
		Logger.getLogger(getClass()).info(Local.getMessage("report.download.successful", imported));
		
		SurgeryTreeView treeView = mainWindow.getSurgeryTreeView();
		// The tab is switched first, so the unread selection applies to the report navigation the
		// user then sees.
		treeView.setSelectedTab(treeView.getReportTabIndex());
		treeView.getReportNavigation().getSelector().setSelectedItem(ReportNavigation.Selection.UNREAD);
	}
	
}
