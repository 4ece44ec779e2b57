package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;

import java.util.List;

/**
 * Encapsulates the access to an underlying database for the surgery DAO.
 * 
 */
public interface DatabaseAdapter {

	<T extends IdentifiedObservableSimpleDataObject<T>> int getNumObjects(Class<T> clazz, Filter filter);

	<T extends IdentifiedObservableSimpleDataObject<T>> List<Integer> getDateEntities(Class<T> clazz,
			DateRangeLazyDatabaseView.DateEntity dateEntity, Filter filter);

	<T extends IdentifiedObservableSimpleDataObject<T>> List<String> getObjectIds(Class<T> clazz, Filter filter);

	<T extends IdentifiedObservableSimpleDataObject<T>> T getObject(Class<T> clazz, String id);

	/**
	 * SurgeryDAO.getMainSurgery() promises never to return null, and the factory contract requires
	 * a valid main surgery. So an adapter returned from the factory must already have a stored
	 * main surgery.
	 */
	String getMainSurgeryId();

	<T extends IdentifiedObservableSimpleDataObject<T>> void deleteObject(Class<T> clazz, T object) throws Exception;

	<T extends IdentifiedObservableSimpleDataObject<T>> String insertObject(Class<T> clazz, T object) throws Exception;

	<T extends IdentifiedObservableSimpleDataObject<T>> void updateObject(Class<T> clazz, T object, T oldValue) throws Exception;

	/**
	 * Shutdown this database access and underlying database system. Because most
	 * implementations are not thread safe, make sure no one else tries to
	 * access the database.
	 */
	void shutdown();
	
}
