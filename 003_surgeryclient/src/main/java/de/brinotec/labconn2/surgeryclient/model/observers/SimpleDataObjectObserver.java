package de.brinotec.labconn2.surgeryclient.model.observers;

/**
 * Observers of {@link SimpleDataObject SimpleDataObjects} can implement this interface to get informed when the object
 * changes.
 */
public interface SimpleDataObjectObserver<T> {

    /**
     * Informs observers about data changes.
     * 
     * @param updated
     *            The object that has changed.
     * @param original
     *            A copy of the object that is unchanged.
     */
    void changed(T updated, T original);
}
