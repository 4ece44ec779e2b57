/*
 * Collects a doctor's governmental id, name and an active flag in a single-page dialog. On submit,
 * it builds a detached CustomizedDoctor when no surgery was given, and otherwise registers the
 * doctor directly with the supplied surgery. getCreatedDoctor returns the built doctor only after
 * the dialog has closed with OK.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.wizards;

import de.brinotec.labconn2.commons.swing.dialogs.CheckBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.Wizard;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.DoctorInformationDialogComponentGroup;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DoctorWizard extends Wizard {

	private static final long serialVersionUID = 4085650043978076386L;
	private static final Logger LOGGER = Logger.getLogger(DoctorWizard.class);

	/**
	 * May be null, and this decides in doSubmitAction whether the doctor is only built or
	 * registered.
	 */
	private CustomizedSurgery surgery;
	private DoctorInformationDialogComponentGroup doctorInformation;
	private CustomizedDoctor doctor;
	private CheckBoxDialogComponent active;

	public DoctorWizard(Component parent, CustomizedSurgery surgery) {
		super(parent, Local.getMessage("doctor.create.action"));
		this.surgery = surgery;

		// The information group starts with a null initial value, and the check box starts ticked,
		// so new doctors default to active.
		add(doctorInformation = new DoctorInformationDialogComponentGroup(null));
		add(active = new CheckBoxDialogComponent(Local.getMessage("doctor.active"), true));

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Returns null unless the dialog closed with OK; also null when a surgery was given, because
	 * the doctor field is then never assigned.
	 */
	public CustomizedDoctor getCreatedDoctor() {
		if (getState() == JOptionPane.OK_OPTION) {
			return doctor;
		}
		return null;
	}

	public boolean doSubmitAction() {
		CustomizedDoctor info = doctorInformation.getValue();
		if (surgery == null) {
			this.doctor = new CustomizedDoctor(info.getGovernmentalId(), info.getName(), null, active.getValue());
			return true;
		} else {
			try {
				surgery.registerDoctor(info.getGovernmentalId(), info.getName(), active.getValue());
				return true;
			} catch (Exception e) {
				LOGGER.error(Local.getMessage("doctor.create.failed"), e);
				return false;
			}
		}
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
