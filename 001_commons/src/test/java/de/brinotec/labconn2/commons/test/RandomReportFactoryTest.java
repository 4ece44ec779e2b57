/*
 * Checks that a random report made for a random order mirrors that order: the same order id, the
 * very same patient object, a later report date, and one result per test in the same order of
 * tests. A preliminary report gets a follow-up with the same order id and patient, a FINAL or
 * PARTIAL state and a later date. A final report makes createFollowUpReport throw
 * IllegalStateException.
 */
package de.brinotec.labconn2.commons.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.ReportState;

public class RandomReportFactoryTest {

	@Test
	public void reportAnswersItsOrderAndAnIncompleteReportIsFollowedUp() {
		Order order = RandomOrderFactory.createOrder();
		Report report = RandomReportFactory.createReport(order);

		assertEquals(order.getOrderId(), report.getOrderId());
		assertSame(order.getPatient(), report.getPatient());
		assertTrue(report.getReportDate().after(order.getOrderDate()));
		assertEquals(order.getTests().size(), report.getResults().size());
		// Results are matched to tests by position: the result at index i must carry the
		// identifier of test i.
		for (int i = 0; i < order.getTests().size(); i++) {
			assertEquals(order.getTests().get(i).getIdentifier(), report.getResults().get(i).getTestId());
		}

		report.setReportState(ReportState.PRELIMINARY);
		Report followUp = RandomReportFactory.createFollowUpReport(report);
		assertEquals(order.getOrderId(), followUp.getOrderId());
		assertSame(order.getPatient(), followUp.getPatient());
		assertTrue(followUp.getReportState() == ReportState.FINAL || followUp.getReportState() == ReportState.PARTIAL);
		assertTrue(followUp.getReportDate().after(report.getReportDate()));

		report.setReportState(ReportState.FINAL);
		// Only the exception type is checked. Reaching fail means a follow-up was created for a
		// final report.
		try {
			RandomReportFactory.createFollowUpReport(report);
			fail("a final report has no follow-up");
		} catch (IllegalStateException expected) {
		}
	}
}
