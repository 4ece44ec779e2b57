/*
 * Wraps a Doctor with a database id, an active flag and an observer list, and handles its
 * persistence through the surgery's DAO. insert fetches the doctor access from
 * getSurgery().getSurgeryDAO() and keeps it; commit and delete then use that stored access. So
 * insert or setDatabaseAccess must come before commit or delete. The id field alone decides
 * isPersisted. The transient filter and observer support are rebuilt by the constructors and by
 * readResolve. The filter restricts the order and report views to this doctor, and those views
 * decide whether delete is allowed.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.model.Insurance;
import de.brinotec.labconn2.commons.model.Ktab;
import de.brinotec.labconn2.commons.model.LabTest;
import de.brinotec.labconn2.commons.model.Laboratory;
import de.brinotec.labconn2.commons.model.OrderReason;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.surgeryclient.model.filters.Eq;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.model.observers.ObservableSimpleDataObjectSupport;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.io.ObjectStreamException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;

/**
 * Die Klasse repräsentiert einen Doktor nachdem ihm eine Praxis zugewiesen und
 * er vom Labor bestätigt wurde. Sie verbindet ihn mit weiteren Objektorientierten
 * Informationen die durch die Praxis hinzugefügt werden.
 *
 */
public class CustomizedDoctor extends Doctor implements IdentifiedObservableSimpleDataObject<CustomizedDoctor> {
	
	private static final long serialVersionUID = 987030705096126746L;
	
	/**
	 * Null until insert stores the key returned by the access, and null again after delete.
	 * isPersisted reads only this field.
	 */
	private String id;
	
	/**
	 * Holds the same surgery as the superclass field, typed as CustomizedSurgery; setSurgery
	 * writes both so they stay in step.
	 */
	private CustomizedSurgery surgery;
	
	private boolean active;

	/**
	 * Eq("doctor", this), built in initializeTransientFields; getOrderView and getReportView
	 * restrict with it.
	 */
	@Transient
	private transient Filter filter;
	@Transient
	private transient ObservableSimpleDataObjectSupport<CustomizedDoctor> observableSupport;
	/**
	 * Set by insert or setDatabaseAccess and cleared by delete; commit and delete call methods on
	 * it directly.
	 */
	@Transient
	private transient LazyDatabaseAccess<CustomizedDoctor> doctorAccess;
	
	/**
	 * Leaves the surgery null, so insert and the views need a surgery set first; the transient
	 * fields are built here.
	 */
	public CustomizedDoctor() {
		initializeTransientFields();
	}
	
	
	/**
	 * @param from
	 * @param surgery
	 * @param active
	 */
	public CustomizedDoctor(Doctor from, CustomizedSurgery surgery, boolean active) {
		this(from.getGovernmentalId(), from.getName(), surgery, active);
	}
	
	/**
	 * Creates a new Doctor and assigns it to the given Surgery.
	 * (Also takes care about the two different parent classes.)
	 * 
	 * @param governmentalId
	 * @param name
	 * @param surgery
	 * @param active
	 */
	public CustomizedDoctor(String governmentalId, String name, CustomizedSurgery surgery, boolean active) {
		// The superclass takes the surgery, and setSurgery repeats it so the subclass field holds
		// it as well.
		super(governmentalId, name, surgery);
		setSurgery(surgery);	// calls super.setSurgery(surgery) too.
		setActive(active);
		
		initializeTransientFields();
	}
	
	
	/**
	 * The new order is inserted at once through its doctor argument's surgery DAO, which need not
	 * be this instance.
	 */
	public CustomizedOrder createOrder(String orderId, Date date, OrderReason orderReason,
			boolean urgent, boolean accident, String surgeryGovernmentalId,
			CustomizedDoctor doctor, Patient patient, Insurance insurance,
			Laboratory laboratory, List<LabTest> tests, String assignmentDiagnosis,
			String comment, String internalComment, Ktab ktab) throws Exception {
		CustomizedOrder result = new CustomizedOrder(orderId, date, orderReason, urgent, accident, surgeryGovernmentalId, doctor, patient, insurance,
				laboratory, tests, assignmentDiagnosis, comment, internalComment, ktab);
		result.insert();
		return result;
	}
	
	
	@Override
	public String insert() throws Exception {
		if(isPersisted())
			throw new IllegalStateException("Persistent objects cannot be re-inserted!");
		// We don't need to insert the surgery.
		LazyDatabaseAccess<CustomizedDoctor> doctorAccess = getSurgery().getSurgeryDAO().getDoctorAccess();
		String result = doctorAccess.insertObject(this);
		setId(result);
		this.doctorAccess = doctorAccess;
		doctorAccess.fireObjectAddedEvent(this);
		return result;
	}
	
	
	@Deprecated
	public void update(String governmentalId, String name, boolean active) throws Exception {
		// The clone holds the pre-change state, so commit can roll the fields back if the update
		// fails.
		final CustomizedDoctor old = clone();
		setGovernmentalId(governmentalId);
		setName(name);
		setActive(active);
		commit(old);
	}
	
