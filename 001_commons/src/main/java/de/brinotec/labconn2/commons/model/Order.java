/*
 * Serializable bean for a whole order: id, date, OrderReason, urgent and accident flags,
 * references to the Doctor, Patient, Insurance and Laboratory, the list of LabTest entries,
 * free-text assignment and comment, and a Ktab code. Lombok generates the getters, setters and an
 * empty constructor, which leaves both flags false and every reference null.
 */
package de.brinotec.labconn2.commons.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter @Setter
public class Order implements Serializable {

	private static final long serialVersionUID = -6762548954237732757L;
	
    private String orderId;
    private Date orderDate;
    private OrderReason orderReason;
    private boolean urgent;
    private boolean accident;

    /**
     * A plain string kept apart from doctor; nothing here keeps it in step with the doctor's
     * governmental id or surgery.
     */
    private String surgeryGovernmentalId;

    private Doctor doctor;
    private Patient patient;
    private Insurance insurance;
    private Laboratory laboratory;
    /**
     * The list is stored as passed, with no copy, so a caller that changes it also changes the
     * order.
     */
    private List<LabTest> tests;
    private String assignment;
    private String comment;
    
    private Ktab ktab;

	@ConstructorProperties({ "orderId", "orderDate", "orderReason", "urgent", "accident", "surgeryGovernmentalId",
			"doctor", "patient", "insurance", "laboratory", "tests", "assignment", "comment", "ktab" })
	public Order(final String orderId, final Date orderDate, final OrderReason orderReason, final boolean urgent,
			final boolean accident, final String surgeryGovernmentalId, final Doctor doctor, final Patient patient,
			final Insurance insurance, final Laboratory laboratory, final List<LabTest> tests, final String assignment,
			final String comment, final Ktab ktab) {
		this.orderId = orderId;
		this.orderDate = orderDate;
		this.orderReason = orderReason;
		this.urgent = urgent;
		this.accident = accident;
		this.surgeryGovernmentalId = surgeryGovernmentalId;
		this.doctor = doctor;
		this.patient = patient;
		this.insurance = insurance;
		this.laboratory = laboratory;
		this.tests = tests;
		this.assignment = assignment;
		this.comment = comment;
		this.ktab = ktab;
	}
}
