package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;

/**
 * A Javabeans-like observer of an SurgeryDAOImpl. The SurgeryDAOImpl fires change events when any
 * SimpleDataObject it knows is changed. It also signals when a new object has been added or an
 * object has been deleted.
 */
public interface SurgeryDAOImplObserver {

    /**
     * Fired when an object is updated in the database layer.
     * 
     * @param <T> the type of the object
     * @param clazz the class of the object
     * @param newObject the new object
     * @param oldObject the object before the update
     */
    <T extends IdentifiedObservableSimpleDataObject<T>> void objectChanged(Class<T> clazz,
            T newObject, T oldObject);

    /**
     * Fired when an object is added in the database layer.
     * 
     * @param <T> the type of the object
     * @param clazz the class of the object
     * @param object the new object
     */
    <T extends IdentifiedObservableSimpleDataObject<T>> void objectAdded(Class<T> clazz, T object);

    /**
     * Fired when an object is deleted in the database layer.
     * 
     * @param <T> the type of the object
     * @param clazz the class of the object
     * @param object the deleted object
     */
    <T extends IdentifiedObservableSimpleDataObject<T>> void objectDeleted(Class<T> clazz, T object);

}
