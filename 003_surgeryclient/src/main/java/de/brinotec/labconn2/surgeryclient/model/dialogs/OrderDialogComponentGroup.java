/*
 * Places the patient group in the WEST slot and the insurance group in the EAST slot of one
 * borderless group, both prefilled from an optional CustomizedOrder. getValue assembles a new
 * CustomizedOrder holding only those two values and an empty test list, with null or false
 * everywhere else.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.model.Insurance;
import de.brinotec.labconn2.commons.model.LabTest;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class OrderDialogComponentGroup extends DialogComponentGroup<CustomizedOrder> {
	private static final long serialVersionUID = 8333198895060287471L;

	private PatientDialogComponentGroup patientInformation;
	private InsuranceDialogComponentGroup insuranceInformation;

	public OrderDialogComponentGroup(CustomizedOrder order) {
		// No title is passed and the border is removed, so this wrapper shows no frame of its own
		// around the two inner groups.
		super(null);
		this.setBorder(null);

		Patient patient = null;
		if(order != null)
			patient = order.getPatient();
		this.add(this.patientInformation = new PatientDialogComponentGroup(patient), BorderLayout.WEST);

		Insurance insurance = null;
		if(order != null)
			insurance = order.getInsurance();
		this.add(this.insuranceInformation = new InsuranceDialogComponentGroup(insurance), BorderLayout.EAST);
	}

	@Override
	public CustomizedOrder getValue() {
		Patient patient = this.patientInformation.getValue();
		Insurance insurance = this.insuranceInformation.getValue();

		return new CustomizedOrder(null, null, null, false, false, null, null, patient, insurance, null, new ArrayList<LabTest>(), null, null, null, null);
	}
}
