/*
 * Dialog component whose value is the set of reports checked in a checkbox tree built from a
 * date-grouped model over a lazy report view. The reports passed in start checked, and the tree
 * opens the paths to them so they are visible. An auto-expander listens to both tree expansion and
 * model changes. getValue collects the checked leaves anew on each call.
 */
package de.brinotec.labconn2.surgeryclient.ui.exporter.view;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponent;
import de.brinotec.labconn2.commons.swing.tree.JCheckBoxTree;
import de.brinotec.labconn2.commons.swing.tree.TreeAutoExpander;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.DateGroupedTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;

public class ReportSelectionTreeDialogComponent extends DialogComponent<Set<CustomizedReport>> {

	private static final long serialVersionUID = 205541843249501476L;

	private JCheckBoxTree selectionTree;

	public ReportSelectionTreeDialogComponent(
			DateRangeLazyDatabaseView<CustomizedReport> reportView,
			Set<CustomizedReport> selection
	) {
	
		super(new BorderLayout());
		DateGroupedTreeModel<CustomizedReport> treeModel = new DateGroupedTreeModel<>(
			reportView, 
			null, 
			null, 
			Local.getMessage("report.plural")
		);
		
		selectionTree = new JCheckBoxTree(
			treeModel,
			new ReportExportTreeCellRenderer()
		);
		
		// Copied so checking or unchecking in the tree never changes the caller's set.
		selectionTree.setSelection(new HashSet<>(selection));
		
		// make the preselected reports visible
		for (CustomizedReport s:selection){
			// Expands the date groups above each preselected report so the user sees what is
			// checked.
			selectionTree.makeVisible(treeModel.getPathTo(s));
		}
		
		TreeAutoExpander expandingHandler = new TreeAutoExpander(selectionTree);
		selectionTree.addTreeExpansionListener(expandingHandler);
		// Registered on the tree and on the model so it reacts to expansion and to model updates.
		treeModel.addTreeModelListener(expandingHandler);

		add(new JScrollPane(selectionTree), BorderLayout.CENTER);
		
	}

	public void markUnknown() {
	}

	public void markInvalid() {
	}

	public void markValid() {
	}

	public Set<CustomizedReport> getValue() {
		Set<CustomizedReport> result = new HashSet<>();
		// Every checked leaf is cast to CustomizedReport; an empty selection gives an empty set,
		// never null.
		for (Object leaf : selectionTree.getSelectedLeafs()){
			result.add((CustomizedReport)leaf);
		}
		return result;
	}

	public void addActionListener(ActionListener l) {
	}

	public void removeActionListener(ActionListener l) {
	}

	public List<Component> getFocusCandidates() {
		// The tree is the only focus candidate when the dialog opens.
		return Collections.singletonList(selectionTree);
	}

}
