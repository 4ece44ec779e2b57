package de.brinotec.labconn2.surgeryclient.persistence.hibernate;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter;

import java.lang.reflect.Method;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Implements a DatabaseAdapter by the help of the Hibernate ORM framework.
 * 
 */
public class HibernateDatabaseAdapter implements DatabaseAdapter {

    private static final Logger LOGGER = Logger.getLogger(HibernateDatabaseAdapter.class);

    public static final String SURGERY_SINGLETON_DATABASE_ID = "main.surgery.id";

    private SessionFactory sessionFactory;
    private Driver jdbcDriver;

    public HibernateDatabaseAdapter(final Configuration configuration,
            final SurgeryFactory factory, final Version clientVersion)
            throws DatabaseCreationAbortedException, Exception {

        // The driver is instantiated from the configured class and registered with DriverManager.
        // HibernateUpdater obtains its connection through DriverManager, so this must precede the
        // update. shutdown() deregisters it.
        jdbcDriver = (Driver) Class.forName(
                configuration.getProperty("hibernate.connection.driver_class")).newInstance();

        DriverManager.registerDriver(jdbcDriver);

        // Schema updates run before the session factory is built, so the mappings meet the already
        // migrated columns.
        new HibernateUpdater(configuration, clientVersion).run();

        // Assure that the Surgery db contains a single surgery only
        sessionFactory = configuration.buildSessionFactory();
        // get returns null when no row has the fixed id, which marks a new database.
        CustomizedSurgery mainSurgery = getObject(CustomizedSurgery.class,
                SURGERY_SINGLETON_DATABASE_ID);
        if (mainSurgery == null) {
            // User created db, so he has to insert the mainSurgery and at least
            // one doctor
            // The id will not be set automatically, so we have to fix this manually
            mainSurgery = factory.createSurgery();
            if (mainSurgery == null) {
                // abort requested from user interface: no adapter is left to shut down
                shutdown();
                throw new DatabaseCreationAbortedException();
            }

            try {
                // getDeclaredMethod finds setId only if the runtime class declares it itself, not
                // an inherited one. Otherwise NoSuchMethodException surfaces wrapped in a
                // RuntimeException.
                final Method method = mainSurgery.getClass().getDeclaredMethod("setId",
                        String.class);
                final boolean accessible = method.isAccessible();
                method.setAccessible(true);
                method.invoke(mainSurgery, SURGERY_SINGLETON_DATABASE_ID);
                method.setAccessible(accessible);

            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
            // update db
            final Session sess = sessionFactory.openSession();
            try {
                sess.beginTransaction();

                sess.save(mainSurgery);

                for (final CustomizedDoctor doctor : factory.createDoctors())
                    sess.save(doctor);

                sess.getTransaction().commit();
            } finally {
                sess.close();
            }

        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#getObjectIds(java.lang.Class
     * , de.brinotec.labconn2.surgeryclient.model.filters.Filter)
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> List<String> getObjectIds(
            final Class<T> entities, final Filter filter) {

        // Throws for unmapped classes before any session is opened.
        final String order = getOrderString(entities);

        final Session session = sessionFactory.openSession();
        try {
            session.beginTransaction();
            // The unchecked cast assumes ids are mapped as strings.
            final List<String> ids = buildQuery(session,
                    "SELECT id FROM " + entities.getName(), order, filter).list();
            session.getTransaction().commit();
            return ids;
        } finally {
            session.close();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#getDateEntities(java.lang
     * .Class, de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView.DateEntity,
     * de.brinotec.labconn2.surgeryclient.model.filters.Filter)
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> List<Integer> getDateEntities(
            final Class<T> entities, final DateRangeLazyDatabaseView.DateEntity which,
            final Filter filter) {

        // Yields the distinct day, month or year values of orderDate, newest first.
        final String what = getDateEntityProjection(which);

        final Session session = sessionFactory.openSession();
        try {
            session.beginTransaction();
            final List<Integer> result = buildQuery(session, "SELECT DISTINCT " + what + " FROM "
                    + entities.getName(), "ORDER BY " + what + " DESC", filter).list();
            session.getTransaction().commit();

            return result;
        } finally {
            session.close();
        }
    }

    /**
     * Returns the HQL keyword for a DateEntity
     * 
     * @param which the date entity supposed to get retrieved
     * @return the HQL keyword for the given date entity
     */
    private String getDateEntityProjection(final DateRangeLazyDatabaseView.DateEntity which) {
        final String what;
        switch (which) {
            case DAYS:
                what = "DAY";
                break;
            // HQL MONTH yields 1 to 12, so an order in March gives 2, matching Calendar.MARCH.
            case MONTHS:
                // Note that months start at 0 in the Calendar
                what = "-1 + MONTH";
                break;
            case YEARS:
                what = "YEAR";
                break;
            default:
                throw new RuntimeException("Unhandled date entity: " + which);
        }
        // Every projection reads orderDate, so only entities mapping that property can be queried
        // here.
        return what + "(orderDate)";
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#getNumObjects(java.lang
     * .Class, de.brinotec.labconn2.surgeryclient.model.filters.Filter)
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> int getNumObjects(
            final Class<T> entities, final Filter filter) {
        final Session session = sessionFactory.openSession();
        try {
            session.beginTransaction();
            // COUNT(*) comes back as a Long. Counts above Integer.MAX_VALUE do not fit the int
            // cast. The empty appendix leaves only a trailing space.
            final int result = (int) ((Long) buildQuery(session, "SELECT COUNT(*) FROM "
                    + entities.getName(), "", filter).uniqueResult()).longValue();

            session.getTransaction().commit();

            return result;
        } finally {
            session.close();
        }
    }

    /**
     * Returns an ORDER BY HQL clause which is necessary for sorting objects of a GUI list in a
     * useful way and at the same time deterministic.
     * 
     * @param entities the class the GUI list represents
     * @return an ORDER BY HQL clause
     */
    private String getOrderString(final Class<?> entities) {
        final String order;
        if (CoreBusinessObject.class.isAssignableFrom(entities)) {
            // Newest date first, then patient name. orderId breaks ties, so equal dates and names
            // still sort deterministically between list loads.
            order = "ORDER BY YEAR(orderDate) DESC, MONTH(orderDate) DESC, DAY(orderDate) DESC, "
                    + "patient.lastName ASC, patient.firstName ASC, orderId ASC";
        } else if (CustomizedDoctor.class.isAssignableFrom(entities)) {
            // Case-insensitive, so "adams" and "Adams" sort together.
            order = "ORDER BY LOWER(name) ASC";
        } else {
            throw new IllegalArgumentException("Unmapped class: " + entities);
        }
        return order;
    }

    /**
     * Builds a proper hibernate query by a given initial query string, an appendix and a filter
     * object.
     * 
     * @param session the hibernate Session
     * @param initialQuery an initial query string
     * @param appendix an appendix which is added to the (probably modified) initial query; usually
     *            contains an ORDER BY clause.
     * @param filter the filter
     * @return a proper hibernate Query object
     */
    private static Query buildQuery(final Session session, final String initialQuery,
            final String appendix, final Filter filter) {
        // Result shape: initialQuery, then " WHERE " plus the filter's condition if a filter is
        // given, then " " and the appendix. Example: "SELECT id FROM X WHERE ... ORDER BY
        // LOWER(name) ASC".
        final StringBuilder query = new StringBuilder(initialQuery);
        Map<String, Object> parameters = null;

        if (filter != null) {
            query.append(" WHERE ");
            parameters = filter.appendSQL(query);
        }

        query.append(" ");
        query.append(appendix);

        final Query result = session.createQuery(query.toString());

        // appendSQL must return a non-null map for every non-null filter. Each key must match a
        // named parameter it wrote into the query.
        if (filter != null)
            for (final Map.Entry<String, Object> parameter : parameters.entrySet()) {
                result.setParameter(parameter.getKey(), parameter.getValue());
            }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#shutdown()
     */
    public void shutdown() {
        // A failed deregistration is only logged, so the session factory is still closed.
        try {
            DriverManager.deregisterDriver(jdbcDriver);
        } catch (final SQLException sqle) {
            LOGGER.warn(Local.getMessage("database.adapter.hibernate.deregister.failed"), sqle);
        }
        sessionFactory.close();
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#getObject(java.lang.Class,
     * java.lang.String)
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> T getObject(final Class<T> clazz,
            final String id) {
        // Each call uses its own short session, so the returned object is detached once it is
        // closed. The result is null when no row has this id.
        final Session sess = sessionFactory.openSession();
        try {
            sess.beginTransaction();
            final T result = (T) sess.get(clazz, id);
            sess.getTransaction().commit();

            return result;
        } finally {
            sess.close();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#deleteObject(java.lang.
     * Class, T)
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> void deleteObject(
            final Class<T> clazz, final T object) {
        final Session sess = sessionFactory.openSession();
        try {
            sess.beginTransaction();
            sess.delete(object);
            sess.getTransaction().commit();
        } finally {
            sess.close();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#insertObject(java.lang.
     * Class, T)
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> String insertObject(
            final Class<T> clazz, final T object) {
        final Session sess = sessionFactory.openSession();
        try {
            sess.beginTransaction();
            // save returns the generated identifier; the cast assumes string ids.
            final String id = (String) sess.save(object);
            sess.getTransaction().commit();
            return id;
        } finally {
            sess.close();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#updateObject(java.lang.
     * Class, T)
     */
    public <T extends IdentifiedObservableSimpleDataObject<T>> void updateObject(
            final Class<T> clazz, final T object, @SuppressWarnings("unused") T oldValue) {
        // oldValue is ignored. update reattaches the detached object and writes its whole current
        // state.
        final Session sess = sessionFactory.openSession();
        try {
            sess.beginTransaction();
            sess.update(object);
            sess.getTransaction().commit();
        } finally {
            sess.close();
        }
    }

    /*
     * (non-Javadoc)
     * @see de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter#getMainSurgeryId()
     */
    public String getMainSurgeryId() {
        // Always the same constant, matching the id assigned to a newly created main surgery.
        return SURGERY_SINGLETON_DATABASE_ID;
    }
}
