/*
 * Top of the date tree with no parent, so every tree path begins here. It loads one year node per
 * year its view reports, each spanning one calendar year bounded by the root's own from and to.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RootNode<O extends CoreBusinessObject<O>> extends
		SurgeryDAOIntermediateDateRangeNode<YearNode<O>, O> {

	public RootNode(DateRangeLazyDatabaseView<O> dbView, Date from, Date to,
			Object userObject) {
		super(dbView, from, to, userObject);
	}

	@Override
	protected List<YearNode<O>> loadChildren() {
		// The model built with nothing to display passes a null view, so the root then has no
		// children.
		if (this.getDatabaseView() == null) {
			return Collections.emptyList();
		}
		List<Integer> years = getDatabaseView().getDateEntities(
				DateRangeLazyDatabaseView.DateEntity.YEARS);
		List<YearNode<O>> children = new ArrayList<YearNode<O>>(years.size());
		Calendar cal = Calendar.getInstance();
		for (int year : years) {
			cal.set(Calendar.YEAR, year);
			children.add(generateChildNodeFor(cal));
		}
		return children;
	}

	@Override
	protected YearNode<O> generateChildNodeFor(Calendar cal) {
		// Read before the calendar moves, so year Y is labelled Y and spans January 1 of Y up to
		// January 1 of Y+1.
		int year = cal.get(Calendar.YEAR);
		Tools.removeTime(cal);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		Date from = Tools.max(cal.getTime(), getFrom());
		cal.add(Calendar.YEAR, 1);
		Date to = Tools.min(cal.getTime(), getTo());
		return new YearNode<O>(getDatabaseView(), this, from, to,
				Integer.toString(year));
	}

	@Override
	public LazyTreeNode<?> getParent() {
		return null;
	}

}
