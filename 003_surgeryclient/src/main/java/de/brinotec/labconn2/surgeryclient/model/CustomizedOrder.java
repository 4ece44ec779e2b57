/*
 * Wraps an Order with a database id, a CustomizedDoctor and a local internal comment, and handles
 * its persistence. insert gets the order access from the doctor's surgery DAO and keeps it for
 * commit and delete. send exports a plain copy to the surgery's sendOrder, then turns this order
 * into a stored CustomizedReport and deletes itself. Edit and delete dialogs, the display string
 * and the icon let list views show it. Transient observer support is rebuilt by the constructors
 * and readResolve; the access reference is set by insert or setDatabaseAccess.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.commons.model.Insurance;
import de.brinotec.labconn2.commons.model.Ktab;
import de.brinotec.labconn2.commons.model.LabTest;
import de.brinotec.labconn2.commons.model.Laboratory;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.OrderReason;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.dialogs.editors.OrderEditor;
import de.brinotec.labconn2.surgeryclient.model.observers.ObservableSimpleDataObjectSupport;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;
import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Repräsentiert einen Auftrag der Zusatzinformationen zur Klinik
 * beinhaltet: Zugehöriger Doctor, interne Bemerkung.
 * 
 *
 */
public class CustomizedOrder extends Order implements IconifiedObject, CoreBusinessObject<CustomizedOrder> {
	
	private static final long serialVersionUID = 50765972800283602L;
	/**
	 * Used only to log failed deletes from the delete dialog.
	 */
	private static final Logger LOGGER = Logger.getLogger(CustomizedOrder.class);
	
	private String id;
	
	/**
	 * Mirrors the superclass doctor with the CustomizedDoctor type; setDoctor writes both.
	 */
	private CustomizedDoctor doctor;
	
	/**
	 * Kept locally only; export does not include it.
	 */
	private String internalComment;
	
	@Transient
	private transient ObservableSimpleDataObjectSupport<CustomizedOrder> observableSupport;
	/**
	 * Set by insert or setDatabaseAccess and cleared by delete; commit and delete call it
	 * directly.
	 */
	@Transient
	private transient LazyDatabaseAccess<CustomizedOrder> orderAccess;

	
	public CustomizedOrder() {
		initializeTransientFields();
	}
	
	
	public CustomizedOrder(Order from, CustomizedDoctor doctor, String internalComment) {
		// Copies every Order field from the given order, then attaches the given doctor and
		// internal comment.
		this(from.getOrderId(), from.getOrderDate(), from.getOrderReason(),
				from.isUrgent(), from.isAccident(), from.getSurgeryGovernmentalId(),
				doctor, from.getPatient(), from.getInsurance(), from.getLaboratory(),
				from.getTests(), from.getAssignment(), from.getComment(),
				internalComment, from.getKtab());
	}
	
	
	/**
	 * Erzeugt einen neuen, noch nicht gespeicherten Auftrag mit zugehörigem
	 * Doktor und interner Bemerkung.
	 */
	public CustomizedOrder(String orderId, Date date, OrderReason orderReason,
			boolean urgent, boolean accident, String surgeryGovernmentalId,
			CustomizedDoctor doctor, Patient patient, Insurance insurance,
			Laboratory laboratory, List<LabTest> tests, String assignmentDiagnosis,
			String comment, String internalComment, Ktab ktab) {
		// The superclass takes the doctor, and setDoctor repeats it so the subclass field holds it
		// too.
		super(orderId, date, orderReason, urgent, accident, surgeryGovernmentalId,
				doctor, patient, insurance, laboratory, tests, assignmentDiagnosis,
				comment, ktab);
		setDoctor(doctor);
		setInternalComment(internalComment);
		
		initializeTransientFields();
	}

