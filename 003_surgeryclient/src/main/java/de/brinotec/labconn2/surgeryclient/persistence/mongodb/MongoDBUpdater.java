package de.brinotec.labconn2.surgeryclient.persistence.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;

import java.util.Date;

public class MongoDBUpdater {
	private DB db;
	private Version clientVersion;

	public MongoDBUpdater(DB db, Version clientVersion) {
		this.db = db;
		this.clientVersion = clientVersion;
	}

	public void run() {
		if (clientVersion == null) return;
		Version dbVersion = versionize();
		sampleDateToOrderDate(dbVersion);
		readFlagToLastReadDate(dbVersion);
		insuranceIdToInsuranceNumber(dbVersion);
	}

	private Version versionize() {
		final String versionKey = "Version";
		DBCollection collection = db.getCollection("UpdateInfo");
		Version dbVersion;
		// Expects at most one document in UpdateInfo; findOne reads whichever comes first.
		DBObject entry = collection.findOne();
		if (entry == null) {
			// no version found, new database!
			collection.save(new BasicDBObject(versionKey, clientVersion.toString()));
			dbVersion = clientVersion;
		} else {
			// version already present, update it
			dbVersion = new Version((String) entry.get(versionKey));
			entry.put(versionKey, clientVersion.toString());
			collection.save(entry);
		}
		return dbVersion;
	}

	private void sampleDateToOrderDate(Version dbVersion) {
		if (dbVersion.compareTo(new Version("3.1.1.3")) < 0) {
			// rename field sampleDate to orderDate
			DBCollection custOrders = db.getCollection(CustomizedOrder.class.getName());
			// The flags false and true mean no upsert and update every matching document.
			custOrders.update(new BasicDBObject(), new BasicDBObject("$rename", new BasicDBObject("sampleDate", "orderDate")), false, true);
		}
	}

	private void readFlagToLastReadDate(Version dbVersion) {
		if (dbVersion.compareTo(new Version("3.1.1.4")) < 0) {
			// set lastReadDate to the current date for reports flagged as read
			DBCollection custReport = db.getCollection(CustomizedReport.class.getName());
			// Reports must get their lastReadDate before the read flag is removed, because after
			// the unset no report still matches read true.
			custReport.update(new BasicDBObject("read", true), new BasicDBObject("$set", new BasicDBObject("lastReadDate", new Date())), false, true);
			//remove the read flag
			custReport.update(new BasicDBObject(), new BasicDBObject("$unset", new BasicDBObject("read", 1)), false, true);
		}
	}

	private void insuranceIdToInsuranceNumber(Version dbVersion) {
		if (dbVersion.compareTo(new Version("3.1.1.7")) < 0) {
			// rename insurancePayment.insuranceId to insurancePayment.insuranceNumber
			DBCollection custOrders = db.getCollection(CustomizedOrder.class.getName());
			custOrders.update(new BasicDBObject(), new BasicDBObject("$rename", new BasicDBObject("insurancePayment.insuranceId", "insurancePayment.insuranceNumber")), false, true);
		}
	}
}
