/*
 * Supplies a Hibernate database adapter that uses the regular surgery mapping configuration but
 * points its connection at an in-memory HSQLDB database. Data therefore lives only in the running
 * JVM, and deleting it means shutting that database down.
 */
package de.brinotec.labconn2.surgeryclient.demo;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.persistence.DatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;
import de.brinotec.labconn2.surgeryclient.persistence.hibernate.HibernateDatabaseAdapter;

import java.sql.DriverManager;

import org.hibernate.cfg.Configuration;

public class HibernateMemDatabaseAdapterFactory extends DatabaseAdapterFactory {

    /**
     * In-memory HSQLDB URL shared by the adapter and deleteDatabase.
     */
    public static final String DATABASE_URL = "jdbc:hsqldb:mem:testdb";

    @Override
    public HibernateDatabaseAdapter createDatabaseAdapter(
            Version clientVersion,
            SurgeryFactory surgeryFactory)
            throws DatabaseCreationAbortedException, Exception {

        Configuration configuration = new Configuration();
        configuration.configure("db/surgery.hibernate.cfg.xml");
        // Setting the URL after configure replaces whatever connection URL the configuration file
        // sets.
        configuration.setProperty("hibernate.connection.url", DATABASE_URL);

        return new HibernateDatabaseAdapter(configuration, surgeryFactory, clientVersion);
    }

    @Override
    public boolean isDeletionSupported() {
        return true;
    }


    @Override
    public void deleteDatabase() throws Exception {
        // SHUTDOWN closes the in-memory database and discards its contents, so the next connection
        // to the same URL starts empty.
        DriverManager.getConnection(DATABASE_URL, "sa", "").prepareCall("SHUTDOWN").execute();
    }

}
