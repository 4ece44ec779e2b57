package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.model.Laboratory;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.commons.model.PricingRule;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.commons.model.ReportType;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.swing.dialogs.ADialog;
import de.brinotec.labconn2.commons.swing.dialogs.TextAreaDialogComponent;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.observers.ObservableSimpleDataObjectSupport;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Component;
import java.awt.Container;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * <p><b>Customized Report</b> is report data object that supports notifying change listeners and inserting itself into the local database.
 * Use the available constructors to create new instances.</p>
 * <p>This object implements the {@linkplain CoreBusinessObject} interface.</p> 
 */
public class CustomizedReport extends Report implements IconifiedObject, CoreBusinessObject<CustomizedReport>
{

	public static final Logger LOGGER = Logger.getLogger(CustomizedReport.class);
	
	private static final long serialVersionUID = -2061961707138742636L;

	/* DB attributes */
	private String id;
	private CustomizedDoctor doctor;
	private String internalComment;
	private String orderComment;
	private Date lastReadDate;
	private Date exportDate;
	
	/* JPA exclusions */
	@Transient
	private transient ObservableSimpleDataObjectSupport<CustomizedReport> observableSupport;
	@Transient
	private transient LazyDatabaseAccess<CustomizedReport> reportAccess;
	
	public CustomizedReport()
	{
		initializeTransientFields();
	}
	
	/**
	 * A piped construktor that converts a {@linkplain Report} object to a customized report
	 * object. The doctor must already be {@linkplain CustomizedDoctor} customized. 
	 * @param from - source report object
	 * @param doctor - customized doctor instance
	 * @param orderComment
	 * @param internalComment
	 */
	public CustomizedReport(Report from, CustomizedDoctor doctor, String orderComment, String internalComment)
	{
		// piped constructor call
		this(from.getValidationId(),
			 from.getOrderId(),
			 from.getLabOrderId(),
			 from.getSurgeryGovernmentalId(),
			 doctor,
			 from.getLaboratory(),
			 from.getPatient(),
			 from.getOrderDate(),
			 from.getReportDate(),
			 from.getReportType(),
			 from.getReportState(),
			 from.getAccountingType(),
			 from.getOrderer(),
			 from.getPricingRule(),
			 from.getResults(),
			 from.getReportComment(),
			 orderComment,
			 internalComment);
	}
	
	/**
	 * Full constructor that will construct a new report instance but does not commit it (e.g. <code>insert()</code> IS NOT CALLED). The following 
	 * fields are reset:
	 * <ul>
	 * <li>lastReadDate</li>
	 * <li>exportDate</li>
	 * </ul>
	 */
	public CustomizedReport(String validationId, 
							String orderId, 
							String labOrderId, 
							String surgeryGovernmentalId, 
							CustomizedDoctor doctor, 
							Laboratory laboratory, 
							Patient patient, 
							Date orderDate, 
							Date reportDate, 
							ReportType reportType, 
							ReportState reportState, 
							AccountingType accountingType, 
							String orderer, 
							PricingRule pricingRule, 
							List<Result> results, 
							String reportComment,
							String orderComment,
							String internalComment)
	{
		super(validationId, orderId, labOrderId, surgeryGovernmentalId, doctor, laboratory, patient, orderDate, reportDate, reportType, reportState, accountingType, orderer, 
				pricingRule, results, reportComment);
		
		// Both dates start empty for every instance built here, including clones, which copy them
		// back afterwards.
		setLastReadDate(null);
		setExportDate(null);
		// Goes through this class's setDoctor so the superclass and the typed field hold the same
		// doctor; getDoctor reads only the typed field.
		setDoctor(doctor);
		setOrderComment(orderComment);
		setInternalComment(internalComment);
		
		// this is done to customize result objects
		setResults(results);
		
		// The observer support is transient and must exist before any add/remove/fire call.
		initializeTransientFields();
	}
	
	/**
	 * Constructor for new reports that are created by the ordering process
	 * @param order - customized order instance
	 */
	CustomizedReport(CustomizedOrder order)
	{
		this(null, 
			 order.getOrderId(), 
			 null, 
			 order.getSurgeryGovernmentalId(), 
			 order.getDoctor(), 
			 order.getLaboratory(), 
			 order.getPatient(), 
			 order.getOrderDate(), 
			 Tools.today().getTime(), 
			 null, 
			 ReportState.PRELIMINARY, 
			 null, 
			 null, 
			 null, 
			 new ArrayList<Result>(), 
			 null,
			 order.getComment(),
			 order.getInternalComment());
		
		this.doctor = order.getDoctor();
	}
	
