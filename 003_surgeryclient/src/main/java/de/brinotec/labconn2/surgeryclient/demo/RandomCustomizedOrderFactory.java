/*
 * Builds random CustomizedOrder objects by chaining overloads that supply a missing doctor or
 * order. All of them end in the two-argument version.
 */
package de.brinotec.labconn2.surgeryclient.demo;

import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.test.RandomOrderFactory;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

public class RandomCustomizedOrderFactory  {

    public static CustomizedOrder createCustomizedOrder() {
        return createCustomizedOrder(
                RandomCustomizedDoctorFactory.createCustomizedDoctor());
    }

    public static CustomizedOrder createCustomizedOrder(CustomizedSurgery surgery) {
        // Uses a doctor already stored in the surgery rather than creating one.
        return createCustomizedOrder(
                RandomCustomizedDoctorFactory.selectRandomActiveDoctor(surgery));
    }

    public static CustomizedOrder createCustomizedOrder(Order from) {
        // Wraps the order's own doctor in a new customized doctor belonging to a fresh random
        // surgery.
        return createCustomizedOrder(
                from,
                RandomCustomizedDoctorFactory.createCustomizedDoctor(from.getDoctor()));
    }

    public static CustomizedOrder createCustomizedOrder(CustomizedDoctor doctor) {
        return createCustomizedOrder(
                RandomOrderFactory.createOrder(doctor.export()),
                doctor);
    }

    public static CustomizedOrder createCustomizedOrder(Order from, CustomizedDoctor doctor) {
        // Generated orders always carry an empty internal comment.
        String internalComment = "";
        return new CustomizedOrder(
                from,
                doctor,
                internalComment);
    }

}
