package de.brinotec.labconn2.surgeryclient.model.observers;

import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Supports {@link SimpleDataObject SimpleDataObjects} with change listeners to observe possible changes.
 */
public class ObservableSimpleDataObjectSupport<T> {

    private final Logger LOGGER = Logger.getLogger(ObservableSimpleDataObjectSupport.class);

    /**
     * The observers registered with this container.
     */
    private Set<SimpleDataObjectObserver<? super T>> observers;

    /**
     * Creates a new instance of the support.
     */
    public ObservableSimpleDataObjectSupport() {
        this.observers = new HashSet<>();
    }

    /**
     * Adds an observer to the object.
     * @param observer
     *            The observer to be notified.
     */
    public void addObserver(SimpleDataObjectObserver<? super T> observer) {
        observers.add(observer);
    }

    /**
     * Removes an observer from the object.
     * @param observer
     *            The observer to be removed.
     */
    public void removeObserver(SimpleDataObjectObserver<? super T> observer) {
        observers.remove(observer);
    }

    /**
     * Returns the registered observers.
     * @return the observers
     */
    public Set<SimpleDataObjectObserver<? super T>> getObservers() {
        return observers;
    }

    /**
     * Fires a change notification.
     * 
     * @param object
     *            The object that changed.
     * @param copy
     *            A copy of the object before the update
     */
    public void fireChangedNotification(T object, T copy) {
        for (SimpleDataObjectObserver<? super T> observer : observers) {
            try {
                observer.changed(object, copy);
            } catch (Exception e) {
                LOGGER.error(Local.getMessage("exceptions.listener.data.changed"), e);
            }
        }
    }
}