	@Override
	public void commit(CustomizedDoctor old) throws Exception {
		if(!isPersisted())
			throw new IllegalStateException("Cannot commit on uninserted object!");
		// On failure the fields are restored from old and the exception is rethrown; observers
		// hear about the change only after a successful update.
		try {
			doctorAccess.updateObject(this, old);
		} catch (Exception e) {
			restore(old);
			throw e;
		}
		fireChangedNotification(old);
	}
	
	
	@Override
	public void addObserver(
			SimpleDataObjectObserver<? super CustomizedDoctor> observer) {
		// observableSupport is transient, so observers do not survive serialization; readResolve
		// starts with an empty set.
		observableSupport.addObserver(observer);
	}
	@Override
	public Set<SimpleDataObjectObserver<? super CustomizedDoctor>> getObservers() {
		return observableSupport.getObservers();
	}
	@Override
	public void fireChangedNotification(CustomizedDoctor old) {
		observableSupport.fireChangedNotification(this, old);
	}
	@Override
	public void removeObserver(
			SimpleDataObjectObserver<? super CustomizedDoctor> observer) {
		observableSupport.removeObserver(observer);
	}
	
	
	public Doctor export() {
		// The exported Doctor carries governmental id, name and exported surgery, but not the
		// database id or active flag.
		return new Doctor(getGovernmentalId(), getName(), getSurgery().export());
	}
	
	
	@Override
	public CustomizedDoctor clone() {
		// The clone shares the surgery reference and copies the id. It gets new transient fields
		// but no doctorAccess, and its observer list starts empty.
		CustomizedDoctor result = new CustomizedDoctor(getGovernmentalId(), getName(), getSurgery(), isActive());
		result.setId(id);
		return result;
	}

	
	@Override
	public void restore(CustomizedDoctor from) {
		// An unpersisted target may restore from any source; the id itself is never copied.
		if(getId() != null && !getId().equals(from.getId())) {
			throw new IllegalArgumentException("Cannot restore from an object with different database id!");
		}
		setGovernmentalId(from.getGovernmentalId());
		setName(from.getName());
		setSurgery(from.getSurgery());
		setActive(from.isActive());
	}
	
	@Override
	public void setId(String id) {
		// Re-setting the same id or setting null, as delete does, is allowed. On a doctor with id
		// "7", setId("7") and setId(null) pass, but setId("8") throws.
		if(isPersisted() && id != null && !getId().equals(id))
			throw new IllegalArgumentException("Cannot change database id!");
		this.id = id;
	}

	
	public void setSurgery(CustomizedSurgery surgery) {
		super.setSurgery(surgery);
		this.surgery = surgery;
	}
	
	
	/**
	 * Deserialization skips constructors and leaves the transient fields null; this rebuilds
	 * filter and observers and returns the same object. doctorAccess stays null until
	 * setDatabaseAccess is called.
	 */
	public Object readResolve() throws ObjectStreamException {
		initializeTransientFields();
		return this;
	}
	
	
	@Override
	public void delete() throws IllegalStateException, Exception {
		if (!isPersisted())
			throw new IllegalStateException("Cannot delete uninserted object!");
		// isDeletable repeats the persisted check and also needs zero associated orders and
		// reports.
		if (!isDeletable())
			throw new IllegalStateException("Doktoren mit assoziierten Befunden oder Anforderungen können nicht gelöscht werden.");
		
		// The row is deleted before the event fires. The access and id are then cleared, so
		// isPersisted turns false and insert is possible again.
		doctorAccess.deleteObject(this);
		doctorAccess.fireObjectDeletedEvent(this);
		doctorAccess = null;
		setId(null);
	}

	@Override
	public boolean isDeletable() {
		return isPersisted() && getAssociatedObjectCount() == 0;
	}
	
	
	public int getAssociatedObjectCount() {
		// Counts through both filtered views, so each call queries the order access and the report
		// access once.
		return getOrderView().getNumObjects() + getReportView().getNumObjects();
	}
	
	
	/**
	 * Creates a view that allows to operate only on {@link CustomizedOrder} that 
	 * are associated with this {@link CustomizedDoctor} (not sorted).
	 */
	public DateRangeLazyDatabaseView<CustomizedOrder> getOrderView() {
		return getSurgery().getSurgeryDAO().getOrderAccess().restrict(filter);
	}
	
	
	/**
	 * Creates a view that allows to operate only on {@link CustomizedReport} that 
	 * are associated with this {@link CustomizedDoctor} (not sorted).
	 */
	public DateRangeLazyDatabaseView<CustomizedReport> getReportView() {
		return getSurgery().getSurgeryDAO().getReportAccess().restrict(filter);
	}
	
	

	
	
	private void initializeTransientFields() {
		// The filter holds this instance, which is why it is rebuilt rather than shared by clones.
		filter = new Eq("doctor", this);
		observableSupport = new ObservableSimpleDataObjectSupport<CustomizedDoctor>();
	}
	
	/**
	 * Ersetzt die aktuelle Klinik-Instanz durch eine andere.
	 * Dies darf nur zum Einsatz kommen, wenn die neue Klinik-Instanz Schlüssel-Gleich ist.
	 * 
	 * @param surgery
	 */
	public void replaceSurgeryInstance(CustomizedSurgery surgery) {
		// Only a surgery with the same id is accepted: swapping surgery "3" for another "3"
		// instance works, while "4" throws.
		if(getSurgery().getId().equals(surgery.getId())) {
			setSurgery(surgery);
		}
		else {
			throw new IllegalArgumentException("This method must only be used to replace equal instances! call update(..) instead.");
		}
	}

	@Override
	public void setDatabaseAccess(LazyDatabaseAccess<CustomizedDoctor> access) {
		this.doctorAccess = access;
	}
	
	@Override
	public boolean isPersisted() {
		return getId() != null;
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public CustomizedSurgery getSurgery() {
		return surgery;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

}
