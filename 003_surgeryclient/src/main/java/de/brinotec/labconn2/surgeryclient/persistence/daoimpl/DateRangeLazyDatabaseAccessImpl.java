package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseAccess;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.filters.And;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;

import java.util.List;

/**
 * DateRangeLazyDatabaseAccess - Implementation for the surgery database. Some
 * of its methods might need the signature of classes which are dependent by the
 * underlying database system. Thus by using this wrapper, the client will no
 * longer be dependent but the SurgeryDAO and underlying SurgeryDAOImpl will be
 * dependent.
 * 
 * Do not use it in another context as explained above.
 * 
 */
public abstract class DateRangeLazyDatabaseAccessImpl<T extends CoreBusinessObject<T>> extends LazyDatabaseAccessImpl<T>
		implements DateRangeLazyDatabaseAccess<T> {

	/**
	 * The superclass constructor registers this instance with the provider as the root access for
	 * clazz.
	 */
	public DateRangeLazyDatabaseAccessImpl(Class<T> clazz, SurgeryDAOImpl provider) {
		super(clazz, provider);
	}

	public List<Integer> getDateEntities(DateRangeLazyDatabaseView.DateEntity which) {
		// A null filter means no restriction, so the date entities of all objects of the class are
		// returned.
		return getSurgeryDAO().getDatabaseAdapter().getDateEntities(getClazz(), which, null);
	}

	@Override
	public void updateObject(T object, T oldState) throws Exception {
		getSurgeryDAO().getDatabaseAdapter().updateObject(getClazz(), object, oldState);

	}

	@Override
	public DateRangeLazyDatabaseView<T> restrict(Filter... additionalFilters) {
		// A single filter is used as is, avoiding a one-element And. The result is a date-range
		// view, unlike LazyDatabaseAccessImpl.restrict, so getDateEntities stays available after
		// narrowing.
		return new FilteredMaskingDateRangeLazyDatabaseView<>(this, additionalFilters.length == 1 ? additionalFilters[0] : new And(additionalFilters));
	}

}
