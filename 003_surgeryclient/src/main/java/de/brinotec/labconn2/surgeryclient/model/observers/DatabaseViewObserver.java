package de.brinotec.labconn2.surgeryclient.model.observers;

import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;

/**
 * Observes a database view that contains elements of a specific type T. The observer registers at a view and is
 * notified of database changes to the elements in the view.
 * 
 * @param <T>
 *            The identified {@link SimpleDataObject} type. The view must only contain mappings to objects of type T.
 */
public interface DatabaseViewObserver<T extends IdentifiedObservableSimpleDataObject<T>> {
    /**
     * Notifies the observer that a new object has been added to the view and has been persisted in the database.
     * 
     * @param object
     *            The object that has been added to the view.
     */
    public void objectAdded(T object);

    /**
     * Notifies the observer that an object has been deleted from the database.
     * 
     * @param object
     *            The object that has been deleted from the view.
     */
    public void objectDeleted(T object);
}
