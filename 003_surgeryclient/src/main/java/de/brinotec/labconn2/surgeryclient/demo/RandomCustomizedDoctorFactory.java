/*
 * Builds random CustomizedDoctor objects for demos. The overloads fill in whatever is missing, a
 * random doctor or a random surgery, and all end in the two-argument version.
 * selectRandomActiveDoctor instead draws from the doctors a surgery already stores.
 */
package de.brinotec.labconn2.surgeryclient.demo;

import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.test.RandomDoctorFactory;
import de.brinotec.labconn2.commons.test.RandomStuff;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.OrderWizard;

import java.util.ArrayList;
import java.util.List;

public class RandomCustomizedDoctorFactory {

    public static CustomizedDoctor createCustomizedDoctor() {
        return createCustomizedDoctor(
                RandomCustomizedSurgeryFactory.createCustomizedSurgery());
    }

    public static CustomizedDoctor createCustomizedDoctor(Doctor from) {
        // The new surgery is derived from the given doctor's own surgery.
        return createCustomizedDoctor(
                from,
                RandomCustomizedSurgeryFactory.createCustomizedSurgery(from.getSurgery()));
    }

    public static CustomizedDoctor createCustomizedDoctor(CustomizedSurgery surgery) {
        return createCustomizedDoctor(
                RandomDoctorFactory.createDoctor(),
                surgery);
    }

    public static CustomizedDoctor createCustomizedDoctor(Doctor from, CustomizedSurgery surgery) {
        // Each doctor is active with a probability of one half.
        return new CustomizedDoctor(
                from,
                surgery,
                Math.random() < 0.5);
    }

    public static CustomizedDoctor selectRandomActiveDoctor(CustomizedSurgery surgery) {
        // Candidates come from the surgery's DAO, filtered with the same active-doctor filter the
        // order wizard uses.
        return RandomStuff.getRandomArrayEntry(surgery.getSurgeryDAO().getDoctorAccess().restrict(OrderWizard.ACTIVE_DOCTOR_FILTER).getObjects().toArray(new CustomizedDoctor[0]));
    }

    public static List<CustomizedDoctor> createCustomizedDoctorList(int size, CustomizedSurgery surgery) {
        List<CustomizedDoctor> result = new ArrayList<CustomizedDoctor>(size);
        // Each entry is a new random doctor in the given surgery; a size of 0 yields an empty
        // list.
        for (int i = 0; i < size; ++i) {
            result.add(createCustomizedDoctor(surgery));
        }
        return result;
    }

}