	@Override
	public void addObserver(
			SimpleDataObjectObserver<? super CustomizedOrder> observer) {
		observableSupport.addObserver(observer);
	}
	@Override
	public void removeObserver(
			SimpleDataObjectObserver<? super CustomizedOrder> observer) {
		observableSupport.removeObserver(observer);
	}

	
	/**
	 * Schickt den exportierten Auftrag über die Praxis an das Labor und ersetzt
	 * ihn danach lokal durch einen Befund.
	 */
	public CustomizedReport send() throws IOException, IllegalArgumentException, IllegalStateException, Exception {
		// If sendOrder throws, no report is made and this order stays stored. The sent copy comes
		// from export, so the id and internal comment are not sent.
		getDoctor().getSurgery().sendOrder(export());
		
		return pretendedSend();
	}

	
	/**
	 * Erzeugt ohne Senden einen Befund aus diesem Auftrag, speichert ihn
	 * lokal und löscht den Auftrag.
	 */
	public CustomizedReport pretendedSend() throws Exception {
		// The report is inserted before this order is deleted, so the data is stored as a report
		// before the order row goes away.
		CustomizedReport report = new CustomizedReport(this);
		report.insert();
		delete();
		
		return report;
	}
	
	
	@Override
	public String insert() throws Exception {
		if(isPersisted())
			throw new IllegalStateException("Persistent objects cannot be re-inserted!");
		// We don't need to insert the doctor and/or surgery.
		LazyDatabaseAccess<CustomizedOrder> orderAccess = getDoctor().getSurgery().getSurgeryDAO().getOrderAccess();
		String result = orderAccess.insertObject(this);
		setId(result);
		this.orderAccess = orderAccess;
		orderAccess.fireObjectAddedEvent(this);
		return result;
	}
	
	

	@Override
	public void delete() throws Exception {
		if (!isPersisted())
			throw new IllegalStateException("Cannot delete uninserted object!");
		
		// The row is deleted before the event fires. Clearing the access and id afterwards makes
		// isPersisted false.
		orderAccess.deleteObject(this);
		orderAccess.fireObjectDeletedEvent(this);
		orderAccess = null;
		setId(null);
	}
	
	
	@Override
	public void showDeleteDialog(Component parent) {
		// The try block is the if body, so delete runs only after confirmation. A failure is
		// logged, not rethrown, so the caller is not told.
		if (UITools.confirmAction(parent, Local.getMessage("order.delete.confirmation", getDisplayIdString())))
		try {
			delete();
		} catch (Exception e) {
			LOGGER.error(Local.getMessage("exceptions.order.delete", getDisplayIdString()), e);
		}
		
	}
	
	
	@Override
	public void showEditDialog(Component parent) {
		// The editor gets this order directly; what it changes and commits is up to OrderEditor.
		OrderEditor orderEditor = new OrderEditor(parent, this);
		orderEditor.run();
	}
	
	
	@Override
	public String getDisplayIdString() {
		// Builds "Last, First (birth date)" from the patient, with the date in
		// UITools.STANDARD_DATE_FORMAT. It needs a patient with a birth date, and toString and the
		// dialog messages rely on it.
		return getPatient().getLastName() + ", " + getPatient().getFirstName()
				+ " (" + UITools.STANDARD_DATE_FORMAT.format(getPatient().getDateOfBirth()) + ")";
	}
	
