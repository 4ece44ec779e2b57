/*
 * Builds SurgeryDAOImpl instances on top of whatever DatabaseAdapter the given
 * DatabaseAdapterFactory creates. The same adapter factory also answers whether deletion is
 * supported and performs the deletion. The overload that takes a surgery and doctors wraps them in
 * a SurgeryFactory, so both creation paths go through the same adapter creation.
 */
package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.persistence.DatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAO;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAOFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;

import java.util.Arrays;
import java.util.List;

/**
 * A reference implementation of an SurgeryDAOFactory.
 */
public class SurgeryDAOImplFactory extends SurgeryDAOFactory {

    private DatabaseAdapterFactory databaseAdapterFactory;

    public SurgeryDAOImplFactory(final DatabaseAdapterFactory databaseAdapterFactory) {
        this.databaseAdapterFactory = databaseAdapterFactory;
    }

    public SurgeryDAOImpl createSurgeryDAO(final Version clientVersion,
            final SurgeryFactory surgeryFactory) throws DatabaseCreationAbortedException, Exception {
        // Any exception from adapter creation, such as DatabaseCreationAbortedException,
        // propagates, and no DAO is built.
        return new SurgeryDAOImpl(databaseAdapterFactory.createDatabaseAdapter(clientVersion,
                surgeryFactory));
    }

    public DatabaseAdapterFactory getDatabaseAdapterFactory() {
        return databaseAdapterFactory;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAOFactory#createSurgeryDAO(de.brinotec.labconn2
     * .maven.plugins.bootstrap.model.Version,
     * de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery,
     * de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor[])
     */
    public SurgeryDAO createSurgeryDAO(final Version clientVersion,
            final CustomizedSurgery surgery, final CustomizedDoctor... doctors)
            throws DatabaseCreationAbortedException, Exception {
        // The anonymous SurgeryFactory returns the given surgery object itself and a fixed-size
        // list view over the varargs array. When no doctors are passed, createDoctors returns an
        // empty list.
        return createSurgeryDAO(clientVersion, new SurgeryFactory() {

            public CustomizedSurgery createSurgery() {
                return surgery;
            }

            public List<CustomizedDoctor> createDoctors() {
                return Arrays.asList(doctors);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAOFactory#isDeletionSupported()
     */
    @Override
    public boolean isDeletionSupported() {
        // Deletion support depends entirely on the adapter factory.
        return this.databaseAdapterFactory.isDeletionSupported();
    }

    /*
     * (non-Javadoc)
     * @see de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAOFactory#deleteDatabase()
     */
    @Override
    public void deleteDatabase() throws Exception {
        this.databaseAdapterFactory.deleteDatabase();
    }
}
