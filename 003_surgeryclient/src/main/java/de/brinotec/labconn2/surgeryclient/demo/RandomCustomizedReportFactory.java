/*
 * Builds random CustomizedReport objects by chaining overloads down to the two-argument version.
 * Missing orders, doctors or surgeries are generated through the sibling random factories, and the
 * report content itself comes from RandomReportFactory.
 */
package de.brinotec.labconn2.surgeryclient.demo;

import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.test.RandomReportFactory;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

public class RandomCustomizedReportFactory {

    public static CustomizedReport createCustomizedReport() {
        return createCustomizedReport(
                RandomCustomizedOrderFactory.createCustomizedOrder());
    }

    public static CustomizedReport createCustomizedReport(CustomizedDoctor doctor) {
        return createCustomizedReport(
                RandomCustomizedOrderFactory.createCustomizedOrder(doctor));
    }

    public static CustomizedReport createCustomizedReport(CustomizedSurgery surgery) {
        // The report ends up addressed to an active doctor already stored in the surgery.
        return createCustomizedReport(
                RandomCustomizedOrderFactory.createCustomizedOrder(surgery));
    }

    public static CustomizedReport createCustomizedReport(CustomizedOrder from) {
        return createCustomizedReport (
                RandomReportFactory.createReport(from.export()),
                from.getDoctor());
    }

    public static CustomizedReport createCustomizedReport(Report from) {
        return createCustomizedReport(
                from,
                RandomCustomizedDoctorFactory.createCustomizedDoctor(from.getDoctor()));
    }

    public static CustomizedReport createCustomizedReport(Report from, CustomizedDoctor doctor) {
        // Both the order comment and the internal comment of a generated report are empty.
        String orderComment = "";
        String internalComment = "";
        return new CustomizedReport(
                from,
                doctor,
                orderComment,
                internalComment);
    }

}
