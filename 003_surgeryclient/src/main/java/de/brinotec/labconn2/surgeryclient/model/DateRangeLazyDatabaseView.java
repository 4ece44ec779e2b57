package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.surgeryclient.model.filters.Filter;

import java.util.List;

/**
 * A {@link LazyDatabaseView} on business objects which are grouped by their
 * {@link CoreBusinessObject#dateColumnName date}.
 */
public interface DateRangeLazyDatabaseView<T extends CoreBusinessObject<T>> extends LazyDatabaseView<T> {

	/**
	 * Date units the objects of a view can be grouped by.
	 */
	public enum DateEntity {
		/**
		 * Which field of the date getDateEntities collects; the returned numbers mean nothing
		 * without it.
		 */
		DAYS, MONTHS, YEARS
	}

	/**
	 * @return the distinct days of month, months (0-based as in
	 *         {@link java.util.Calendar#MONTH}) or years of the dates of this
	 *         view's objects, in descending order
	 */
	public List<Integer> getDateEntities(DateEntity which);

	/**
	 * Narrows the return type so that restricting a view keeps its date grouping.
	 */
	@Override
	public DateRangeLazyDatabaseView<T> restrict(Filter... filters);
}
