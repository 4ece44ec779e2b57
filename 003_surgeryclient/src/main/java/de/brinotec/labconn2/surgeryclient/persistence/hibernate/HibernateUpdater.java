package de.brinotec.labconn2.surgeryclient.persistence.hibernate;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.hibernate.cfg.Configuration;

/**
 * A simple Hibernate schema updater. It takes the client version and compares it with the version
 * of the database record. If the client version is higher, the corresponding database updates will
 * be performed.
 * 
 */
public class HibernateUpdater {

    private static Logger LOGGER = Logger.getLogger(HibernateUpdater.class);

    private final Configuration configuration;
    private Version clientVersion;
    private Connection connection;

    public HibernateUpdater(final Configuration configuration, final Version clientVersion) {
        this.configuration = configuration;
        this.clientVersion = clientVersion;
    }

    public void run() throws Exception {
        // Without a client version neither the updates nor the UpdateInfo table are touched.
        if (clientVersion == null)
            // No client version given, so no update is performed
            return;

        try {
            final String dbUrl = configuration.getProperty("hibernate.connection.url");
            final String username = configuration.getProperty("hibernate.connection.username");
            final String password = configuration.getProperty("hibernate.connection.password");
            connection = DriverManager.getConnection(dbUrl, username, password);

            final Version dbVersion = versionize();

            // Each step runs only when the database version is older than the step's version. Keep
            // the steps in ascending version order so column renames precede anything relying on
            // the new names.
            sampleDateToOrderDate(dbVersion);
            readFlagToLastReadDate(dbVersion);
            insuranceIdToInsuranceNumber(dbVersion);
            addUrgentPropertyToOrder(dbVersion);
            addAccidentPropertyToOrder(dbVersion);

            // set once all updates are done, so that an update that failed is performed again
            connection.createStatement().executeUpdate("UPDATE UpdateInfo SET Value='" + clientVersion
                    + "' WHERE Key='Version'");
        } catch (final Exception e) {
            throw new Exception(Local.getMessage("updater.database.update.failed"), e);
        } finally {
            if (connection != null)
                try {
                    connection.close();
                } catch (final SQLException e) {
                    LOGGER.debug(Local.getMessage("updater.database.close.failed"), e);
                }
        }
    }

    /**
     * If the database contains no table UpdateInfo, it will be added. This table contains at least
     * one entry under the key 'Version' which is set to the client version after updating the
     * database.
     * 
     * @return the current version in the database before the database is modified to the newest
     *         client version. If the database contains no version entry, the client version will
     *         be returned.
     * 
     * @throws SQLException
     */
    private Version versionize() throws SQLException {
        Version dbVersion = null;
        final Statement stmt = connection.createStatement();
        try {
            final ResultSet res = stmt
                    .executeQuery("SELECT Value FROM UpdateInfo WHERE Key='Version'");
            if (res.next())
                dbVersion = new Version(res.getString(1));
        } catch (final SQLException sqle) {
            stmt.executeUpdate("CREATE TABLE UpdateInfo (Key VARCHAR(255) NOT NULL PRIMARY KEY, "
                    + "Value VARCHAR(255))");
            stmt.executeUpdate("INSERT INTO UpdateInfo (Key, Value) VALUES ('Version',"
                    + "'" + clientVersion + "')");
        }

        // If the table exists but holds no Version row, the database counts as current. No row is
        // inserted here, so the later UPDATE changes nothing.
        if (dbVersion == null)
            dbVersion = clientVersion;

        return dbVersion;
    }

    private void modify(final Version dbVersion, final String changeVersion,
            final String... updateQueries) throws SQLException {
        if (dbVersion.compareTo(new Version(changeVersion)) < 0) {
            final Statement stmt = connection.createStatement();
            for (final String query : updateQueries) {
                stmt.executeUpdate(query);
            }
        }
    }

    private void sampleDateToOrderDate(final Version dbVersion) throws SQLException {
        modify(dbVersion, "3.1.1.3",
                "ALTER TABLE CustomizedOrder ALTER COLUMN sampleDate RENAME TO orderDate");
    }

    private void readFlagToLastReadDate(final Version dbVersion) throws SQLException {
        // Order matters. Add the column, copy the old flag as the current time, then drop the
        // flag; reports read before the update get the update time as lastReadDate.
        modify(dbVersion, "3.1.1.4",
                "ALTER TABLE CustomizedReport ADD COLUMN lastReadDate TIMESTAMP NULL BEFORE read",
                "UPDATE CustomizedReport SET lastReadDate=NOW() WHERE read=TRUE",
                "ALTER TABLE CustomizedReport DROP COLUMN read");
    }

    private void insuranceIdToInsuranceNumber(final Version dbVersion) throws SQLException {
        modify(dbVersion, "3.1.1.7",
                "ALTER TABLE CustomizedOrder ALTER COLUMN insuranceId RENAME TO insuranceNumber");
    }

    private void addUrgentPropertyToOrder(final Version dbVersion) throws SQLException {
        modify(dbVersion, "3.1.1.13",
                "ALTER TABLE CustomizedOrder ADD COLUMN urgent BOOLEAN DEFAULT 0 NOT NULL BEFORE comment");
    }

    private void addAccidentPropertyToOrder(final Version dbVersion) throws SQLException {
        modify(dbVersion, "3.1.1.13",
                "ALTER TABLE CustomizedOrder ADD COLUMN accident BOOLEAN DEFAULT 0 NOT NULL BEFORE comment");
    }
}
