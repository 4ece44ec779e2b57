package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;

import java.util.List;

/**
 * Implementation of a filtered from to light of an {@link DateRangeLazyDatabaseView}.
 * Database calls are simply delegated to the {@link DateRangeLazyDatabaseView
 * rootAccess} with the query being invoked with the {@link #getFilter()
 * filter}.
 * 
 */
public class FilteredMaskingDateRangeLazyDatabaseView<T extends CoreBusinessObject<T>> extends
		FilteredMaskingLazyDatabaseView<T> implements DateRangeLazyDatabaseView<T> {

	/**
	 * This is kept with its date-range type because restrict must build new date-range views on
	 * the same root. The superclass field is private and typed only as LazyDatabaseAccessImpl.
	 */
	private DateRangeLazyDatabaseAccessImpl<T> rootAccess;

	public FilteredMaskingDateRangeLazyDatabaseView(DateRangeLazyDatabaseAccessImpl<T> rootAccess, Filter filter) {
		super(rootAccess, filter);
		this.rootAccess = rootAccess;
	}

	public List<Integer> getDateEntities(DateRangeLazyDatabaseView.DateEntity which) {
		return rootAccess.getSurgeryDAO().getDatabaseAdapter().getDateEntities(rootAccess.getClazz(), which, getFilter());
	}

	public DateRangeLazyDatabaseView<T> restrict(Filter... additionalFilter) {
		// Narrowing goes back to the root with the combined filter rather than wrapping this view.
		// Views therefore never nest, and each query reaches the adapter once.
		return new FilteredMaskingDateRangeLazyDatabaseView<>(rootAccess, getFilter().and(additionalFilter));
	}

}
