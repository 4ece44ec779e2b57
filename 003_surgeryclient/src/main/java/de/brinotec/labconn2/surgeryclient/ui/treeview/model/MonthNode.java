/*
 * Month level of the date tree: loads one day node per day number that this month's restricted
 * view reports, and builds each day node over a one-day span bounded by the month's own from and
 * to. Day nodes keep this month as parent, so their tree paths run through it.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthNode<O extends CoreBusinessObject<O>> extends SurgeryDAOIntermediateDateRangeNode<DayNode<O>, O> {

	public static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			Local.getMessage("date.format.month.and.day"));

	private YearNode<O> year;

	public MonthNode(DateRangeLazyDatabaseView<O> dbView, YearNode<O> year,
			Date from, Date to, Object userObject) {
		super(dbView, from, to, userObject);
		this.year = year;
	}

	@Override
	public YearNode<O> getParent() {
		return year;
	}

	@Override
	protected List<DayNode<O>> loadChildren() {
		List<Integer> days = this.getDatabaseView().getDateEntities(
				DateRangeLazyDatabaseView.DateEntity.DAYS);
		List<DayNode<O>> children = new ArrayList<DayNode<O>>(days.size());
		Calendar cal = Calendar.getInstance();
		for (int day : days) {
			// The shared calendar is reset on each pass because generateChildNodeFor shifts it
			// forward a day; the year and month come from this node's start.
			cal.setTime(getFrom());
			cal.set(Calendar.DAY_OF_MONTH, day);
			children.add(generateChildNodeFor(cal));
		}
		return children;
	}

	@Override
	protected DayNode<O> generateChildNodeFor(Calendar cal) {
		Tools.removeTime(cal);
		Date from = Tools.max(cal.getTime(), getFrom());
		// Day d gets the span from its start up to the start of day d+1.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		Date to = Tools.min(cal.getTime(), getTo());
		return new DayNode<O>(getDatabaseView(), this, from , to, DATE_FORMAT.format(from));
	}
}
