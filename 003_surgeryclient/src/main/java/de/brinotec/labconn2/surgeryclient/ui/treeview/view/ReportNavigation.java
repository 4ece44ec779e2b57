/*
 * Pairs a combo box of report categories with a lazily loaded tree of reports grouped by date.
 * Picking a category, or setting a new base view, rebuilds the tree model from three things: the
 * base view, the category's date range and, for unread reports, an extra filter. Tree selection
 * changes go to the registered SurgeryTreeViewSelectionListeners as report, group or cleared
 * events.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.view;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.swing.tree.TreeAutoExpander;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.filters.Eq;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.model.filters.Gt;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.DateGroupedTreeModel;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.Group;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class ReportNavigation extends JPanel implements TreeSelectionListener,
		ItemListener {
	private static final Logger LOGGER = Logger
			.getLogger(ReportNavigation.class);
	private static final long serialVersionUID = -4646537440975489772L;

	/**
	 * Each constant carries a localization key. toString returns the localized text, which the
	 * combo box shows and which is passed to the tree model as display text.
	 */
	public enum Selection {
		UNREAD("tree.report.category.unread"), TODAY(
				"tree.report.category.today"), YESTERDAY(
				"tree.report.category.yesterday"), TWO_DAYS_AGO(
				"tree.report.category.twodaysago"), ONE_WEEK(
				"tree.report.category.week"), TWO_WEEKS(
				"tree.report.category.twoweeks"), ONE_MONTH(
				"tree.report.category.month"), THREE_MONTHS(
				"tree.report.category.threemonths"), ARCHIVE(
				"tree.report.category.archive");

		private String localizationStringId;

		private Selection(String localizationStringId) {
			this.localizationStringId = localizationStringId;
		}

		@Override
		public String toString() {
			return Local.getMessage(localizationStringId);
		}

		/**
		 * Only UNREAD adds a filter, for reports whose lastReadDate is unset or lies after now.
		 * Every other constant returns null and is limited by dates alone.
		 */
		public Filter getAdditionalFilter(Date now) {
			if (equals(UNREAD)) {
				return new Eq("lastReadDate", null).or(new Gt("lastReadDate",
						now));
			}
			return null;
		}

		/**
		 * Dates count from midnight of now's day. With now at 14:00 on day D, TODAY starts at D,
		 * YESTERDAY at D-1 and TWO_DAYS_AGO at D-2. ONE_WEEK starts at D-7, and ONE_MONTH and
		 * THREE_MONTHS start at D-30 and D-90, fixed day counts rather than calendar months.
		 */
		public Date getFrom(Date now) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			Tools.removeTime(cal);
			switch (this) {
			case UNREAD:
				return null; // no time constraints
			case TODAY:
				return cal.getTime();
			case YESTERDAY:
				cal.add(Calendar.DATE, -1);
				return cal.getTime();
			case TWO_DAYS_AGO:
				cal.add(Calendar.DATE, -2);
				return cal.getTime();
			case ONE_WEEK:
				cal.add(Calendar.DATE, -7);
				return cal.getTime();
			case TWO_WEEKS:
				cal.add(Calendar.DATE, -14);
				return cal.getTime();
			case ONE_MONTH:
				cal.add(Calendar.DATE, -30);
				return cal.getTime();
			case THREE_MONTHS:
				cal.add(Calendar.DATE, -90);
				return cal.getTime();
			case ARCHIVE:
				return null; // no time constraints
			default:
				throw new RuntimeException(
						"This cannot happen because the only left-over case "
								+ "is this==null which is impossible.");
			}
		}

		/**
		 * Paired with getFrom, every bounded range ends at a midnight. TODAY and the week and
		 * month spans end at D+1, so today is included. YESTERDAY runs from D-1 to D, and
		 * TWO_DAYS_AGO from D-2 to D-1, a single day.
		 */
		public Date getTo(Date now) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			Tools.removeTime(cal);
			switch (this) {
			case UNREAD:
				return null; // no time constraints
			case TODAY:
			case ONE_WEEK:
			case TWO_WEEKS:
			case ONE_MONTH:
			case THREE_MONTHS:
				cal.add(Calendar.DATE, 1);
				return cal.getTime();
			case YESTERDAY:
				return cal.getTime();
			case TWO_DAYS_AGO:
				cal.add(Calendar.DATE, -1);
				return cal.getTime();
			case ARCHIVE:
				return null; // no time constraints
			default:
				throw new RuntimeException(
						"This cannot happen because the only left-over case "
								+ "is this==null which is impossible.");
			}
		}
	}

	private JComboBox selector;
	private DateGroupedTreeModel<CustomizedReport> treeModel;
	private JTree tree;
	private Set<SurgeryTreeViewSelectionListener> listeners;
	private JScrollPane scroll;
	/**
	 * Source of reports for the tree. It stays null until setBaseView is called, and a category's
	 * filter is applied to it through restrict.
	 */
	private DateRangeLazyDatabaseView<CustomizedReport> baseView = null;

	public ReportNavigation() {
		super(new BorderLayout());

		this.selector = new JComboBox(Selection.values());
		add(selector, BorderLayout.NORTH);
		selector.addItemListener(this);

		treeModel = new DateGroupedTreeModel<CustomizedReport>();
		Date now = new Date();
		// Until setBaseView supplies data, the tree is built with no view and today's range.
		treeModel.display(null, Selection.TODAY.getFrom(now),
				Selection.TODAY.getTo(now), Selection.TODAY.toString());
		tree = new JTree(treeModel);
		// The auto-expander is registered with both the model and the tree, so it sees structure
		// changes as well as expansions.
		TreeAutoExpander aeHandler = new TreeAutoExpander(tree);
		treeModel.addTreeModelListener(aeHandler);
		tree.addTreeExpansionListener(aeHandler);
		tree.addTreeSelectionListener(this);
		this.scroll = new JScrollPane(tree,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(scroll, BorderLayout.CENTER);
		this.listeners = new HashSet<SurgeryTreeViewSelectionListener>();
	}

	public void addTreeSelectionListener(SurgeryTreeViewSelectionListener listener) {
		listeners.add(listener);
	}

	public void setBaseView(DateRangeLazyDatabaseView<CustomizedReport> baseView) {
		this.baseView = baseView;
		// When a node was selected, clearing it fires valueChanged with a removed path, so
		// listeners get selectionCleared before the model is rebuilt for the new view.
		tree.getSelectionModel().clearSelection();
		showSelection((Selection) this.selector.getSelectedItem());
	}

	public JTree getTree() {
		return tree;
	}

	public void selectReport(CustomizedReport report) {
		// getPathTo may return null when the report is not in the tree, and scrolling happens only
		// when a path was found.
		TreePath path = treeModel.getPathTo(report);
		tree.getSelectionModel().setSelectionPath(path);
		if (path != null)
			tree.scrollRectToVisible(tree.getRowBounds(tree
					.getRowForPath(path)));
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// isAddedPath reports on the lead path: true means a node became selected, false means the
		// selection was removed.
		if (e.isAddedPath()) {
			// there was a selection
			// check if it was a report or a group
			Object node = e.getPath().getLastPathComponent();
			if (node instanceof CustomizedReport) {
				// report was selected
				for (SurgeryTreeViewSelectionListener listener : listeners) {
					CustomizedReport report = (CustomizedReport) node;
					// Each listener is called in its own try block, so a listener that throws is
					// logged and the rest are still notified.
					try {
						listener.reportSelected(report);
					} catch (Exception ex) {
						LOGGER.error(Local.getMessage(
								"exceptions.listener.tree.view.report.selected",
								report.getDisplayIdString()), ex);
					}
				}
			} else {
				// anything that is not a report is treated as a group
				Group<CustomizedReport> group = (Group<CustomizedReport>) node;
				for (SurgeryTreeViewSelectionListener listener : listeners) {
					try {
						listener.reportGroupSelected(group);
					} catch (Exception ex) {
						LOGGER.error(Local
								.getMessage("exceptions.listener.tree.view.report.group.selected"),
								ex);
					}
				}
			}
		} else {
			// selection was cleared
			for (SurgeryTreeViewSelectionListener listener : listeners) {
				try {
					listener.selectionCleared();
				} catch (Exception ex) {
					LOGGER.error(
							Local.getMessage("exceptions.listener.tree.view.selection.cleared"),
							ex);
				}
			}
		}
	}

	public void removeTreeSelectionListener(
			SurgeryTreeViewSelectionListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// A combo change fires DESELECTED for the old item and SELECTED for the new one, so
		// reacting only to SELECTED rebuilds the tree once per change.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			Selection selected = (Selection) event.getItem();
			showSelection(selected);
		}

	}

	/**
	 * now is read once so that filter, from and to agree. restrict is called on baseView whenever
	 * the category has a filter, so baseView must be set before UNREAD can be shown.
	 */
	private void showSelection(Selection selected) {
		Date now = new Date();
		Filter filter = selected.getAdditionalFilter(now);
		treeModel.display(filter == null ? this.baseView : this.baseView
				.restrict(filter), selected.getFrom(now), selected.getTo(now),
				selected.toString());
	}

	public JComboBox getSelector() {
		return selector;
	}

}