	/**
	 * @deprecated do not use this method anymore
	 * @throws Exception
	 */
	@Deprecated public void update(String internalComment) throws Exception
	{
		// Snapshot before changing anything, so commit can roll back to it and pass it to
		// observers as the old state.
		CustomizedReport old = clone();
		setInternalComment(internalComment);
		commit(old);
	}
	
	/**
	 * Replaces the content of this report with the content of the given <code>Report</code> instance while
	 * preserving internal comments. This method also resets the read date so that a previously read report
	 * that is being updated will be treated like a new report instance.
	 * 
	 * @param other
	 * @throws Exception
	 */
	public void integrate(Report other) throws Exception
	{
		// Taken before any setter runs, so a failed commit restores every field changed below.
		CustomizedReport old = clone();
		
		setLaboratory(other.getLaboratory());
		setReportDate(other.getReportDate());
		setReportType(other.getReportType());
		setReportState(other.getReportState());
		setAccountingType(other.getAccountingType());
		setPricingRule(other.getPricingRule());
		
		// check if new results match the old ones test by test
		integrateResults(other.getResults());
		
		setReportComment(other.getReportComment());
		
		// reset read date so the report is treated like a freshly arrived one
		setLastReadDate(null);
		
		commit(old);
	}

	/**
	 * Results are replaced only when both lists hold the same test ids in the same order.
	 * Otherwise the new results are appended. Example: old [A,B] with new [A,B] gives [A,B]; old
	 * [A,B] with new [B,A] gives [A,B,B,A]. Two empty lists count as the same.
	 */
	private void integrateResults(List<Result> otherResults)
	{
		List<Result> results = getResults();
		boolean same = otherResults.size() == results.size();
		
		for(int i = 0; same && i < otherResults.size(); i++)
			same = otherResults.get(i).getTestId().equals(results.get(i).getTestId());
		
		// same tests -> replace the results
		if(same)
			setResults(otherResults);
		// tests differ -> append new results to the old ones
		else
		{
			List<Result> newResults = new ArrayList<Result>();
			newResults.addAll(results);
			newResults.addAll(otherResults);
			setResults(newResults);
		}
	}
	
	/**
	 * Applies <code>lastReadDate</code> if the field has not been set prior to this method call
	 * @throws Exception
	 */
	public void markRead() throws Exception
	{
		// Only the first read is recorded; later calls neither change the date nor commit or
		// notify.
		if(getLastReadDate() != null)
			return;
		
		CustomizedReport old = clone();
		setLastReadDate(new Date());
		commit(old);
	}
	
	public void setExportedOn(Date exportDate) throws Exception
	{
		CustomizedReport old = clone();
		setExportDate(exportDate);
		commit(old);
	}
	
	/********************************************************
	 * OBSERVABLE INTERFACE
	 *******************************************************/
	
	@Override
	public void addObserver(SimpleDataObjectObserver<? super CustomizedReport> observer)
	{
		observableSupport.addObserver(observer);
	}

	@Override
	public void removeObserver(SimpleDataObjectObserver<? super CustomizedReport> observer)
	{
		observableSupport.removeObserver(observer);
	}

	@Override
	public String insert() throws Exception
	{
		if(isPersisted())
			throw new IllegalStateException("Persistent objects cannot be re-inserted!");

		// Needs a doctor whose surgery supplies the report access; the database assigns the id.
		LazyDatabaseAccess<CustomizedReport> reportAccess = getDoctor().getSurgery().getSurgeryDAO().getReportAccess();
		String result = reportAccess.insertObject(this);
		// The id is set before the added event fires, so listeners see a persisted object.
		setId(result);
		this.reportAccess = reportAccess;
		reportAccess.fireObjectAddedEvent(this);
		return result;
	}

	@Override
	public void delete() throws Exception
	{
		if(!isPersisted())
			throw new IllegalStateException("Cannot delete uninserted object!");
		
		reportAccess.deleteObject(this);
		reportAccess.fireObjectDeletedEvent(this);
		
		// clean database state attributes
		reportAccess = null;
		// With the id cleared, isPersisted turns false and the object could be inserted again.
		setId(null);
	}
	
	
	
	/********************************************************
	 * COREBUSINESSOBJECT INTERFACE
	 *******************************************************/
	
