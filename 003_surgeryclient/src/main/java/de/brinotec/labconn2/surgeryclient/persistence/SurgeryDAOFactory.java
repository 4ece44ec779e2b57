package de.brinotec.labconn2.surgeryclient.persistence;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DatabaseCreationAbortedException;

import java.util.Arrays;
import java.util.List;

/**
 * Can create SurgeryDAO {@link #createSurgeryDAO(Version, CustomizedSurgery, CustomizedDoctor...)
 * instances} given content for the surgeries database data.
 * 
 */
public abstract class SurgeryDAOFactory {

	/**
	 * Method to create and initialize a {@link SurgeryDAO} along with an optional
	 * database creation, if necessary.
	 * 
	 * @param clientVersion
	 *            the version of the client
	 * @param factory
	 *            surgery factory for filling a newly created database
	 * 
	 * @return an instance of {@link SurgeryDAO} which already created all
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
	public abstract SurgeryDAO createSurgeryDAO(Version clientVersion,
			SurgeryFactory factory)
					throws DatabaseCreationAbortedException, Exception;

	/**
	 * Method to create and initialize a {@link SurgeryDAO} along with an optional
	 * database creation, if necessary.
	 * 
	 * @param clientVersion
	 *            the version of the client
	 * @param surgery
	 *            surgery to insert into the database created by this data
	 *            access object
	 * @param doctors
	 *            the doctors for the surgery
	 * @return an instance of {@link SurgeryDAO} which already created all
	 *         necessary relations and configuration to be used in this version
	 *         of the client and which contains a valid main surgery given in
	 *         the parameter.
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
	public SurgeryDAO createSurgeryDAO(Version clientVersion,
			final CustomizedSurgery surgery, final CustomizedDoctor... doctors)
					throws DatabaseCreationAbortedException, Exception {
		// This wraps the fixed surgery and doctors as a SurgeryFactory and delegates to the
		// abstract overload. That overload decides whether they are used at all. When the database
		// already holds a surgery and doctors, the factory methods may never be called.
		return createSurgeryDAO(clientVersion, new SurgeryFactory() {
			public CustomizedSurgery createSurgery() {
				// Every call returns the caller's own instance, so the object handed in is the one
				// the DAO works with.
				return surgery;
			}

			public List<CustomizedDoctor> createDoctors() {
				// Arrays.asList is a fixed-size view over the varargs array. Adding or removing
				// throws UnsupportedOperationException. With no doctors passed, the list is empty
				// rather than null.
				return Arrays.asList(doctors);
			}
		});
	}

	/**
	 * Whether this factory supports {@link #deleteDatabase()}. This allows the
	 * user to specify an operating mode of the application which permits
	 * deleting the database.
	 * 
	 * @return whether this factory supports {@link #deleteDatabase()}
	 */
	public boolean isDeletionSupported() {
		// Subclasses that override deleteDatabase() must also return true here. Otherwise the
		// deleting operating mode is never offered.
		return false;
	}

	/**
	 * If supported by this factory, the underlying database will be deleted as
	 * soon as the object is created, before an instance of the SurgeryDAO is
	 * created. Otherwise an {@link UnsupportedOperationException} is thrown.
	 * 
	 * @throws Exception
	 */
	public void deleteDatabase() throws Exception {
		// This is the default for factories without deletion support. Deletion must happen before
		// createSurgeryDAO, so an override cannot rely on a DAO instance.
		throw new UnsupportedOperationException();
	}
	
}
