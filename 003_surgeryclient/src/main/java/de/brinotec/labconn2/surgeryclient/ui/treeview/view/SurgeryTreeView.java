/*
 * Assembles the surgery side panel: new, edit and delete buttons on top, a tabbed pane holding the
 * report navigation in the middle, and a doctor combo box at the bottom. The edit, delete and
 * mark-read actions are registered as selection listeners of the report navigation. The report
 * tree is bound so that Enter and a double click run edit and Delete runs delete. Choosing a
 * doctor switches the navigation's base view to that doctor's reports, and any other entry
 * switches it to the whole surgery's reports.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.view;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.ui.DoctorListCellRenderer;
import de.brinotec.labconn2.surgeryclient.ui.DoctorListModel;
import de.brinotec.labconn2.surgeryclient.ui.UITools;
import de.brinotec.labconn2.surgeryclient.ui.treeview.controller.DeleteAction;
import de.brinotec.labconn2.surgeryclient.ui.treeview.controller.EditAction;
import de.brinotec.labconn2.surgeryclient.ui.treeview.controller.MarkReadAction;
import de.brinotec.labconn2.surgeryclient.ui.treeview.controller.NewOrderAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class SurgeryTreeView extends JPanel implements ItemListener {
	private static final String deleteActionKey = "delete action";
	private static final String editActionKey = "edit action";

	private int orderTabIndex;
	private int reportTabIndex;

	/**
	 * Shared by all instances, it looks up the edit action in the clicked tree's own action map,
	 * so each view runs its own EditAction. Only a double click on a row whose node is a
	 * CoreBusinessObject triggers it; clicks outside any row give -1, and group nodes are skipped.
	 */
	private static final MouseListener doubleclickToEditAction = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			JTree src = (JTree) e.getSource();
			int selRow = src.getRowForLocation(e.getX(), e.getY());
			if (selRow != -1 && e.getClickCount() == 2) {
				Object selectedObject = src.getPathForRow(selRow)
						.getLastPathComponent();
				if (selectedObject instanceof CoreBusinessObject) {
					src.getActionMap().get(editActionKey)
							.actionPerformed(
									new ActionEvent(e.getSource(),
											ActionEvent.ACTION_PERFORMED,
											editActionKey));
				}
			}
		}

	};
	/**
	 * A single renderer instance shared by every tree configured here.
	 */
	public static final DefaultTreeCellRenderer customTreeCellRenderer = new ReportTreeCellRenderer();

	public static final int INDEX_NONE = -1;
	public static final int INDEX_ORDER = 0;
	public static final int INDEX_REPORT = 1;

	private static final long serialVersionUID = -8051694730099336521L;
	private EditAction editAction;
	private DeleteAction deleteAction;
	private NewOrderAction newAction;
	private JTabbedPane tabbedPane;
	private ReportNavigation reportNavigation;

	private CoreBusinessObject<?> selectedBusinessObject;
	private int selectionType;
	private DoctorListModel doctorSelectionModel;
	private CustomizedSurgery surgery;
	private JComboBox doctorSelection;

	public SurgeryTreeView(CustomizedSurgery surgery) {
		this();
		setSurgery(surgery);
	}

	public SurgeryTreeView() {
		super(new BorderLayout());

		setPreferredSize(new Dimension(300, 0));
		setBorder(BorderFactory.createTitledBorder(Local.getMessage("tree.title")));

		this.selectedBusinessObject = null;
		this.selectionType = INDEX_NONE;

		this.reportNavigation = new ReportNavigation();

		// one button a row: side by side they are wider than the navigation
		JPanel box = new JPanel(new GridLayout(0, 1));
		newAction = new NewOrderAction();
		newAction.setEnabled(true); // NEW action is always allowed
		JButton newOrder = new JButton(newAction);
		box.add(newOrder);
		this.editAction = new EditAction();
		// Registered listeners receive report, group and cleared events from the report tree.
		addSelectionListener(editAction);
		JButton edit = new JButton(this.editAction);
		box.add(edit);
		this.deleteAction = new DeleteAction();
		addSelectionListener(this.deleteAction);
		JButton delete = new JButton(this.deleteAction);
		box.add(delete);
		// MarkReadAction has no button; it only listens to the tree selection.
		addSelectionListener(new MarkReadAction());
		add(box, BorderLayout.NORTH);
		// end actions

		// add the ReportNavigation panel to the appropriate tab
		this.tabbedPane = new JTabbedPane();
		// Must follow the creation of editAction and deleteAction, because configureTree puts both
		// into the tree's action map.
		configureTree(this.reportNavigation.getTree());
		// Reading the tab count before addTab gives the index the new tab will get.
		reportTabIndex = tabbedPane.getTabCount();
		tabbedPane.addTab(Local.getMessage("report.plural"), UITools.ICON_DOCUMENT,
				this.reportNavigation);

		add(tabbedPane, BorderLayout.CENTER);

		// add the doctor selection box
		doctorSelectionModel = new DoctorListModel(
				Local.getMessage("tree.doctor.all"));
		doctorSelection = new JComboBox(doctorSelectionModel);
		// This selection happens before the listener is attached, so it does not try to set a base
		// view while surgery is still null.
		doctorSelection.setSelectedIndex(0);
		doctorSelection.setRenderer(new DoctorListCellRenderer(false));
		doctorSelection.addItemListener(this);

		JPanel docSelectionBox = new JPanel(new BorderLayout());
		docSelectionBox.add(
				new JLabel(Local.getMessage("tree.doctor.selection") + ": "),
				BorderLayout.WEST);
		docSelectionBox.add(doctorSelection, BorderLayout.CENTER);
		add(docSelectionBox, BorderLayout.SOUTH);
	}

	/**
	 * surgery must be non-null, since its data access is read here and again when the doctor
	 * choice changes.
	 */
	public void setSurgery(CustomizedSurgery surgery) {
		this.surgery = surgery;
		newAction.setSurgery(this.surgery);
		// Clearing to -1 and then choosing index 0 makes the combo fire a SELECTED event even when
		// index 0 was already chosen, so itemStateChanged sets the base view for the new surgery.
		// The DESELECTED event from clearing is ignored.
		doctorSelection.setSelectedIndex(-1);
		doctorSelectionModel.setDoctorView(surgery.getSurgeryDAO()
				.getDoctorAccess());
		doctorSelection.setSelectedIndex(0);
	}

	public CoreBusinessObject<?> getSelectedBusinessObject() {
		return selectedBusinessObject;
	}

	public int getSelectionType() {
		return selectionType;
	}

	/**
	 * Switches to the report tab first so that the selected report is visible.
	 */
	public void selectReport(CustomizedReport report) {
		tabbedPane.setSelectedIndex(getReportTabIndex());
		reportNavigation.selectReport(report);
	}

	/**
	 * Listeners are held by the report navigation, the only tree in this view.
	 */
	public void addSelectionListener(SurgeryTreeViewSelectionListener listener) {
		reportNavigation.addTreeSelectionListener(listener);
	}

	public void removeSelectionListener(
			SurgeryTreeViewSelectionListener listener) {
		reportNavigation.removeTreeSelectionListener(listener);
	}

	/**
	 * Single selection keeps one node driving the actions. The Delete and Enter bindings go into
	 * the tree's default input map, which applies while the tree has focus.
	 */
	private void configureTree(JTree tree) {
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(customTreeCellRenderer);
		tree.addMouseListener(doubleclickToEditAction);

		// create deletion trigger
		tree.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteActionKey);
		// create editing trigger
		tree.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), editActionKey);

		tree.getActionMap().put(deleteActionKey, deleteAction);
		tree.getActionMap().put(editActionKey, editAction);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only the newly selected item matters; the DESELECTED event for the previous one is
		// ignored.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		Object item = e.getItem();
		if (item instanceof CustomizedDoctor) {
			reportNavigation.setBaseView(((CustomizedDoctor) item).getReportView());
		} else {
			reportNavigation.setBaseView(surgery.getSurgeryDAO().getReportAccess());
		}
	}

	public JComboBox getDoctorSelection() {
		return doctorSelection;
	}

	public ReportNavigation getReportNavigation() {
		return reportNavigation;
	}

	public int getReportTabIndex() {
		return reportTabIndex;
	}

	public int getOrderTabIndex() {
		return orderTabIndex;
	}

	/**
	 * index is a tabbedPane index, such as the value from getReportTabIndex.
	 */
	public void setSelectedTab(int index) {
		tabbedPane.setSelectedIndex(index);
	}
}
