/*
 * Gives a filtered view onto a root access. Counts, id lists and first-object lookups go to the
 * root's database adapter with this view's filter, and ids are turned into objects through the
 * root's instance cache. Events the root fires are passed on only when they concern matching
 * objects. The view registers itself with the root only while it has at least one observer of its
 * own.
 */
package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.LazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.model.observers.DatabaseViewObserver;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.util.List;

/**
 * Implementation of a filtered from to light of an {@link LazyDatabaseView}.
 * Database calls are simply delegated to the {@link LazyDatabaseView rootAccess} with the query being
 * invoked with the {@link #getFilter() filter}.
 * 
 */
public class FilteredMaskingLazyDatabaseView<T extends IdentifiedObservableSimpleDataObject<T>> extends LazyDatabaseViewImpl<T>
		implements LazyDatabaseView<T>, DatabaseViewObserver<T>, SimpleDataObjectObserver<T> {

	private LazyDatabaseAccessImpl<T> rootAccess;
	private Filter filter;

	public FilteredMaskingLazyDatabaseView(LazyDatabaseAccessImpl<T> rootAccess, Filter filter) {
		super();
		this.rootAccess = rootAccess;
		this.filter = filter;
		
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Passes on an add from the root only when the new object passes this view's filter.
	 */
	public void objectAdded(T object) {
		if(filter.isMatch(object))
			fireObjectAddedEvent(object);
	}
	
	public void objectDeleted(T object) {
		if(filter.isMatch(object))
			fireObjectDeletedEvent(object);
	}
	
	/**
	 * Maps a change onto this view by whether the new and old states match: both match fires a
	 * change, only the new one fires an add, only the old one fires a delete, and neither fires
	 * nothing.
	 */
	public void changed(T object, T old) {
		if(filter.isMatch(object)) {
			if(filter.isMatch(old))
				fireObjectChanged(object, old);
			else
				fireObjectAddedEvent(object);
		} else {
			if(filter.isMatch(old))
				fireObjectDeletedEvent(object);			
		}
	}

	public List<T> getObjects() {
		return rootAccess.resolveIdsToObjects(rootAccess.getSurgeryDAO().getDatabaseAdapter().getObjectIds(rootAccess.getClazz(), getFilter()));
	}

	public int getNumObjects() {
		return rootAccess.getSurgeryDAO().getDatabaseAdapter().getNumObjects(rootAccess.getClazz(), getFilter());
	}

	/**
	 * Fetches every matching id but resolves only the first, so only one object is instantiated;
	 * an empty result gives null.
	 */
	public T getFirst() {
		List<String> objectIds = rootAccess.getSurgeryDAO().getDatabaseAdapter().getObjectIds(rootAccess.getClazz(), getFilter());
		if(objectIds.isEmpty())
			return null;
		else
			return rootAccess.resolveIdToObject(objectIds.get(0));
	}

	/**
	 * Builds the new view on the same root with a combined filter, so nested restrictions never
	 * stack views on one another.
	 */
	public LazyDatabaseView<T> restrict(Filter... additionalFilter) {
		return new FilteredMaskingLazyDatabaseView<>(rootAccess, filter.and(additionalFilter));
	}
	
	@Override
	public void addAllObjectsObserver(SimpleDataObjectObserver<? super T> observer) {
		// Must run before the observer is stored, because the emptiness test that triggers
		// registration with the root would fail afterwards.
		ensureObserving();
		super.addAllObjectsObserver(observer);
	}
	
	@Override
	public void removeAllObjectsObserver(SimpleDataObjectObserver<? super T> observer) {
		// Removes the observer first, so the emptiness test sees the set after the removal.
		super.removeAllObjectsObserver(observer);
		ensureCleanup();
	}

	@Override
	public void addObserver(DatabaseViewObserver<? super T> observer) {
		ensureObserving();
		super.addObserver(observer);
	}
	
	@Override
	public void removeObserver(DatabaseViewObserver<? super T> observer) {
		super.removeObserver(observer);
		ensureCleanup();
	}
	
	/**
	 * Detaches from the root only once neither observer set holds anything, so one view never
	 * keeps the root's events alive with nobody listening.
	 */
	private void ensureCleanup() {
		if(getAllObjectsObservers().isEmpty() && getObservers().isEmpty()) {
			rootAccess.removeAllObjectsObserver(this);
			rootAccess.removeObserver(this);
		}
	}
	
	/**
	 * Registers with the root for both kinds of event when the first observer of either kind
	 * arrives; a later observer finds a set already non-empty and registers nothing more.
	 */
	private void ensureObserving() {
		if(getAllObjectsObservers().isEmpty() && getObservers().isEmpty()) {
			rootAccess.addAllObjectsObserver(this);
			rootAccess.addObserver(this);
		}
	}
	
	@Override
	public String toString() {
		return this.getClass().getName()+"["+getFilter().toString()+"]";
	}

}
