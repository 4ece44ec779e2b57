package de.brinotec.labconn2.surgeryclient.persistence;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter;

/**
 * Factory to {@link #createDatabaseAdapter(Version, SurgeryFactory) create}
 * {@link DatabaseAdapter}s. Those adapters encapsulate differences in
 * relational databases and provide operations which are useful in the
 * {@link SurgeryDAOImpl surgery DAO implementation}.
 * 
 */
public abstract class DatabaseAdapterFactory {

	/**
	 * Method to create and initialize a {@link DatabaseAdapter} along
	 * with an optional database creation, if necessary.
	 * 
	 * @param clientVersion
	 *            the version of the client
	 * @param factory
	 *            surgery factory for filling the created database with valid
	 *            entries to adjust to the used client version.
	 * @return an instance of {@link DatabaseAdapter} which already created all
	 *         necessary relations and configuration to be used in this version
	 *         of the client and which contains a valid main surgery.
	 * 
	 * @throws DatabaseCreationAbortedException
	 *             if and only if the user of the data access object was asked
	 *             whether to create a database - e.g. if there is an sqlite or
	 *             h2 file, but no relations - and he explicitly denied. No
	 *             changes to a DBMS should have been made by the
	 *             implementation in further consequence.
	 * @throws Exception
	 *             if another problem occurs, e.g. errors in the initialized
	 *             database (e.g. missing important columns in a preexisting
	 *             sqlite-database) or IOException if a sqlite or h2 file cannot
	 *             be accessed.
	 */
	public abstract DatabaseAdapter createDatabaseAdapter(Version clientVersion, SurgeryFactory factory) throws DatabaseCreationAbortedException, Exception;

	/**
	 * Whether this factory supports {@link #deleteDatabase()}. This allows the
	 * user to specify an operating mode of the application which permits
	 * deleting the database.
	 * 
	 * @return whether this factory supports {@link #deleteDatabase()}
	 */
	public boolean isDeletionSupported() {
		// Subclasses that override deleteDatabase() must also return true here. The default of
		// false keeps the operating mode that permits deleting the database unavailable.
		return false;
	}

	/**
	 * If supported by this factory, the underlying database will be deleted as
	 * soon as the object is created, before an instance of the DatabaseAdapter
	 * is created. Otherwise an {@link UnsupportedOperationException} is thrown.
	 * 
	 * @throws Exception
	 */
	public void deleteDatabase() throws Exception {
		// This is the default for factories without deletion support, so callers check
		// isDeletionSupported() first. By contract, deletion runs before any DatabaseAdapter is
		// created, so an overriding implementation cannot use an adapter of this factory.
		throw new UnsupportedOperationException();
	}
	
}
