/*
 * Builds the month level of a date-grouped tree. A year node covering a from–to range asks its
 * database view which months hold entries, then creates one MonthNode per month, labelled with the
 * localized month name. Each month's range is its calendar month combined with the year node's own
 * bounds, and the parent is the root node given at construction.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class YearNode<O extends CoreBusinessObject<O>>extends
		SurgeryDAOIntermediateDateRangeNode<MonthNode<O>, O> {

	private RootNode<O> root;

	public YearNode(DateRangeLazyDatabaseView<O> dbView, RootNode<O> root,
			Date from, Date to, Object userObject) {
		super(dbView, from, to, userObject);
		this.root = root;
	}

	@Override
	protected List<MonthNode<O>> loadChildren() {
		// These values serve both as Calendar.MONTH values and as indexes into getMonths(), so
		// they are zero-based, with January as 0.
		List<Integer> months = getDatabaseView().getDateEntities(
				DateRangeLazyDatabaseView.DateEntity.MONTHS);
		List<MonthNode<O>> children = new ArrayList<MonthNode<O>>(
				months.size());
		Calendar cal = Calendar.getInstance();
		for (int month : months) {
			// Resetting to getFrom() on each pass keeps this node's year before the month is
			// replaced.
			cal.setTime(getFrom());
			cal.set(Calendar.MONTH, month);
			children.add(generateChildNodeFor(cal));
		}
		return children;
	}

	@Override
	protected MonthNode<O> generateChildNodeFor(Calendar cal) {
		Tools.removeTime(cal);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int month = cal.get(Calendar.MONTH);
		// Example: for a node running from 15 March to 1 January, month 2 yields from 15 March,
		// the later of 1 March and 15 March, and to 1 April.
		Date from = Tools.max(cal.getTime(), getFrom());
		cal.add(Calendar.MONTH, 1);
		Date to = Tools.min(cal.getTime(), getTo());
		return new MonthNode<O>(getDatabaseView(), this, from, to,
				DateFormatSymbols.getInstance(UITools.getLocale()).getMonths()[month]);
	}

	@Override
	public RootNode<O> getParent() {
		return root;
	}

}
