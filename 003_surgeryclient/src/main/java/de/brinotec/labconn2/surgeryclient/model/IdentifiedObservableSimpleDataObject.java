/*
 * Declares the contract for a serializable data object that carries a string id, can be cloned and
 * restored from a clone, is written through a LazyDatabaseAccess with insert, commit and delete,
 * and notifies SimpleDataObjectObservers of changes. The self-referencing type bound lets clone,
 * restore and commit work on the implementing type itself.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.io.Serializable;
import java.util.Set;

public interface IdentifiedObservableSimpleDataObject<T extends IdentifiedObservableSimpleDataObject<T>> extends Serializable {
	public String getId();
	public T clone();
	public void restore(T from);
	public void commit(T oldTemplate) throws Exception;
	public String insert() throws Exception;
	public void delete() throws IllegalStateException, Exception;
	public boolean isDeletable();
	public void setId(String id);
	public void setDatabaseAccess(LazyDatabaseAccess<T> dbAccess);
	public void addObserver(SimpleDataObjectObserver<? super T> observer);
	public void removeObserver(SimpleDataObjectObserver<? super T> observer);
	public Set<SimpleDataObjectObserver<? super T>> getObservers();
	public void fireChangedNotification(T oldState);
	public boolean isPersisted();
}
