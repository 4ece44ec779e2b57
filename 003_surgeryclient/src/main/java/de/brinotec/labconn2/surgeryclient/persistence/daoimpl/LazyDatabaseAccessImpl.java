package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.LazyDatabaseAccess;
import de.brinotec.labconn2.surgeryclient.model.LazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.filters.And;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic database view implementation on a lightweight representation of an
 * object from a relational database using all columns for fetching new
 * objects from  a relation. Clients must use {@link LazyDatabaseAccess
 * LazyDatabaseAccesses} from an appropriate {@link SurgeryDAO SurgeryDAOs}!
 * 
 * Since additional filter might be desired to cut off some instances from
 * fetching and to provide an adequate class loader to dynamically access the
 * local data storage. An implementation can use an appropriate SQL comparator
 * result set to further decide which light versions of an object should be
 * fetched. (e.g. 'where type IN (3,4,5)' etc.)
 * 
 */
public abstract class LazyDatabaseAccessImpl<T extends IdentifiedObservableSimpleDataObject<T>> extends LazyDatabaseViewImpl<T> 
		implements  LazyDatabaseAccess<T>, SimpleDataObjectObserver<T> {

	private Class<T> clazz;
	private SurgeryDAOImpl surgeryDAO;
	/**
	 * This is an identity map from id to instance. While an object is memorized, every resolve of
	 * its id yields that same object, so observers and changes apply to one instance. Entries go
	 * away only through dropInstance.
	 */
	private Map<String, T> instantiatedObjects;

	public LazyDatabaseAccessImpl(Class<T> clazz, SurgeryDAOImpl provider) {
		super();
		this.clazz = clazz;
		this.surgeryDAO = provider;
		this.instantiatedObjects = new HashMap<String, T>();
		// Registration happens inside this constructor, before the subclass constructor body has
		// run.
		provider.putRootAccess(clazz, this);
	}
	
   //---------------------------------------------   
	// binding of business objects
	//---------------------------------------------
	
	@Override
	public List<T> getObjects() {
		// A null filter lists the ids of all objects of the class.
		return resolveIdsToObjects(getSurgeryDAO().getDatabaseAdapter().getObjectIds(getClazz(), null));
	}

	/**
	 * Resolves ids to instances of a cleared synced business class. The order is preserved.
	 */
	public List<T> resolveIdsToObjects(List<String> ids) {
		List<T> result = new ArrayList<>(ids.size());
		for(String id : ids)
			result.add(resolveIdToObject(id));
		return result;
	}
	
	public T resolveIdToObject(String id) {
		// The database is read only on a cache miss. A hit returns the shared instance even if the
		// stored row has changed meanwhile.
		T result = findInstance(id);
		if( result == null) {
			result = getSurgeryDAO().getDatabaseAdapter().getObject(getClazz(), id);
			// The order is fixed. References are made identical first, then the access is
			// attached, then the object is cached under its id. memorizeInstance also subscribes
			// this access to the object's changes.
			ensureObjectIdentityOnReferences(result);
			result.setDatabaseAccess(this);
			memorizeInstance(result);
		}
		return result;
	}
	
	/**
	 * Implementors can use this text to ensure object identity on referenced
	 * orders, measurements and doctors of an order object. Consider a reading
	 * of relationships that only combines ids of corresponding entities. As a
	 * consequence each table operation yields new instances for the connected
	 * entities.
	 * 
	 * <pre>{@code
	 * @Override
	 * public void ensureObjectIdentityOnReferences(Order object) {
	 *  if(object.getDoctor() != null)
	 *  	object.setDoctor(surgeryDAO.getDoctorAccess().resolveIdToObject(object.getDoctor().getId()));
	 * }
	 * }</pre>
	 * 
	 * @param object
	 *            object and synced instances over its references
	 */
	public abstract void ensureObjectIdentityOnReferences(T object);
	
	public SurgeryDAOImpl getSurgeryDAO() {
		return surgeryDAO;
	}
	
	public Class<T> getClazz() {
		return clazz;
	}
	
	//---------------------------------------------
	// data manipulation
	//---------------------------------------------
	
	@Override
	public String insertObject(T object) throws Exception {
		String id = getSurgeryDAO().getDatabaseAdapter().insertObject(getClazz(), object);
		// The adapter's id is written into the object, but the object is not memorized here. It
		// enters the identity map only through fireObjectAddedEvent or resolveIdToObject.
		object.setId(id);
		return id;
	}

	@Override
	public void updateObject(T object, T oldState) throws Exception {
		getSurgeryDAO().getDatabaseAdapter().updateObject(getClazz(), object, oldState);
	}

	@Override
	public void deleteObject(T object) throws Exception {
		getSurgeryDAO().getDatabaseAdapter().deleteObject(getClazz(), object);
	}

	@Override
	public void fireObjectAddedEvent(T object) {
		super.fireObjectAddedEvent(object);
		// Memorizing keys on getId(), so the object must already carry its id, as insertObject
		// ensures.
		memorizeInstance(object);
		object.addObserver(this);
		getSurgeryDAO().fireObjectAddedEvent(getClazz(), object);
	}

	@Override
	public void fireObjectDeletedEvent(T object) {
		super.fireObjectDeletedEvent(object);
		// Removal uses the object's current id. An object whose id was altered after memorizing
		// keeps its old entry, which is why the DAO documents id changes as undefined.
		dropInstance(object);
		object.removeObserver(this);
		getSurgeryDAO().fireObjectDeletedEvent(getClazz(), object);
	}
	
	//---------------------------------------------
	// further properties and behaviour
	//---------------------------------------------
	
	@Override
	public int getNumObjects() {
		return getSurgeryDAO().getDatabaseAdapter().getNumObjects(getClazz(), null);
	}

	@Override
	public T getFirst() {
		// All matching ids are fetched just to take the first. An empty result returns null.
		List<String> objectIds = getSurgeryDAO().getDatabaseAdapter().getObjectIds(getClazz(), null);
		if(objectIds.isEmpty())
			return null;
		else
			return resolveIdToObject(objectIds.get(0));
	}

	//---------------------------------------------
	// meta data cache
	//---------------------------------------------
	
	public void memorizeInstance(T object) {
		object.addObserver(this);
		// The same id replaces any earlier instance in the map.
		instantiatedObjects.put(object.getId(), object);
	}

	public void dropInstance(T object) {
		object.removeObserver(this);
		instantiatedObjects.remove(object.getId());
	}

	public T findInstance(String id) {
		return instantiatedObjects.get(id);
	}
	
	@Override
	public void changed(T object, T old) {
		// Changes of every memorized instance arrive here. They are passed to this access's
		// all-objects observers, which include subscribed filtered views, and then to the DAO.
		fireObjectChanged(object, old);
		getSurgeryDAO().fireObjectChangedEvent(getClazz(), object, old);		
	}
	
	@Override
	public LazyDatabaseView<T> restrict(Filter... additionalFilters) {
		// A single filter is used directly. Several filters are combined with And.
		return new FilteredMaskingLazyDatabaseView<>(this, additionalFilters.length == 1 ? additionalFilters[0]: new And(additionalFilters));
	}
	
	@Override
	public String toString() {
		return "all "+getClazz().getName();
	}
	
}
