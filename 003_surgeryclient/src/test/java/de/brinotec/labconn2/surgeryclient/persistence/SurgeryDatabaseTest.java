/*
 * Creates the file database with a random surgery, checks the main surgery's fixed id and that it
 * has doctors, and shuts down. It then opens the same database again with no way to create a
 * surgery and compares what was read back, field by field and doctor by doctor.
 */
package de.brinotec.labconn2.surgeryclient.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplFactory;
import de.brinotec.labconn2.surgeryclient.persistence.hibernate.HibernateDatabaseAdapterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The file database of the SERVER mode (in the working directory, target/ for the tests).
 */
public class SurgeryDatabaseTest {

	@Test
	public void newDatabaseKeepsMainSurgeryAndDoctors() throws Exception {
		// Removes the database directory left by an earlier run, so the first createSurgeryDAO
		// below has to create the surgery.
		Tools.recursiveDelete(new File("db"));
		SurgeryDAOImplFactory factory = new SurgeryDAOImplFactory(new HibernateDatabaseAdapterFactory());
		Version version = new Version("3.1.1.13");

		SurgeryDAO dao = factory.createSurgeryDAO(version, new RandomCustomizedSurgeryFactory());
		CustomizedSurgery created = dao.getMainSurgery();
		// The main surgery is stored under this fixed id.
		assertEquals("main.surgery.id", created.getId());
		List<String> doctors = describe(dao.getDoctorAccess().getObjects());
		assertFalse(doctors.isEmpty());
		dao.shutdown();

		// a second start must not ask for a new surgery: this factory would abort the creation
		dao = factory.createSurgeryDAO(version, null, new CustomizedDoctor[0]);
		CustomizedSurgery found = dao.getMainSurgery();
		assertEquals(created.getName(), found.getName());
		assertEquals(created.getGovernmentalIds(), found.getGovernmentalIds());
		assertEquals(created.getAddress().getStreet(), found.getAddress().getStreet());
		assertEquals(created.getReportExportFile(), found.getReportExportFile());
		assertEquals(doctors, describe(dao.getDoctorAccess().getObjects()));
		dao.shutdown();
	}

	/**
	 * Turns each doctor into one string of id, name, active flag and surgery id, in list order, so
	 * the doctors of two DAOs can be compared by value with assertEquals.
	 */
	private static List<String> describe(List<CustomizedDoctor> doctors) {
		List<String> result = new ArrayList<String>();
		for (CustomizedDoctor doctor : doctors)
			result.add(doctor.getId() + " " + doctor.getName() + " " + doctor.isActive() + " " + doctor.getSurgery().getId());
		return result;
	}
}
