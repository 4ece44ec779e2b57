/*
 * Adds insert, update and delete of T objects to the LazyDatabaseView contract; insertObject
 * returns a String.
 */
package de.brinotec.labconn2.surgeryclient.model;

public interface LazyDatabaseAccess<T extends IdentifiedObservableSimpleDataObject<T>> extends LazyDatabaseView<T> {
	public String insertObject(T obj) throws Exception;
	public void updateObject(T obj, T oldState) throws Exception;
	public void deleteObject(T obj) throws Exception;
}
