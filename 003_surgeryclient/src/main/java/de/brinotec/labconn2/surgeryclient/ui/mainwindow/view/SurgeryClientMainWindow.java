package de.brinotec.labconn2.surgeryclient.ui.mainwindow.view;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.ui.UITools;
import de.brinotec.labconn2.surgeryclient.ui.exporter.controller.ReportExportAction;
import de.brinotec.labconn2.surgeryclient.ui.mainwindow.controller.DownloadReportsFromServerAction;
import de.brinotec.labconn2.surgeryclient.ui.mainwindow.controller.OpenConfigurationWizardAction;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ReportDisplayView;
import de.brinotec.labconn2.surgeryclient.ui.tableviews.CBOGroupObservingSameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.tableviews.ReportTableRenderer;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.Group;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.SurgeryTreeView;
import de.brinotec.labconn2.surgeryclient.ui.treeview.view.SurgeryTreeViewSelectionListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The main window of the surgery client, combining the {@link SurgeryTreeView} navigation with
 * a main view that shows the currently selected orders or {@link CustomizedReport}s.
 */
public class SurgeryClientMainWindow extends JFrame implements SurgeryTreeViewSelectionListener, SimpleDataObjectObserver<CustomizedSurgery>{
	
	private static final long serialVersionUID = 953762743042588541L;

	
	/**
	 * Defines the minimal size of the main window
	 */
	public static final int MIN_HEIGHT = 400, MIN_WIDTH = 680,
	/**
	 * Defines the default size of the main window
	 */
	                                                 DEFAULT_HEIGHT = 650, DEFAULT_WIDTH = 1000;

	

	/**
	 * Manages the Navigation.
	 */
	private SurgeryTreeView surgeryTreeView;


	// components for the right panel

	/**
	 * Presents a table view of order informations.
	 */
	private JLabel orderTableView;
	/**
	 * Shows the test selection of an order.
	 */
	private JLabel orderEditor;
	/**
	 * Upper menu bar
	 */
	private JPanel topbar;
	/**
	 * Presents a table view of the {@link CustomizedReport}s of the selected group.
	 */
	private JComponent reportTableView;
	private JTable reportTable;
	private CBOGroupObservingSameColumnsTableModel<CustomizedReport> reportTableModel;
	/**
	 * Presents a single report with its results
	 */
	private ReportDisplayView reportDisplayView;
	/**
	 * is shown as main view, when nothing is selected
	 */
	private Component emptyView;



	/**
	 * Open up the configuration wizard
	 */
	private OpenConfigurationWizardAction editConfigAction;
	/**
	 * Download newly available reports
	 */
	private DownloadReportsFromServerAction downloadReportsAction;
	/**
	 * Export selected reports
	 */
	private ReportExportAction exportReportsAction;
	
	
	/**
	 * the surgery shown in this window
	 */
	private CustomizedSurgery surgery;
	
	
	
	/**
	 * main view
	 */
	private JPanel mainView;

	
	
	/***
	 * creates the main window and shows the given surgery
	 * @param surgery a {@link CustomizedSurgery}
	 */
	public SurgeryClientMainWindow(CustomizedSurgery surgery) {
		// The no-arg constructor must build everything first, because setSurgery uses
		// editConfigAction, exportReportsAction and surgeryTreeView.
		this();
		setSurgery(surgery);
	}

	
	public SurgeryClientMainWindow() {
		super(Local.getMessage("window.title"));

		// set minimal size
		setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
		// Starts at 1000x650 and cannot be shrunk below 680x400.
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		// center relative to screen
		setLocationRelativeTo(null);
		
		// prepare to add components
		getContentPane().setLayout(new BorderLayout());

		// add the toolbar
		topbar = new JPanel();
		getContentPane().add(topbar, BorderLayout.NORTH);
		// download action
		downloadReportsAction = new DownloadReportsFromServerAction(this);
		// The download action holds this window and reads the surgery and tree view from it at
		// click time. The export and config actions get their surgery only through setSurgery.
		getTopbar().add(new JButton(downloadReportsAction));
		// export
		exportReportsAction = new ReportExportAction();
		getTopbar().add(new JButton(exportReportsAction));		
		// edit button
		editConfigAction = new OpenConfigurationWizardAction();
		getTopbar().add(new JButton(editConfigAction));
		// minimize button
		final URL backToApp = getClass().getClassLoader().getResource("backtoapp.png");
		// backtoapp.png must be on the classpath, because getResource returns null for a missing
		// resource.
		getTopbar().add(new JButton(new AbstractAction(Local.getMessage("window.minimize"), new ImageIcon(backToApp)) {
			private static final long serialVersionUID = -237213549653559667L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only iconifies the frame; it is neither closed nor disposed.
				setExtendedState(SurgeryClientMainWindow.ICONIFIED);
			}
			
		}));

		// navigation with two tabs
		surgeryTreeView = new SurgeryTreeView();
		// The window listens to its own navigation, and each selection callback below swaps the
		// card shown in mainView.
		surgeryTreeView.addSelectionListener(this);
		getContentPane().add(surgeryTreeView, BorderLayout.WEST);
		
