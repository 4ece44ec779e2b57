/*
 * Supplies a new surgery and its doctors by running a Swing wizard; whichever of createSurgery or
 * createDoctors is called first shows the wizard, and both then return results from that same run.
 */
package de.brinotec.labconn2.surgeryclient;

import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.SurgeryWizard;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryFactory;

import java.util.List;

import javax.swing.WindowConstants;

/**
 * Creates Surgeries and Doctors with the user through a Swing-GUI.
 * 
 * @see SurgeryWizard
 */
public class SwingUIWizardSurgeryFactory implements SurgeryFactory {

	private CustomizedSurgery surgery;
	private List<CustomizedDoctor> doctors;

	@Override
	public CustomizedSurgery createSurgery() {
		runWizardOnce();
		return surgery;
	}

	@Override
	public List<CustomizedDoctor> createDoctors() {
		runWizardOnce();
		return doctors;
	}

	private void runWizardOnce() {
		// The wizard runs only while no surgery is held, so if it produced none, the next call
		// shows it again.
		if (surgery == null) {
			SurgeryWizard surgeryWizard = new SurgeryWizard();
			surgeryWizard.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			surgeryWizard.run();
			surgery = surgeryWizard.getCreatedSurgery();
			doctors = surgeryWizard.getCreatedDoctors();
		}
	}
}
