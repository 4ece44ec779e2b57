/*
 * Declares a view over stored objects of type T. It hands out the objects as a list, their count
 * or the first one, and reports additions and deletions to DatabaseViewObservers. It accepts
 * SimpleDataObjectObservers through a separate add and remove pair. restrict takes any number of
 * Filters and returns another view of the same type.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.model.observers.DatabaseViewObserver;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.util.List;

public interface LazyDatabaseView<T extends IdentifiedObservableSimpleDataObject<T>> {
	public List<T> getObjects();
	public void addObserver(DatabaseViewObserver<? super T> observer);
	public void removeObserver(DatabaseViewObserver<? super T> observer);
	public void fireObjectAddedEvent(T obj);
	public void fireObjectDeletedEvent(T obj);
	public int getNumObjects();
	public T getFirst();
	public void addAllObjectsObserver(SimpleDataObjectObserver<? super T> observer);
	public void removeAllObjectsObserver(SimpleDataObjectObserver<? super T> observer);
	public LazyDatabaseView<T> restrict(Filter ... filters);
}
