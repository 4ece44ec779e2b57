package de.brinotec.labconn2.surgeryclient.persistence;

import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseAccess;
import de.brinotec.labconn2.surgeryclient.model.LazyDatabaseAccess;

/**
 * Provides generic access to the local storage of a surgery connected to a
 * lab. There are a few methods to define relationships between the surgery and
 * the lab, e.g. its {@link SurgeryDAO#getMainSurgery() main} surgery, and methods to
 * get entities of the surgery and to store new entities in the surgeries
 * storage. The basic element is the {@link LazyDatabaseAccess}.
 * 
 */
public interface SurgeryDAO {

	/**
	 * Shutdown the surgery DAO and the underlying database system. Because most
	 * implementations are not thread safe, make sure no one else tries to
	 * access the database.
	 */
	void shutdown();

	/**
	 * Gets a lazy access to all reports. Inserting a new report into this
	 * data (not the existing reports data) must assign a
	 * {@link Report#setId(String) surgery unique id} to the object. The
	 * behavior of updating a reports id is undefined, but altering it <em>may</em>
	 * lead to undefined behavior when inserting or deleting reports to the
	 * database view.
	 */
	DateRangeLazyDatabaseAccess<CustomizedReport> getReportAccess();

	/**
	 * Gets a lazy access to all orders. Inserting a new order into this data
	 * (not the existing orders data) must assign a {@link Order#setId(String)
	 * surgery unique id} to the object. The behavior of updating a orders id
	 * is undefined, but altering it <em>may</em> lead to undefined behavior
	 * when inserting or deleting orders to the database view.
	 */
	DateRangeLazyDatabaseAccess<CustomizedOrder> getOrderAccess();

	/**
	 * Gets a lazy access to the local doctors which have a direct relationship
	 * to this surgery. For each "Doctor" instance - which can be instantiated by
	 * this database - exactly one database entry must exist. E.g. setting a new
	 * main doctor for a surgery requires changes in the according database
	 * entries, which will eventually lead to a changed surgery data, but no
	 * new objects representing surgery doctors should be instantiated.
	 * 
	 */
	LazyDatabaseAccess<CustomizedDoctor> getDoctorAccess();

	/**
	 * @return the surgery presented in the database, never
	 *         <code>null</code>.
	 */
	CustomizedSurgery getMainSurgery();

	/**
	 * Updates the surgery on the database.
	 * 
	 * @throws Exception
	 *             if an error occurred. In this case the surgery data does not
	 *             get replaced in the database.
	 */
	void surgeryUpdated(CustomizedSurgery surgery, CustomizedSurgery oldState) throws Exception;
	
}
