/*
 * Loads one Hibernate Configuration from a classpath resource when the factory is constructed. It
 * then hands that same Configuration object to every HibernateDatabaseAdapter it creates, so all
 * adapters built by one factory share its settings.
 */
package de.brinotec.labconn2.surgeryclient.persistence.hibernate;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.persistence.DatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;

import org.hibernate.cfg.Configuration;

/**
 * A factory which creates a HibernateDatabaseAdapter by means of a Configuration Object.
 * 
 */
public class HibernateDatabaseAdapterFactory extends DatabaseAdapterFactory {

    /**
     * The path is resolved as a classpath resource by Configuration.configure.
     */
    public static final String HIBERNATE_CFG = "db/surgery.hibernate.cfg.xml";

    private Configuration configuration = new Configuration();

    public HibernateDatabaseAdapterFactory() {
        configuration.configure(HIBERNATE_CFG);
    }

    /*
     * (non-Javadoc)
     * @see
     * de.brinotec.labconn2.surgeryclient.persistence.DatabaseAdapterFactory#createDatabaseAdapter(de.
     * lda.labconn2.maven.plugins.bootstrap.model.Version,
     * de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory)
     */
    public HibernateDatabaseAdapter createDatabaseAdapter(final Version clientVersion,
            final SurgeryFactory surgeryFactory) throws DatabaseCreationAbortedException,
            Exception {
        // Each call builds a new adapter, but they all share this factory's configuration
        // instance.
        return new HibernateDatabaseAdapter(configuration, surgeryFactory, clientVersion);
    }

    public String getDatabaseURL() {
        // Returns whatever the configuration holds under connection.url, or null if that property
        // is not set.
        return configuration.getProperty("connection.url");
    }
}
