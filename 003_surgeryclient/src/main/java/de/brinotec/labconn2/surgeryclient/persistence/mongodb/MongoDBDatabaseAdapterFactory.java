/*
 * Creates MongoDB adapters on one database directory, by default db/mongodb relative to the
 * working directory, under the database name labconn2. Deleting the database removes that
 * directory recursively.
 */
package de.brinotec.labconn2.surgeryclient.persistence.mongodb;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;
import de.brinotec.labconn2.surgeryclient.persistence.DatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;

import java.io.File;

public class MongoDBDatabaseAdapterFactory extends DatabaseAdapterFactory {
	private File dbPath;

	public MongoDBDatabaseAdapterFactory() {
		this(new File("db", "mongodb"));
	}

	public MongoDBDatabaseAdapterFactory(File dbPath) {
		this.dbPath = dbPath;
	}

	@Override
	public MongoDBDatabaseAdapter createDatabaseAdapter(Version clientVersion, SurgeryFactory surgeryFactory) throws DatabaseCreationAbortedException, Exception {
		// Each call starts a new adapter, and with it a handler, on the same path.
		return new MongoDBDatabaseAdapter(dbPath, "labconn2", surgeryFactory, clientVersion);
	}

	@Override
	public boolean isDeletionSupported() {
		return true;
	}

	@Override
	public void deleteDatabase() throws Exception {
		// Removes the files directly, so the adapter should be shut down before this is called.
		Tools.recursiveDelete(dbPath);
	}

}
