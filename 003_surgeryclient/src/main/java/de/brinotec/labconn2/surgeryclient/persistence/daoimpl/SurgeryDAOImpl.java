/*
 * Ties three lazy database accesses (doctors, orders and reports) to one DatabaseAdapter, loads
 * the single main surgery through it, and passes object change, add and delete events on to
 * registered observers. Each access reaches its siblings through this DAO, so loaded orders and
 * reports take the doctor instance the doctor access resolves for the same id, and loaded doctors
 * take the shared main surgery. Changes to the main surgery come back in through its own observer
 * and go out as CustomizedSurgery change events. shutdown closes the adapter and then detaches the
 * surgery from this DAO.
 */
package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DoctorComparator;
import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAO;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reference implementation of a SurgeryDAO.
 */
public class SurgeryDAOImpl implements SurgeryDAO {

    private LazyDatabaseAccessImpl<CustomizedDoctor> doctorAccess;
    private DateRangeLazyDatabaseAccessImpl<CustomizedOrder> orderAccess;
    private DateRangeLazyDatabaseAccessImpl<CustomizedReport> reportAccess;
    private CustomizedSurgery mainSurgery;
    private Map<Class<?>, LazyDatabaseAccessImpl<?>> allRootAccesses;

    private DatabaseAdapter databaseAdapter;
    private Set<SurgeryDAOImplObserver> observers;

    public SurgeryDAOImpl(final DatabaseAdapter databaseAdapter) {
        this.databaseAdapter = databaseAdapter;
        allRootAccesses = new HashMap<Class<?>, LazyDatabaseAccessImpl<?>>();

        // The anonymous accesses look up the doctor access through getSurgeryDAO() when each
        // object is handled, not here. That is why the order and report accesses can be built
        // before doctorAccess is assigned.
        orderAccess = new DateRangeLazyDatabaseAccessImpl<CustomizedOrder>(CustomizedOrder.class,
                this) {

            public void ensureObjectIdentityOnReferences(final CustomizedOrder candidate) {
                candidate.replaceDoctorInstance(getSurgeryDAO().getDoctorAccess().resolveIdToObject(candidate.getDoctor().getId()));
            }
        };

        reportAccess = new DateRangeLazyDatabaseAccessImpl<CustomizedReport>(
                CustomizedReport.class, this) {

            public void ensureObjectIdentityOnReferences(final CustomizedReport candidate) {
                candidate.replaceDoctorInstance(getSurgeryDAO().getDoctorAccess().resolveIdToObject(candidate.getDoctor().getId()));
            }
        };

        doctorAccess = new LazyDatabaseAccessImpl<CustomizedDoctor>(CustomizedDoctor.class, this) {

            public void ensureObjectIdentityOnReferences(final CustomizedDoctor candidate) {
                // getMainSurgery() returns null until the constructor has loaded the surgery
                // below, so doctors must not be resolved before construction finishes.
                candidate.replaceSurgeryInstance(getSurgeryDAO().getMainSurgery());
            }

            @Override
            public List<CustomizedDoctor> getObjects() {
                // Sorts the list returned by the superclass in place with DoctorComparator before
                // returning it.
                List<CustomizedDoctor> objects = super.getObjects();
                Collections.sort(objects, DoctorComparator.INSTANCE);
                return objects;
            }
        };

        // Loads the surgery under the id the adapter reports for the main surgery. The doctor
        // access hands this same instance to every doctor it resolves.
        mainSurgery = getDatabaseAdapter().getObject(CustomizedSurgery.class,
                getDatabaseAdapter().getMainSurgeryId());
        mainSurgery.setSurgeryDAO(this);
        // Forwards the surgery's own change notifications to this DAO's observers as
        // CustomizedSurgery events, passing the old state along.
        mainSurgery.addObserver(new SimpleDataObjectObserver<CustomizedSurgery>() {

            public void changed(final CustomizedSurgery surgery, final CustomizedSurgery oldSurgery) {
                SurgeryDAOImpl.this.fireObjectChangedEvent(CustomizedSurgery.class, surgery,
                        oldSurgery);
            }
        });

        // Observers live in a HashSet, so registering the same observer twice has no effect and
        // the notification order is not defined.
        observers = new HashSet<SurgeryDAOImplObserver>();
    }

    public DateRangeLazyDatabaseAccessImpl<CustomizedReport> getReportAccess() {
        return reportAccess;
    }

    public DateRangeLazyDatabaseAccessImpl<CustomizedOrder> getOrderAccess() {
        return orderAccess;
    }

    public LazyDatabaseAccessImpl<CustomizedDoctor> getDoctorAccess() {
        return doctorAccess;
    }

    /**
     * Passes both the new and the old state to the adapter, which decides what to do with them.
     */
    public void surgeryUpdated(final CustomizedSurgery surgery, final CustomizedSurgery oldState)
            throws Exception {
        getDatabaseAdapter().updateObject(CustomizedSurgery.class, surgery, oldState);

    }

    public DatabaseAdapter getDatabaseAdapter() {
        return databaseAdapter;
    }

    /**
     * Closes the adapter first, then clears the surgery's back reference so the surgery no longer
     * points at a DAO that has been shut down.
     */
    public void shutdown() {
        databaseAdapter.shutdown();

        getMainSurgery().setSurgeryDAO(null);
    }

    public CustomizedSurgery getMainSurgery() {
        return mainSurgery;
    }

    public <T extends IdentifiedObservableSimpleDataObject<T>> void putRootAccess(
            final Class<T> clazz, final LazyDatabaseAccessImpl<T> access) {
        allRootAccesses.put(clazz, access);
    }

    /**
     * The unchecked cast matches whatever putRootAccess stored, because that method ties the class
     * key to an access of the same type. It returns null for a class that was never registered.
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> LazyDatabaseAccessImpl<T> getRootAccess(
            final Class<T> clazz) {
        return (LazyDatabaseAccessImpl<T>) allRootAccesses.get(clazz);
    }

    public <T extends IdentifiedObservableSimpleDataObject<T>> void fireObjectChangedEvent(
            final Class<T> clazz, final T object, final T oldState) {
        // The set is iterated directly, so an observer must not add or remove observers from
        // inside a callback.
        for (final SurgeryDAOImplObserver observer : observers) {
            observer.objectChanged(clazz, object, oldState);
        }
    }

    public <T extends IdentifiedObservableSimpleDataObject<T>> void fireObjectAddedEvent(
            final Class<T> clazz, final T object) {

        for (final SurgeryDAOImplObserver observer : observers)
            observer.objectAdded(clazz, object);
    }

    public <T extends IdentifiedObservableSimpleDataObject<T>> void fireObjectDeletedEvent(
            final Class<T> clazz, final T object) {
        for (final SurgeryDAOImplObserver observer : observers)
            observer.objectDeleted(clazz, object);
    }

    public void addObserver(final SurgeryDAOImplObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(final SurgeryDAOImplObserver observer) {
        observers.remove(observer);
    }

}
