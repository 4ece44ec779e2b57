package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.surgeryclient.model.filters.Filter;

/**
 * A {@link LazyDatabaseAccess} which also is a {@link DateRangeLazyDatabaseView}.
 */
public interface DateRangeLazyDatabaseAccess<T extends CoreBusinessObject<T>> extends LazyDatabaseAccess<T>,
		DateRangeLazyDatabaseView<T> {

	/**
	 * Overridden only to narrow the return type, so a restricted access can still be grouped by
	 * date.
	 */
	@Override
	public DateRangeLazyDatabaseView<T> restrict(Filter... filters);
}
