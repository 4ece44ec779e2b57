/*
 * Stores the client's model objects in MongoDB, one collection per model class, using
 * DBObjectMapper for the document conversion. The constructor starts the database handler, applies
 * schema migrations through MongoDBUpdater, registers the four collections with their indexes and,
 * when no main surgery document exists, seeds one with a fixed id together with the factory's
 * doctors. All later calls find their collection in the class-keyed map, so only those four
 * classes can be used. Objects that are CoreBusinessObjects also get separate year, month and day
 * fields on every write, and the listing methods sort and group by those fields.
 */
package de.brinotec.labconn2.surgeryclient.persistence.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import de.brinotec.labconn2.commons.Tuple;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;

public class MongoDBDatabaseAdapter implements DatabaseAdapter {
	public static final String SEPARATE_COLUMN_YEAR = "year";
	public static final String SEPARATE_COLUMN_MONTH = "month";
	public static final String SEPARATE_COLUMN_DAY = "day";
	
	/**
	 * Sorts the newest order date first, with year, month and day descending. Ties are then broken
	 * by patient last name, first name and orderId, all ascending; the dotted keys reach into the
	 * nested patient document.
	 */
	public static final DBObject CBO_SORTING = new BasicDBObject(SEPARATE_COLUMN_YEAR, -1).append(SEPARATE_COLUMN_MONTH, -1).append(SEPARATE_COLUMN_DAY, -1).append("patient.lastName", 1).append("patient.firstName", 1).append("orderId", 1);
	public static final DBObject DOCTOR_SORTING = new BasicDBObject("name", 1);

	/**
	 * A 24-character hex string, so new ObjectId accepts it; because it is fixed, every start
	 * looks up the same document.
	 */
	private static final String MAIN_SURGERY_ID = "000000000000000000000000";

	private MongodHandler handler;
	/**
	 * Keyed by model class; filled only in the constructor, so a class not registered there has no
	 * entry.
	 */
	private Map<Class<?>, DBCollection> collections;

	public MongoDBDatabaseAdapter(File dbPath, String dbName, SurgeryFactory factory, Version clientVersion) throws Exception {
		// The handler must be started before getMongo can give a connection to the database.
		handler = new MongodHandler(dbPath);
		handler.startUp();
		try {
			DB db = handler.getMongo().getDB(dbName);
			// Migrations run before any collection is read or indexed, so the checks below see
			// already renamed fields.
			new MongoDBUpdater(db, clientVersion).run();
			collections = new HashMap<>();
			//create collections
			addCollection(db, CustomizedSurgery.class);
			addCollection(db, CustomizedReport.class);
			collections.get(CustomizedReport.class).ensureIndex("orderId");
			collections.get(CustomizedReport.class).ensureIndex("doctor");
			addCollection(db, CustomizedOrder.class);
			collections.get(CustomizedOrder.class).ensureIndex("doctor");
			addCollection(db, CustomizedDoctor.class);
			// Unique index: storing a second doctor with an existing governmentalId is rejected by
			// MongoDB with a duplicate key error.
			collections.get(CustomizedDoctor.class).ensureIndex(new BasicDBObject("governmentalId", 1), new BasicDBObject("unique", true));
			collections.get(CustomizedDoctor.class).ensureIndex("name");
			//check if the main surgery could be read
			DBObject serializedMainSurgery = collections.get(CustomizedSurgery.class).findOne(new ObjectId(MAIN_SURGERY_ID));
			if (serializedMainSurgery == null) {
				//main surgery does not exist, create and store it
				CustomizedSurgery mainSurgery = factory.createSurgery();
				// The id is set through the mapper's cached setter before inserting, so
				// serialization writes it as _id and save stores the surgery under the fixed id
				// instead of a generated one.
				Method idSetter = DBObjectMapper.getAccessoryForClass(CustomizedSurgery.class).getSecond().get("id").getSecond();
				idSetter.invoke(mainSurgery, MAIN_SURGERY_ID);
				insertObject(CustomizedSurgery.class, mainSurgery);
				// Doctors are seeded only together with a missing main surgery, that is, when the
				// database is fresh.
				for(CustomizedDoctor doctor: factory.createDoctors()){
					insertObject(CustomizedDoctor.class, doctor);
				}
			}
		} catch (Exception e) {
			// no adapter is returned, so nobody else could shut down the started database
			shutdown();
			throw e;
		}
	}

	private void addCollection(DB db, Class<?> clazz) {
		// The collection is named after the fully qualified class name, which is also how
		// MongoDBUpdater finds these collections.
		collections.put(clazz, db.getCollection(clazz.getName()));
	}

	@Override
	public void shutdown() {
		handler.terminate();
	}

	@Override
	public <T extends IdentifiedObservableSimpleDataObject<T>> int getNumObjects(Class<T> entities, Filter filter) {
		// A null filter counts the whole collection; the long count is narrowed to int.
		return (int) collections.get(entities).count(filter == null ? null : filter.getMongoDBQueryEquivalent());
	}