	@Override
	public void showEditDialog(Component parent)
	{
		ADialog<TextAreaDialogComponent, Container> dialog = new ADialog<TextAreaDialogComponent, Container>(parent, "Internen Kommentar ändern")
		{
			private static final long serialVersionUID = 7827673845477238216L;
			private TextAreaDialogComponent textArea;
			
			@Override
			protected Container createContentContainer()
			{
				// The text area is kept in a field so doSubmitAction can read the edited value.
				return new JScrollPane(
					   textArea = new TextAreaDialogComponent(CustomizedReport.this.getInternalComment()),
					   ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
					   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS); 
			}
			
			@Override
			public boolean doSubmitAction()
			{
				try
				{
					CustomizedReport old = CustomizedReport.this.clone();
					CustomizedReport.this.setInternalComment(textArea.getValue());
					CustomizedReport.this.commit(old);
					return true;
				}
				catch(Exception e)
				{
					// commit has already restored the old comment; the error is logged and false
					// is returned.
					Logger.getLogger(CustomizedReport.class).error(Local.getMessage("exception.update.report", e.getMessage()), e);
				}
				return false;
			}
			
			@Override
			public boolean doCancelAction()
			{
				return true;
			}
		};
		dialog.setSize(600, 200);
		dialog.setLocationRelativeTo(parent);
		dialog.run();
	}

	@Override
	public void showDeleteDialog(Component parent)
	{
		// Delete failures are logged, not passed to the caller.
		if(UITools.confirmAction(parent, Local.getMessage("report.delete.confirmation", getDisplayIdString())))
		{
			try
			{
				delete();
			}
			catch(Exception e)
			{
				LOGGER.error(Local.getMessage("exceptions.report.delete", getDisplayIdString()), e);
			}
		}	
	}

	@Override
	public String getDisplayIdString()
	{
		Patient p = getPatient();
		
		// If patient is set, display "Patient, Vorname"
		
		if(p != null && p.getFirstName() != null && p.getLastName() != null)
		{
			if(p.getDateOfBirth() == null)
				return p.getLastName() + ", " + p.getFirstName();
			else
				return p.getLastName() + ", " + p.getFirstName() + " (" + UITools.STANDARD_DATE_FORMAT.format(p.getDateOfBirth()) + ")";
		}
		else
			return Local.getMessage("order") + " #" + getOrderId();
	}
	
	
	
	/********************************************************
	 * COMMON INTERFACE
	 *******************************************************/

	@Override
	public Set<SimpleDataObjectObserver<? super CustomizedReport>> getObservers()
	{
		return observableSupport.getObservers();
	}

	@Override
	public void fireChangedNotification(CustomizedReport oldState)
	{
		observableSupport.fireChangedNotification(this, oldState);
	}
	
	@Override
	public String toString()
	{
		return getDisplayIdString();
	}

	
	
	/********************************************************
	 * ICONIFIED OBJECT INTERFACE
	 *******************************************************/

	@Override
	public Icon getIcon()
	{
		// Same patient test as getDisplayIdString, without the date of birth.
		return getPatient() != null && getPatient().getLastName() != null && getPatient().getFirstName() != null ? UITools.ICON_PATIENT  : UITools.ICON_DOCUMENT;
	}



	
	/********************************************************
	 * BACKUPABLE INTERFACE (from core business object)
	 *******************************************************/

	@Override
	public CustomizedReport clone()
	{
		// Built through the full constructor, so results get a new list, while the doctor, patient
		// and result objects are shared with this report. The constructor also clears the read and
		// export dates, so they are copied afterwards.
		CustomizedReport clone = new CustomizedReport(
				getValidationId(),
				getOrderId(),
				getLabOrderId(),
				getSurgeryGovernmentalId(),
				getDoctor(),
				getLaboratory(),
				getPatient(),
				getOrderDate(),
				getReportDate(),
				getReportType(),
				getReportState(),
				getAccountingType(),
				getOrderer(),
				getPricingRule(),
				getResults(),
				getReportComment(),
				getOrderComment(),
				getInternalComment());
		
		// JPA-only extra field
		clone.setLastReadDate(getLastReadDate());
		clone.setExportDate(getExportDate());
		// The clone starts with a null id, so this setId cannot fail.
		clone.setId(getId());
		
		return clone;
	}

	@Override
	public void restore(CustomizedReport from)
	{
		// A report without an id accepts any source. A persisted report rejects a source with
		// another id, including a null id.
		if(getId() != null && !getId().equals(from.getId()))
			throw new IllegalArgumentException("Cannot restore from an object with different database id!");
		
		// JPA-only attributes
		setExportDate(from.getExportDate());
		setLastReadDate(from.getLastReadDate());
		
		// regular attributes
		setValidationId(from.getValidationId());
		setOrderId(from.getOrderId());
		setLabOrderId(from.getLabOrderId());
		setSurgeryGovernmentalId(from.getSurgeryGovernmentalId());
		setPatient(from.getPatient());
		setDoctor(from.getDoctor());
		setLaboratory(from.getLaboratory());
		setOrderDate(from.getOrderDate());
		setReportDate(from.getReportDate());
		setReportType(from.getReportType());
		setReportState(from.getReportState());
		setAccountingType(from.getAccountingType());
		setOrderer(from.getOrderer());
		setPricingRule(from.getPricingRule());
		setResults(from.getResults());
		setReportComment(from.getReportComment());
		setOrderComment(from.getOrderComment());
		setInternalComment(from.getInternalComment());
	}

	

