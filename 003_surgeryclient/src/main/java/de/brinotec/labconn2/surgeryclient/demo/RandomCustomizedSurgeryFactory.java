/*
 * Acts as a SurgeryFactory that creates a random surgery and then random doctors for it; the
 * static helpers also build random surgeries for the other demo factories. createSurgery must run
 * before createDoctors, which attaches its doctors to the surgery stored by the last createSurgery
 * call.
 */
package de.brinotec.labconn2.surgeryclient.demo;

import de.brinotec.labconn2.commons.model.Surgery;
import de.brinotec.labconn2.commons.test.RandomStuff;
import de.brinotec.labconn2.commons.test.RandomSurgeryFactory;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;

import java.io.File;
import java.util.List;

public class RandomCustomizedSurgeryFactory implements SurgeryFactory {

    /**
     * Set by createSurgery and read by createDoctors.
     */
    protected CustomizedSurgery surgery;

    public static final CustomizedSurgery createCustomizedSurgery() {
        return createCustomizedSurgery(
                RandomSurgeryFactory.createSurgery());
    }

    public static CustomizedSurgery createCustomizedSurgery(Surgery from) {
        // The data file is named X plus a random number between 1 and 100 in the working
        // directory, and the boolean flag is true with a probability of one half.
        return new CustomizedSurgery(from,
                System.getProperty("user.dir") + File.separator + "X" + RandomStuff.getRandomNumber(1, 100) + ".LD3",
                Math.random() < 0.5,
                null,
                "internal://none",
                "g00gl3",
                "lda",
                null);

    }

    @Override
    public CustomizedSurgery createSurgery() {
        return this.surgery = createCustomizedSurgery();
    }

    @Override
    public List<CustomizedDoctor> createDoctors() {
        // Two to four doctors, each active or inactive by chance.
        List<CustomizedDoctor> result = RandomCustomizedDoctorFactory.createCustomizedDoctorList(RandomStuff.getRandomNumber(2, 4), this.surgery);
        for (CustomizedDoctor doc : result) {
            if (doc.isActive()) {
                return result;
            }
        }
        // ensure at least one active doctor
        RandomStuff.getRandomArrayEntry(result.toArray(new CustomizedDoctor[0])).setActive(true);
        return result;
    }

}