		// init model
		reportTableModel = new CBOGroupObservingSameColumnsTableModel<CustomizedReport>(
				ReportTableRenderer.columns);
		// The table and model must exist before initMainView, which wraps reportTable in the
		// report card.
		reportTable = new JTable(reportTableModel);
		// doubleclick on table rows opens up the selected report
		reportTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left double click opens a report. The report is read from column 0 of the
				// selected row and cast to CustomizedReport.
				if (e.getButton() == MouseEvent.BUTTON1 &&
				    e.getClickCount() == 2) {
					surgeryTreeView.selectReport(
							(CustomizedReport) reportTableModel.getValueAt(reportTable.getSelectedRow(), 0));
				}
			}
		});
		// no column shuffling please -.-
		reportTable.getTableHeader().setReorderingAllowed(false);

		// renderer
		for (int i = 0; i < reportTableModel.getColumnCount(); i++) {
			// Each renderer gets a fixed column index. Reordering is disabled above, so view
			// column i stays model column i.
			reportTable.getColumnModel().getColumn(i).setCellRenderer(new ReportTableRenderer(i));
		}

		// prepare main view with cards inside
		initMainView();
	}
	
	
	private void initMainView() {
		// card layout allows easy switches between the types of the main view
		this.mainView = new JPanel();
		// Cards are keyed by component name. Each card needs setName before mainView.add, because
		// setMainView shows a card by that same name.
		mainView.setLayout(new CardLayout());
		getContentPane().add(mainView, BorderLayout.CENTER);
		
		// orderTableView
		orderTableView = new JLabel(); // TODO use useful component
		orderTableView.setName("orderTableView");
		mainView.add(orderTableView, orderTableView.getName());
		
		// orderEditor
		orderEditor = new JLabel(); // TODO use useful component
		orderEditor.setName("orderEditor");
		mainView.add(orderEditor, orderEditor.getName());

		// reportTableView
		reportTableView = new JPanel(new BorderLayout());
		reportTableView.add(new JScrollPane(
				reportTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
		reportTableView.setBorder(BorderFactory.createTitledBorder(Local.getMessage("report.table.title")));
		reportTableView.setName("reportTableView");
		mainView.add(reportTableView, reportTableView.getName());
		
		// reportDisplayView
		reportDisplayView = new ReportDisplayView();
		reportDisplayView.setName("reportDisplayView");
		mainView.add(reportDisplayView, reportDisplayView.getName());
		
		// empty view
		emptyView = new JLabel(Local.getMessage("window.splash.text"));
		emptyView.setName("emptyView");
		mainView.add(emptyView, emptyView.getName());

		// The empty view stays visible until the navigation reports a selection.
		setMainView(emptyView);
	}
	
	
	/**
	 * Switches the main view to the corresponding view.
	 * Views have to be added to the mainView first and need a name for searching.
	 * @param view the view to show
	 */
	private void setMainView(Component view) {
		((CardLayout) mainView.getLayout()).show(mainView, view.getName());
	}
	

	/**
	 * sets a surgery and notifies navigation
	 * @param surgery
	 */
	public void setSurgery(CustomizedSurgery surgery) {
		// Deregister from the previous surgery first, so it no longer notifies this window. A null
		// surgery is accepted and registers no observer.
		if (this.surgery != null) {
			this.surgery.removeObserver(this);
		}
		this.surgery = surgery;
		if (this.surgery != null) {
			this.surgery.addObserver(this);
		}
		// The actions and the tree view always receive the same surgery as the window, including
		// null.
		this.editConfigAction.setSurgery(surgery);
		this.exportReportsAction.setSurgery(surgery);
		surgeryTreeView.setSurgery(surgery);
	}
	

	@Override
	public void orderGroupNodeSelected(Group<CustomizedOrder> node) {
		orderTableView.setText("Anforderungen-Übersichtstabelle für Anforderungen"); // TODO
		setMainView(orderTableView);
	}


	@Override
	public void orderSelected(CustomizedOrder orderNode) {
		orderEditor.setText("Testauswahl für Anforderung " + orderNode.getDisplayIdString()); // TODO
		setMainView(orderEditor);
	}
	
	
	@Override
	public void reportGroupSelected(Group<CustomizedReport> group) {
		// The model gets the new group before the table is packed and its card is shown.
		reportTableModel.setGroup(group);
		UITools.packTable(reportTable);
		setMainView(reportTableView);
	}
	
	
	@Override
	public void reportSelected(CustomizedReport report) {
		reportDisplayView.setReport(report);
		setMainView(reportDisplayView);
	}
	
	
	@Override
	public void selectionCleared() {
		setMainView(emptyView);
	}
	
	

	@Override
	public void changed(CustomizedSurgery surgery, CustomizedSurgery oldState) {
		// A notification from any surgery other than the current one means an observer was left
		// registered. It is reported through UITools.memoryLeak and the title is not changed.
		if (this.surgery != surgery) {
			UITools.memoryLeak(Local.getMessage("memory.leak.orphaned.observer.ref"));
		} else {
			// Title becomes the window.title message, then ": " and the surgery name.
			setTitle(Local.getMessage("window.title") + ": " + surgery.getName());
		}
	}




	/**
	 * @return the topbar
	 */
	public JPanel getTopbar() {
		return topbar;
	}




	public CustomizedSurgery getSurgery() {
		return surgery;
	}




	public SurgeryTreeView getSurgeryTreeView() {
		return surgeryTreeView;
	}

	
	
	
	
}
