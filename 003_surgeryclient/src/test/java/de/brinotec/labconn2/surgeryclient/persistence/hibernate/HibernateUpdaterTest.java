/*
 * Seeds an in-memory HSQLDB with the version table and an order table that lacks the comment
 * column, then runs HibernateUpdater toward a newer version twice. The first run must throw. After
 * the column is added, the second run must add the urgent and accident columns and store the new
 * version.
 */
package de.brinotec.labconn2.surgeryclient.persistence.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.hibernate.cfg.Configuration;
import org.junit.Test;

public class HibernateUpdaterTest {

	@Test
	public void failedUpdateIsPerformedAgainAtTheNextStart() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		Configuration configuration = new Configuration()
				.setProperty("hibernate.connection.url", "jdbc:hsqldb:mem:updater")
				.setProperty("hibernate.connection.username", "sa")
				.setProperty("hibernate.connection.password", "");
		// Same URL as the configuration, so the updater sees the tables created through this
		// connection.
		Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:updater", "sa", "");
		Statement statement = connection.createStatement();
		// a database of 3.1.1.12 whose order table lacks the column that the new columns are put before
		statement.executeUpdate("CREATE TABLE UpdateInfo (Key VARCHAR(255) NOT NULL PRIMARY KEY, Value VARCHAR(255))");
		statement.executeUpdate("INSERT INTO UpdateInfo (Key, Value) VALUES ('Version', '3.1.1.12')");
		statement.executeUpdate("CREATE TABLE CustomizedOrder (id VARCHAR(255))");
		HibernateUpdater updater = new HibernateUpdater(configuration, new Version("3.1.1.13"));
		try {
			updater.run();
			fail("update without the comment column");
		} catch (Exception expected) {
		}

		statement.executeUpdate("ALTER TABLE CustomizedOrder ADD COLUMN comment VARCHAR(255)");
		// The test expects this run to apply the update again, because the failed run left the
		// stored version unchanged.
		updater.run();
		// Throws if either column is missing.
		statement.executeQuery("SELECT urgent, accident FROM CustomizedOrder");
		ResultSet version = statement.executeQuery("SELECT Value FROM UpdateInfo WHERE Key='Version'");
		version.next();
		assertEquals("3.1.1.13", version.getString(1));
		// SHUTDOWN ends the in-memory database, so a later run in the same JVM starts with an
		// empty database of this name.
		statement.executeUpdate("SHUTDOWN");
	}
}
