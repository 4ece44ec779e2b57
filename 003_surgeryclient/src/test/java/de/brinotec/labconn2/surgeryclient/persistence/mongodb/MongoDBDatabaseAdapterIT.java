/*
 * Drives the MongoDB adapter through the surgery DAO across a restart. The first DAO creates a
 * random surgery, receives four reports with chosen order ids and dates, and checks the date views
 * (years, months and days, newest first) and restrictions combining Eq, Lt and OR. It then marks
 * one report read, deletes another and changes the surgery's archiving threshold before shutting
 * down. The second DAO, opened with no surgery factory, must find the same surgery, threshold and
 * doctors and the remaining three reports.
 */
package de.brinotec.labconn2.surgeryclient.persistence.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.test.RandomReportFactory;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedDoctorFactory;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView.DateEntity;
import de.brinotec.labconn2.surgeryclient.model.filters.Eq;
import de.brinotec.labconn2.surgeryclient.model.filters.Gte;
import de.brinotec.labconn2.surgeryclient.model.filters.Lt;
import de.brinotec.labconn2.surgeryclient.persistence.DatabaseAdapterFactory;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImpl;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The MongoDB database of the SERVER mode on the mongod stand-in: failsafe runs this test in
 * stubs/mongod/target/stand-in, where MongodHandler finds mongodb-linux-i686-1.8.2/bin/mongod.
 */
public class MongoDBDatabaseAdapterIT {

	@Test
	public void keepsSurgeryDoctorsAndReportsAcrossARestart() throws Exception {
		// as Starter makes the factory named by database.adapter.factory
		DatabaseAdapterFactory adapters = (DatabaseAdapterFactory) Class.forName(MongoDBDatabaseAdapterFactory.class.getName()).newInstance();
		// Starts from an empty database, so the first createSurgeryDAO creates the surgery.
		adapters.deleteDatabase();
		SurgeryDAOImplFactory factory = new SurgeryDAOImplFactory(adapters);
		Version version = new Version("3.1.1.13");

		SurgeryDAOImpl dao = factory.createSurgeryDAO(version, new RandomCustomizedSurgeryFactory());
		CustomizedSurgery surgery = dao.getMainSurgery();
		List<String> doctors = describe(dao.getDoctorAccess().getObjects());
		// Two reports fall into one month and one into a later month of the same year; the fourth
		// falls into the next year.
		CustomizedReport may10 = receive(surgery, "1", Tools.date(2023, Calendar.MAY, 10).getTime());
		receive(surgery, "2", Tools.date(2023, Calendar.MAY, 20).getTime());
		CustomizedReport july = receive(surgery, "3", Tools.date(2023, Calendar.JULY, 1).getTime());
		receive(surgery, "4", Tools.date(2024, Calendar.JANUARY, 15).getTime());

		DateRangeLazyDatabaseView<CustomizedReport> reports = dao.getReportAccess();
		assertEquals(Arrays.asList(2024, 2023), reports.getDateEntities(DateEntity.YEARS));
		// The half-open range from the first day of one year to the first day of the next holds
		// the three reports of the earlier year and excludes the fourth.
		DateRangeLazyDatabaseView<CustomizedReport> in2023 = between(reports, 2023, Calendar.JANUARY, 2024, Calendar.JANUARY);
		assertEquals(Arrays.asList(Calendar.JULY, Calendar.MAY), in2023.getDateEntities(DateEntity.MONTHS));
		assertEquals(3, in2023.getNumObjects());
		// Within the month holding two reports, the later day comes first.
		assertEquals(Arrays.asList(20, 10), between(reports, 2023, Calendar.MAY, 2023, Calendar.JUNE).getDateEntities(DateEntity.DAYS));
		assertEquals(Arrays.asList(may10), reports.restrict(new Eq("orderId", "1")).getObjects());
		// an equality and a further condition on one property, as two OR conditions, must all hold
		assertEquals(Arrays.asList(may10), reports.restrict(new Eq("orderId", "1"), new Lt("orderId", "2")).getObjects());
		// Each OR condition allows two order ids, and only order id 1 is allowed by both.
		assertEquals(Arrays.asList(may10), reports.restrict(new Eq("orderId", "1").or(new Eq("orderId", "2")),
				new Eq("orderId", "1").or(new Eq("orderId", "4"))).getObjects());

		may10.markRead();
		String julyId = july.getId();
		july.delete();
		// The clone keeps the state before the change, and commit receives it together with the
		// changed surgery.
		CustomizedSurgery old = surgery.clone();
		surgery.setArchivingThreshold(30);
		surgery.commit(old);
		dao.shutdown();

		// a second start must not ask for a new surgery
		dao = factory.createSurgeryDAO(version, (SurgeryFactory) null);
		assertEquals(surgery.getName(), dao.getMainSurgery().getName());
		assertEquals(Integer.valueOf(30), dao.getMainSurgery().getArchivingThreshold());
		assertEquals(doctors, describe(dao.getDoctorAccess().getObjects()));
		assertEquals(3, dao.getReportAccess().getNumObjects());
		// Read back through the adapter, the report marked read still has a read date.
		assertNotNull(dao.getDatabaseAdapter().getObject(CustomizedReport.class, may10.getId()).getLastReadDate());
		// The deleted report is no longer found by its id.
		assertNull(dao.getDatabaseAdapter().getObject(CustomizedReport.class, julyId));
		dao.shutdown();
	}

	private static CustomizedReport receive(CustomizedSurgery surgery, String orderId, Date orderDate) throws Exception {
		// A random report for a randomly chosen active doctor of the surgery; its order id and
		// date are then overwritten so the test can select and group it.
		Report report = RandomReportFactory.createReport(RandomCustomizedDoctorFactory.selectRandomActiveDoctor(surgery).export());
		report.setOrderId(orderId);
		report.setOrderDate(orderDate);
		return surgery.receiveReport(report);
	}

	/**
	 * Restricts to order dates from the first of the start month (inclusive) to the first of the
	 * end month (exclusive), on the column named by CoreBusinessObject.dateColumnName.
	 */
	private static DateRangeLazyDatabaseView<CustomizedReport> between(DateRangeLazyDatabaseView<CustomizedReport> reports, int fromYear, int fromMonth, int toYear, int toMonth) {
		return reports.restrict(new Gte(CoreBusinessObject.dateColumnName, Tools.date(fromYear, fromMonth, 1).getTime()),
				new Lt(CoreBusinessObject.dateColumnName, Tools.date(toYear, toMonth, 1).getTime()));
	}

	/**
	 * Each doctor as one string of id, name, active flag and surgery id, so the lists from both
	 * DAOs compare by value.
	 */
	private static List<String> describe(List<CustomizedDoctor> doctors) {
		List<String> result = new ArrayList<String>();
		for (CustomizedDoctor doctor : doctors)
			result.add(doctor.getId() + " " + doctor.getName() + " " + doctor.isActive() + " " + doctor.getSurgery().getId());
		return result;
	}
}