	@Override
	public <T extends IdentifiedObservableSimpleDataObject<T>> List<Integer> getDateEntities(Class<T> type, DateRangeLazyDatabaseView.DateEntity which, Filter filter) {
		String what;
		switch (which) {
		case DAYS:
			what = SEPARATE_COLUMN_DAY;
			break;
		case MONTHS:
			what = SEPARATE_COLUMN_MONTH;
			break;
		case YEARS:
			what = SEPARATE_COLUMN_YEAR;
			break;
		default:
			throw new RuntimeException("Unhandled date entity: " + which);
		}
		// Collects the distinct stored values of the chosen column, then sorts them in descending
		// order. Month values come from Calendar.MONTH and so start at zero; for example, stored
		// months {0, 11, 5} come back as [11, 5, 0].
		List<Integer> entities = new ArrayList<>(collections.get(type).distinct(what, filter == null ? null : filter.getMongoDBQueryEquivalent()));
		Collections.sort(entities);
		Collections.reverse(entities);
		return entities;
	}

	@Override
	public <T extends IdentifiedObservableSimpleDataObject<T>> List<String> getObjectIds(Class<T> entities, Filter filter) {
		DBObject sort;
		// Only core business objects and doctors have a defined order; any other class is rejected
		// before querying.
		if (CoreBusinessObject.class.isAssignableFrom(entities)) sort = CBO_SORTING;
		else if (CustomizedDoctor.class.isAssignableFrom(entities)) sort = DOCTOR_SORTING;
		else throw new IllegalArgumentException("Unmapped class: " + entities);
		// The projection returns only _id, so full documents are not transferred just to list ids.
		DBCursor ids = collections.get(entities).find(filter == null ? null : filter.getMongoDBQueryEquivalent(), new BasicDBObject("_id", 1)).sort(sort);
		List<String> result = new ArrayList<>(ids.size());
		// ObjectId.toString gives the hex form that getObject turns back into an ObjectId.
		for (DBObject id : ids) result.add(id.get("_id").toString());
		ids.close();
		return result;
	}

	@Override
	public <T extends IdentifiedObservableSimpleDataObject<T>> T getObject(Class<T> clazz, String id) {
		// Looks up by _id. An id string that is not valid hex makes new ObjectId throw, and a
		// missing document gives null.
		DBObject serialized = collections.get(clazz).findOne(new ObjectId(id));
		if (serialized != null) {
			try {
				return DBObjectMapper.deserializeFromDbObject(serialized);
			} catch (Exception e) {
				throw new RuntimeException(e); //TODO do something sensible
			}
		}
		return null;
	}

	@Override
	public <T extends IdentifiedObservableSimpleDataObject<T>> void deleteObject(Class<T> clazz, T object) {
		// The object must already carry its id, because it is converted to an ObjectId for the
		// match.
		collections.get(clazz).remove(new BasicDBObject("_id", new ObjectId(object.getId())));
	}

	@Override
	public <T extends IdentifiedObservableSimpleDataObject<T>> String insertObject(Class<T> clazz, T object) throws Exception {
		DBObject dbObject = serializeToDbObject(object, null);
		// When the document has no _id, save inserts it and the driver writes the generated _id
		// into dbObject, so the next line can read it back.
		collections.get(clazz).save(dbObject);
		return dbObject.get("_id").toString();
	}

	protected <T extends IdentifiedObservableSimpleDataObject<T>> DBObject serializeToDbObject(T object, T oldValue)
			throws IllegalArgumentException, InvocationTargetException {
		DBObject serialized = DBObjectMapper.serializeToDbObject(object);

		if (object instanceof CoreBusinessObject && ((CoreBusinessObject) object).getOrderDate() != null) {
			// store year, month and day of the order date separately for sorting and filtering
			Calendar cal = Calendar.getInstance();
			cal.setTime(((CoreBusinessObject) object).getOrderDate());
			serialized.put(SEPARATE_COLUMN_YEAR, cal.get(Calendar.YEAR));
			serialized.put(SEPARATE_COLUMN_MONTH, cal.get(Calendar.MONTH));
			serialized.put(SEPARATE_COLUMN_DAY, cal.get(Calendar.DAY_OF_MONTH));
		}
		return serialized;
	}

	@Override
	public <T extends IdentifiedObservableSimpleDataObject<T>> void updateObject(Class<T> clazz, T object, T oldValue) throws Exception {
		// Replaces the whole document that matches the id with a fresh serialization; without
		// upsert, nothing is written if no document matches.
		collections.get(clazz).update(new BasicDBObject("_id", new ObjectId(object.getId())), serializeToDbObject(object, oldValue));
	}

	@Override
	public String getMainSurgeryId() {
		return MAIN_SURGERY_ID;
	}
}