	/********************************************************
	 * CUSTOM ADVANCED BEAN PROPERTIES
	 *******************************************************/
	
	@Override
	public void setId(String id)
	{
		// Clearing to null is always allowed, as delete does, and setting the current id again is
		// a no-op. Only a change to a different id fails.
		if(isPersisted() && id != null && !getId().equals(id))
			throw new IllegalArgumentException("Cannot change database id!");
		
		this.id = id;
	}
	
	public void setDoctor(CustomizedDoctor doctor)
	{
		super.setDoctor(doctor);
		this.doctor = doctor;
	}
	
	@Override
	public void setResults(List<Result> results)
	{
		// Always builds a new list. Entries that are already CustomizedResult are kept as the same
		// objects; others are wrapped. A null list throws.
		List<Result> list = new ArrayList<Result>(results.size());
		for(Result result : results)
		{
			if(result instanceof CustomizedResult)
				list.add(result);
			else
				list.add(new CustomizedResult(result));
		}
		super.setResults(list);
	}

	/********************************************************
	 * SERIALIZATION METHODS
	 *******************************************************/

	public Object readResolve() throws ObjectStreamException
	{
		// Deserialization leaves the transient fields null. A fresh observer support is created
		// with no observers, and reportAccess stays null until setDatabaseAccess is called.
		initializeTransientFields();
		return this;
	}
	
	private void initializeTransientFields()
	{
		observableSupport = new ObservableSimpleDataObjectSupport<CustomizedReport>();
	}

	
	
	/********************************************************
	 * NON-AUTOMATIC ENTITY MANAGEMENT
	 *******************************************************/
	
	/**
	 * Convenience method to replace an old, referenced customized doctor entity with a new one that has an
	 * equal database id. Skripts that implement cascaded updates etc. must ensure that the two entity instances
	 * do not differ in all but the <code>CustomizedDoctor#id</code>. 
	 * @param doctor
	 */
	public void replaceDoctorInstance(CustomizedDoctor doctor)
	{
		// A null current doctor throws here; only the instance with the same id may be swapped in.
		if(getDoctor().getId().equals(doctor.getId()))
			setDoctor(doctor);
		else
			throw new IllegalArgumentException("This method must only be used to replace equal instances! call update(..) instead.");
	}

	@Override
	public void commit(CustomizedReport oldState) throws Exception
	{
		// Requires an id plus a reportAccess set by insert or setDatabaseAccess.
		if(!isPersisted())
			throw new IllegalStateException("Cannot commit on uninserted object!");
		
		try
		{
			reportAccess.updateObject(this, oldState);
		}
		catch(Exception e)
		{
			// The in-memory state goes back to the snapshot before rethrowing, and observers are
			// not notified. They hear of a change only after a successful update.
			restore(oldState);
			throw e;
		}
		fireChangedNotification(oldState);
	}

	@Override
	public boolean isDeletable()
	{
		return isPersisted();
	}
	
	@Override
	public void setDatabaseAccess(LazyDatabaseAccess<CustomizedReport> access)
	{
		reportAccess = access;
	}

	@Override
	public boolean isPersisted()
	{
		// Persistence is judged by the id alone.
		return getId() != null;
	}
	
	

	/********************************************************
	 * CUSTOM GETTERS AND SETTERS
	 *******************************************************/
	
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public CustomizedDoctor getDoctor()
	{
		return doctor;
	}

	public String getInternalComment()
	{
		return internalComment;
	}

	public String getOrderComment()
	{
		return orderComment;
	}

	public Date getLastReadDate()
	{
		return lastReadDate;
	}

	public Date getExportDate()
	{
		return exportDate;
	}

	public void setInternalComment(String internalComment)
	{
		this.internalComment = internalComment;
	}

	public void setOrderComment(String orderComment)
	{
		this.orderComment = orderComment;
	}

	public void setLastReadDate(Date lastReadDate)
	{
		this.lastReadDate = lastReadDate;
	}

	public void setExportDate(Date exportDate)
	{
		this.exportDate = exportDate;
	}
	
}
