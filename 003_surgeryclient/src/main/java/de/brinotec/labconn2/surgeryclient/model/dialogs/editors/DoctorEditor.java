/*
 * Modal dialog that edits a CustomizedDoctor in place. The constructor fills a doctor information
 * group and an active check box from the doctor. doSubmitAction copies the entered values back
 * onto that same object and commits it only when it is already persisted. getCreatedDoctor hands
 * the object back after an OK result.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.editors;

import de.brinotec.labconn2.commons.swing.dialogs.CheckBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.Dialog;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.dialogs.DoctorInformationDialogComponentGroup;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Dialog for editing a doctor's information and active state.
 */
public class DoctorEditor extends Dialog {
	private static final long serialVersionUID = 9103245957049421052L;
	private static final Logger LOGGER = Logger.getLogger(DoctorEditor.class);

	/** doctor to edit */
	private CustomizedDoctor doctor;
	private DoctorInformationDialogComponentGroup doctorInformation;
	private CheckBoxDialogComponent active;

	/**
	 * 
	 * @param parent
	 *            parent component for modal dialog
	 * @param doctor
	 *            doctor to edit
	 */
	public DoctorEditor(Component parent, CustomizedDoctor doctor) {
		super(parent, Local.getMessage("doctor.edit.action"));
		this.doctor = doctor;

		this.add(doctorInformation = new DoctorInformationDialogComponentGroup(
				doctor));
		this.add(active = new CheckBoxDialogComponent(
				Local.getMessage("doctor.active"), doctor.isActive()));
		this.pack();
		this.setLocationRelativeTo(parent);
	}

	/**
	 * Returns the object passed to the constructor, now carrying the edits, or null for any state
	 * other than OK.
	 */
	public CustomizedDoctor getCreatedDoctor() {
		// state 0: dialog was submitted
		if (getState() == JOptionPane.OK_OPTION)
			return doctor;
		else
			return null;
	}

	@Override
	public boolean doSubmitAction() {
		try {
			CustomizedDoctor info = doctorInformation.getValue();
			// A snapshot is cloned before the setters run, so commit receives the pre-edit state
			// next to the changed object.
			CustomizedDoctor old = doctor.clone();
			doctor.setGovernmentalId(info.getGovernmentalId());
			doctor.setName(info.getName());
			doctor.setActive(active.getValue());
			// Doctors that are not yet persisted are only changed in memory.
			if (doctor.isPersisted())
				doctor.commit(old);
			return true;
		} catch (Exception e) {
			// Any failure is logged, and false reports the submit as failed.
			LOGGER.error(Local.getMessage("exceptions.doctor.dialog.submit"), e);
			return false;
		}
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