	@Override
	public Set<SimpleDataObjectObserver<? super CustomizedOrder>> getObservers() {
		return observableSupport.getObservers();
	}
	
	
	@Override
	public void fireChangedNotification(CustomizedOrder oldState) {
		observableSupport.fireChangedNotification(this, oldState);
	}
	
	
	@Override
	public String toString() {
		return getDisplayIdString();
	}
	
	
	@Override
	public Icon getIcon() {
		return UITools.ICON_PATIENT;
	}
	
	
	@Override
	public CustomizedOrder clone() {
		// The clone shares the doctor, patient and test list references and copies the id. Its
		// observer list starts empty and it has no orderAccess.
		CustomizedOrder result = new CustomizedOrder(getOrderId(), getOrderDate(),
				getOrderReason(), isUrgent(), isAccident(),
				getSurgeryGovernmentalId(), getDoctor(), getPatient(),
				getInsurance(), getLaboratory(), getTests(), getAssignment(),
				getComment(), getInternalComment(), getKtab());
		result.setId(getId());
		return result;
	}

	
	@Override
	public void restore(CustomizedOrder from) {
		// An unpersisted target may restore from any source. Every field except the id is copied
		// back, including the doctor and internal comment.
		if(getId() != null && !getId().equals(from.getId())) {
			throw new IllegalArgumentException("Cannot restore from an object with different database id!");
		}
		setOrderId(from.getOrderId());
		setOrderDate(from.getOrderDate());
		setOrderReason(from.getOrderReason());
		setUrgent(from.isUrgent());
		setAccident(from.isAccident());
		setSurgeryGovernmentalId(from.getSurgeryGovernmentalId());
		setDoctor(from.getDoctor());
		setPatient(from.getPatient());
		setInsurance(from.getInsurance());
		setLaboratory(from.getLaboratory());
		setTests(from.getTests());
		setAssignment(from.getAssignment());
		setComment(from.getComment());
		setInternalComment(from.getInternalComment());
		setKtab(from.getKtab());
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public void setId(String id) {
		// Same rule as the doctor: the same id or null is accepted, but a different non-null id on
		// a persisted order throws.
		if(isPersisted() && id != null && !getId().equals(id))
			throw new IllegalArgumentException("Cannot change database id!");
		this.id = id;
	}

	@Override
	public CustomizedDoctor getDoctor() {
		return doctor;
	}
	
	
	
	public void setDoctor(CustomizedDoctor doctor) {
		// The superclass field is written first, so the Order fields and the subclass field always
		// hold the same doctor.
		super.setDoctor(doctor);
		this.doctor = doctor;
	}

	
	public String getInternalComment() {
		return internalComment;
	}

	public void setInternalComment(String internalComment) {
		this.internalComment = internalComment;
	}
	
	
	public Object readResolve() throws ObjectStreamException {
		// Rebuilds the observer support after deserialization; orderAccess stays null until
		// setDatabaseAccess is called.
		initializeTransientFields();
		return this;
	}
	
	
	private void initializeTransientFields() {
		observableSupport = new ObservableSimpleDataObjectSupport<CustomizedOrder>();
	}
	
	public void replaceDoctorInstance(CustomizedDoctor doctor) {
		// Only a doctor with the same id may replace the current one; any other id throws.
		if(getDoctor().getId().equals(doctor.getId())) {
			setDoctor(doctor);
		}
		else {
			throw new IllegalArgumentException("This method must only be used to replace equal instances! call update(..) instead.");
		}
	}


	@Override
	public void commit(CustomizedOrder oldState) throws Exception {
		if(!isPersisted())
			throw new IllegalStateException("Cannot commit on uninserted object!");
		try {
			// On failure the fields are restored from oldState and the exception is rethrown;
			// observers hear about the change only after a successful update.
			orderAccess.updateObject(this, oldState);
		} catch (Exception e) {
			restore(oldState);
			throw e;
		}
		fireChangedNotification(oldState);
	}


	@Override
	public boolean isDeletable() {
		// Order is always deletable.
		return isPersisted();
	}


	@Override
	public void setDatabaseAccess(LazyDatabaseAccess<CustomizedOrder> access) {
		this.orderAccess = access;
	}
	
	@Override
	public boolean isPersisted() {
		return getId() != null;
	}
	
	public Order export() {
		// The doctor is exported and the tests are copied into a new ArrayList, so the sent order
		// holds its own test list. The id and internal comment are left out.
		return new Order(getOrderId(), getOrderDate(), getOrderReason(),
				isUrgent(), isAccident(), getSurgeryGovernmentalId(),
				getDoctor().export(), getPatient(), getInsurance(), getLaboratory(),
				new ArrayList<LabTest>(getTests()), getAssignment(),
				getComment(), getKtab());
	}
	
}
