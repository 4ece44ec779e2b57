/*
 * Models the client's own surgery with its settings for report export, access password, laboratory
 * server and keys, and connects it to the laboratory. It publishes its own public key, trusts the
 * laboratory's key after a checksum check, encrypts outgoing orders, and decrypts, stores and
 * exports incoming reports. Each method here that changes settings clones the current state,
 * changes fields, then calls commit. commit hands the new and old state to the SurgeryDAO,
 * restores the old state if that fails, and only then notifies observers. The DAO and the
 * connection factory are transient and must be set from outside.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.Tuple;
import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.ldt.LDTCharset;
import de.brinotec.labconn2.commons.ldt.exporter.LDTReportExporter;
import de.brinotec.labconn2.commons.ldt.exporter.template.LD3ReportTemplate;
import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.Laboratory;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.Surgery;
import de.brinotec.labconn2.commons.serverapi.SurgeryClientServer;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;
import de.brinotec.labconn2.commons.updater.UpdateSite;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.OrderWizard;
import de.brinotec.labconn2.surgeryclient.model.filters.Eq;
import de.brinotec.labconn2.surgeryclient.model.filters.Lt;
import de.brinotec.labconn2.surgeryclient.model.observers.ObservableSimpleDataObjectSupport;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.persistence.SurgeryDAO;
import de.brinotec.labconn2.surgeryclient.serverconnector.ServerConnectionFactory;
import de.brinotec.labconn2.surgeryclient.ui.PasswordDialog;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Die Klasse repräsentiert die eigene Praxis (die Hauptpraxis der Datenbank)
 * mit ihren Einstellungen für Export, Zugriffsschutz, Laborserver und Schlüssel.
 * Sie verbindet die Praxis mit dem Laborserver: Schlüsselaustausch, Versand von
 * Aufträgen und Empfang von Befunden.
 */
public class CustomizedSurgery extends Surgery implements IdentifiedObservableSimpleDataObject<CustomizedSurgery> {

	private static final long serialVersionUID = -3022446455911480151L;
	private static final Logger LOGGER = Logger.getLogger(CustomizedSurgery.class);

	/**
	 * Database id. null means not persisted, and once it is set, setId refuses a different
	 * non-null value.
	 */
	private String id;

	/**
	 * Path of the file that exportReports appends LDT reports to.
	 */
	private String reportExportFile;
	private boolean addBoundariesAsValueText;
	private String userInterfacePassword;
	private String serverAddress;
	private String serverPassword;
	private String laboratoryAccountName;
	/**
	 * Age limit in days for stored reports. null turns archiving off in deleteOldReports.
	 */
	private Integer archivingThreshold;
	/**
	 * The surgery's own key pair: its public half is uploaded to the server, and its private half
	 * decrypts incoming reports.
	 */
	private KeyPair keyPair;
	/**
	 * Set after a successful upload, so ensurePublicKeyPublication does not upload again.
	 */
	private boolean publicKeyPublished;
	/**
	 * Key of the laboratory account, stored only after its checksum matched. While it is null,
	 * isKeyExchangeRequired is true and sendOrder refuses to send.
	 */
	private PublicKey laboratoryPublicKey;

	/**
	 * The transient collaborators are neither persisted nor serialized. readResolve rebuilds only
	 * the observer support, so the DAO and the connection factory stay null until they are set.
	 */
	@Transient
	private transient SurgeryDAO surgeryDAO;
	@Transient
	private transient ServerConnectionFactory serverConnectionFactory;
	@Transient
	private transient ObservableSimpleDataObjectSupport<CustomizedSurgery> observableSupport;

	/**
	 * Leaves all settings unset but still creates the observer support, which addObserver and
	 * fireChangedNotification rely on.
	 */
	public CustomizedSurgery() {
		initializeTransientFields();
	}

	/**
	 * Takes the governmental ids, name, address and lab customer id from a plain surgery and the
	 * settings from the arguments. No keys and no id are set.
	 */
	public CustomizedSurgery(Surgery from, String reportExportFile, boolean addBoundariesAsValueText,
			String userInterfacePassword, String serverAddress, String serverPassword,
			String laboratoryAccountName, Integer archivingThreshold) {
		this(from.getGovernmentalIds(), from.getName(), from.getAddress(), reportExportFile, addBoundariesAsValueText,
				userInterfacePassword, serverAddress, from.getLabCustomerId(), serverPassword, laboratoryAccountName,
				archivingThreshold);
	}

	/**
	 * Creates a new, not yet persisted surgery without keys.
	 */
	public CustomizedSurgery(List<String> governmentalIds, String name, Address address,
			String reportExportFile, boolean addBoundariesAsValueText, String userInterfacePassword,
			String serverAddress, String labCustomerId, String serverPassword,
			String laboratoryAccountName, Integer archivingThreshold) {
		super(governmentalIds, name, address, labCustomerId);
		this.reportExportFile = reportExportFile;
		this.addBoundariesAsValueText = addBoundariesAsValueText;
		this.userInterfacePassword = userInterfacePassword;
		this.serverAddress = serverAddress;
		this.serverPassword = serverPassword;
		this.laboratoryAccountName = laboratoryAccountName;
		this.archivingThreshold = archivingThreshold;

		initializeTransientFields();
	}

	/**
	 * Sets every editable setting within a single clone and commit cycle. If the commit fails, all
	 * settings return to their old values, and observers see one change, not eleven. Keys, the
	 * published flag and the id are left untouched.
	 */
	public void update(List<String> governmentalIds, String name, Address address, String reportExportFile,
			boolean addBoundariesAsValueText, String userInterfacePassword, String serverAddress,
			String labCustomerId, String serverPassword, String laboratoryAccountName,
			Integer archivingThreshold) throws Exception {
		CustomizedSurgery old = clone();
		setGovernmentalIds(governmentalIds);
		setName(name);
		setAddress(address);
		setReportExportFile(reportExportFile);
		setAddBoundariesAsValueText(addBoundariesAsValueText);
		setUserInterfacePassword(userInterfacePassword);
		setServerAddress(serverAddress);
		setLabCustomerId(labCustomerId);
		setServerPassword(serverPassword);
		setLaboratoryAccountName(laboratoryAccountName);
		setArchivingThreshold(archivingThreshold);
		commit(old);
	}

	/**
	 * A plain copy without settings and keys, e.g. for doctors of outgoing orders.
	 */
	public Surgery export() {
		// The ids list is copied into a new list (null stays null), so the plain surgery does not
		// share that list with this one.
		return new Surgery(getGovernmentalIds() == null ? null : new ArrayList<String>(getGovernmentalIds()),
				getName(), getAddress(), getLabCustomerId());
	}

	/**
	 * The doctor is stored by its own insert before it is returned. Failures of the insert
	 * propagate to the caller.
	 */
	public CustomizedDoctor registerDoctor(String governmentalId, String name, boolean active) throws Exception {
		CustomizedDoctor doctor = new CustomizedDoctor(governmentalId, name, this, active);
		doctor.insert();
		return doctor;
	}

	//---------------------------------------------
	// laboratory server
	//---------------------------------------------

	private SurgeryClientServer connect() throws MalformedURLException, Exception {
		// Every server operation passes through here and opens a connection with the stored
		// address, lab customer id and server password. Without a connection factory it throws
		// instead.
		if (getServerConnectionFactory() == null)
			throw new IllegalStateException("No server connection configured!");
		return getServerConnectionFactory().connectToServer(getServerAddress(), getLabCustomerId(), getServerPassword());
	}

	/**
	 * Creates the key pair of the surgery if necessary and uploads its public key
	 * once to the server.
	 */
	public void ensurePublicKeyPublication() throws MalformedURLException, Exception {
		// The early return allows at most one successful upload. A failed upload throws before the
		// flag is set, so the next call tries again.
		if (isPublicKeyPublished())
			return;
		// old is taken before the key is generated, so a failed commit restores the state from
		// before this call.
		CustomizedSurgery old = clone();
		if (keyPair == null)
			keyPair = Cryptographer.generateKeyPair();
		connect().uploadPublicKey(keyPair.getPublic());
		setPublicKeyPublished(true);
		commit(old);
	}

	public boolean isKeyExchangeRequired() {
		return getLaboratoryPublicKey() == null;
	}

	/**
	 * Fetches the public key of the laboratory account from the server and trusts it,
	 * if its checksum equals the given one (communicated by the laboratory).
	 * 
	 * @return whether the checksum matched
	 * @throws IllegalStateException if the laboratory has not published a key
	 */
	public boolean validateLaboratoryThroughKeyChecksum(String laboratoryAccountName, String checksum)
			throws MalformedURLException, IllegalArgumentException, IllegalStateException, Exception {
		// A missing laboratory key is an error, while a key with the wrong checksum only yields
		// false.
		PublicKey key = connect().getPublicKey(laboratoryAccountName);
		if (key == null)
			throw new IllegalStateException("No public key for laboratory " + laboratoryAccountName);
		// Both checksums are normalized first, so spacing and letter case typed by a user do not
		// matter.
		if (!normalizeChecksum(Cryptographer.getPrettyPrintedKeyChecksum(key)).equals(normalizeChecksum(checksum)))
			return false;
		// Only a matching key is stored, together with the account name it belongs to, in one
		// commit.
		CustomizedSurgery old = clone();
		setLaboratoryAccountName(laboratoryAccountName);
		setLaboratoryPublicKey(key);
		commit(old);
		return true;
	}

	private static String normalizeChecksum(String checksum) {
		// Drops all whitespace and lower-cases the rest, so " AB 12\tcd " becomes "ab12cd".
		return checksum.replaceAll("\\s", "").toLowerCase();
	}

	/**
	 * Encrypts the order with the laboratory's key and sends it to the laboratory account.
	 */
	public void sendOrder(Order order) throws Exception {
		// Without the laboratory's key the order is refused before any connection is opened.
		if (isKeyExchangeRequired())
			throw new IllegalStateException("No laboratory key to encrypt the order with!");
		// The order is encrypted for the stored laboratory key and addressed to the stored
		// laboratory account name.
		connect().sendMessage(getLaboratoryAccountName(), new Cryptographer().encrypt(order, getLaboratoryPublicKey()));
	}

	/**
	 * Downloads, decrypts and stores the unread reports of the server and marks
	 * each stored one read on the server.
	 * 
	 * @return the received reports, never <code>null</code>
	 */
	public List<CustomizedReport> updateReportsFromServer() {
		// The list exists before anything can fail, so connection errors still return an empty
		// list, never null.
		List<CustomizedReport> result = new ArrayList<CustomizedReport>();
		try {
			SurgeryClientServer server = connect();
			Cryptographer cryptographer = new Cryptographer();
			// Each message is handled on its own. A failure is logged, the message is not marked
			// read, and the remaining messages are still processed.
			for (Tuple<String, byte[]> message : server.downloadUnreadMessages()) {
				try {
					result.add(receiveReport((Report) cryptographer.decrypt(message.getSecond(), getKeyPair().getPrivate())));
					// Marking the message read comes only after receiveReport succeeded, so a
					// report that could not be stored stays unread on the server.
					server.markMessageRead(message.getFirst());
				} catch (Exception e) {
					LOGGER.error(Local.getMessage("exceptions.report.receive"), e);
				}
			}
		} catch (Exception e) {
			LOGGER.error(Local.getMessage("exceptions.report.download"), e);
		}
		return result;
	}

	/**
	 * Integrates the report into the stored report of the same order, or stores
	 * it as a new report of its doctor.
	 * 
	 * @throws IllegalArgumentException if the report's doctor is unknown or the
	 *             stored report of its order refuses the integration
	 */
	public CustomizedReport receiveReport(Report report) throws Exception {
		// Holds the refusal reason of the last stored report tried. It stays null when no report
		// of the order is stored.
		String knockOutReason = null;
		// Stored reports of the same order are tried in turn. The first one that accepts the
		// report integrates it and is returned.
		for (CustomizedReport stored : getSurgeryDAO().getReportAccess().restrict(new Eq("orderId", report.getOrderId())).getObjects()) {
			knockOutReason = stored.getIntegrationKnockOutReason(report);
			if (knockOutReason == null) {
				stored.integrate(report);
				return stored;
			}
		}
		// Reports of this order exist but all refused it: the report is rejected with the last
		// reason instead of being stored as a new report.
		if (knockOutReason != null)
			throw new IllegalArgumentException("Report of order " + report.getOrderId() + " not integrated: " + knockOutReason);
		// The doctor is matched by governmental id. A report without a doctor gives null here, and
		// an unmatched lookup ends in the exception below.
		String governmentalId = report.getDoctor() == null ? null : report.getDoctor().getGovernmentalId();
		CustomizedDoctor doctor = getSurgeryDAO().getDoctorAccess().restrict(new Eq("governmentalId", governmentalId)).getFirst();
		if (doctor == null)
			throw new IllegalArgumentException("Unknown doctor " + governmentalId + " of order " + report.getOrderId());
		// A new report is created and inserted only when no stored report of the order exists.
		CustomizedReport result = new CustomizedReport(report, doctor, null, null);
		result.insert();
		return result;
	}

	public UpdateSite establishUpdateSiteConnection() throws MalformedURLException, Exception {
		// The update site is reached with the same lab customer id and server password as the
		// laboratory server.
		return getServerConnectionFactory().connectToUpdateSite(getUpdateSiteAddress(), getLabCustomerId(), getServerPassword());
	}

	/**
	 * The update site is served under the address of the laboratory server.
	 */
	public String getUpdateSiteAddress() {
		return getServerAddress();
	}

	//---------------------------------------------
	// user interface operations
	//---------------------------------------------

	/**
	 * Lets the user create an order for one of the active doctors, stores it and
	 * sends it to the laboratory.
	 * 
	 * @throws IllegalStateException if there is no active doctor
	 */
	public void showNewOrderWizard(Component parent) {
		// Only active doctors are offered. If there are none, the wizard is not shown at all.
		List<CustomizedDoctor> activeDoctors = getSurgeryDAO().getDoctorAccess().restrict(OrderWizard.ACTIVE_DOCTOR_FILTER).getObjects();
		if (activeDoctors.isEmpty())
			throw new IllegalStateException(Local.getMessage("order.no.active.doctor"));
		OrderWizard wizard = new OrderWizard(parent, activeDoctors);
		wizard.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// run blocks until the wizard closes. A null created order ends the method without storing
		// or sending anything.
		wizard.run();
		CustomizedOrder order = wizard.getCreatedOrder();
		if (order == null)
			return;
		// The order is addressed to the configured laboratory account. The other two fields of the
		// Laboratory stay null.
		order.setLaboratory(new Laboratory(getLaboratoryAccountName(), null, null));
		// Failures are logged, not thrown. If the insert succeeded but sending failed, the order
		// stays stored without having been sent.
		try {
			// the order number the laboratory's reports refer to is the order's database id
			order.setOrderId(order.insert());
			order.send();
		} catch (Exception e) {
			LOGGER.error(Local.getMessage("exceptions.order.send", order.getDisplayIdString()), e);
		}
	}

	/**
	 * Asks for the user interface password, if one is set.
	 * 
	 * @return whether the user may access the user interface
	 */
	public boolean validateAccess(Component parent) {
		// An unset or empty password means the interface is not protected.
		if (!hasUserInterfacePassword())
			return true;
		PasswordDialog dialog = new PasswordDialog(parent, new DialogComponentValidator<String>() {
			@Override
			public boolean validate(String value) {
				// The entry must equal the stored password exactly, including case.
				return getUserInterfacePassword().equals(value);
			}
		});
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Any result other than OK_OPTION, for example a cancel, denies access.
		return dialog.run() == JOptionPane.OK_OPTION;
	}

	/**
	 * Appends the reports the laboratory has answered as LDT to the report export file and marks them exported.
	 * 
	 * @return whether the export succeeded
	 */
	public boolean exportReports(Set<CustomizedReport> reports) {
		List<CustomizedReport> sorted = new ArrayList<CustomizedReport>();
		for (CustomizedReport report : reports)
			if (report.getReportType() != null) // not yet answered by the laboratory: exported once it is
				sorted.add(report);
		// Sorting with the comparator gives the exported reports a fixed order instead of the
		// set's iteration order.
		Collections.sort(sorted, CoreBusinessObjectComparator.INSTANCE);
		try {
			// The template writes ISO-8859-1 and receives the setting for adding boundaries as
			// value text.
			LDTReportExporter exporter = new LDTReportExporter(new LD3ReportTemplate(LDTCharset.ISO_8859_1, getAddBoundariesAsValueText()));
			for (CustomizedReport report : sorted)
				exporter.appendReport(report);
			// The file is opened in append mode, so each export is added after the earlier ones
			// instead of replacing them.
			OutputStream os = new FileOutputStream(getReportExportFile(), true);
			try {
				exporter.export(os);
			} finally {
				os.close();
			}
			// The export date is set only after the file was written and closed, so a failed write
			// leaves the reports unmarked. All reports of one export share the same timestamp.
			Date now = new Date();
			for (CustomizedReport report : sorted)
				report.setExportedOn(now);
			return true;
		} catch (Exception e) {
			LOGGER.error(Local.getMessage("exceptions.report.export", getReportExportFile()), e);
			return false;
		}
	}

	/**
	 * Deletes the reports whose report date lies more than
	 * {@link #getArchivingThreshold()} days before today. Nothing is deleted
	 * without a threshold.
	 */
	public void deleteOldReports() {
		// Without a threshold or a DAO, archiving does nothing.
		if (getArchivingThreshold() == null || getSurgeryDAO() == null)
			return;
		try {
			// With a threshold of 30, the cutoff lies 30 days before today, and reports whose
			// report date is before it are deleted.
			Date threshold = Tools.date(-getArchivingThreshold()).getTime();
			for (CustomizedReport report : getSurgeryDAO().getReportAccess().restrict(new Lt("reportDate", threshold)).getObjects())
				report.delete();
		} catch (Exception e) {
			LOGGER.error(Local.getMessage("exceptions.report.archiving"), e);
		}
	}

	//---------------------------------------------
	// IdentifiedObservableSimpleDataObject
	//---------------------------------------------

	@Override
	public void commit(CustomizedSurgery old) throws Exception {
		// Only a surgery with an id can be committed.
		if (!isPersisted())
			throw new IllegalStateException("Cannot commit on uninserted object!");
		try {
			// If the database update fails, the object in memory is set back to old before the
			// exception is rethrown. Observers are told only after a success.
			getSurgeryDAO().surgeryUpdated(this, old);
		} catch (Exception e) {
			restore(old);
			throw e;
		}
		fireChangedNotification(old);
	}

	/**
	 * The main surgery is inserted along with the database.
	 */
	@Override
	public String insert() throws Exception {
		// Always throws: the main surgery comes into being with the database itself.
		throw new UnsupportedOperationException("The surgery is inserted by the database adapter!");
	}

	@Override
	public void delete() throws IllegalStateException, Exception {
		// Always throws, whatever the state. isDeletable returns false to match.
		throw new IllegalStateException("The surgery cannot be deleted!");
	}

	@Override
	public boolean isDeletable() {
		return false;
	}

	@Override
	public void setDatabaseAccess(LazyDatabaseAccess<CustomizedSurgery> access) {
		// there is no database access for surgeries
	}

	@Override
	public CustomizedSurgery clone() {
		// The ids list is copied, and the keys and the published flag are set afterwards because
		// the constructor takes no parameters for them. The clone gets its own empty observer
		// support.
		CustomizedSurgery result = new CustomizedSurgery(
				getGovernmentalIds() == null ? null : new ArrayList<String>(getGovernmentalIds()), getName(),
				getAddress(), getReportExportFile(), getAddBoundariesAsValueText(), getUserInterfacePassword(),
				getServerAddress(), getLabCustomerId(), getServerPassword(), getLaboratoryAccountName(),
				getArchivingThreshold());
		result.setKeyPair(getKeyPair());
		result.setPublicKeyPublished(isPublicKeyPublished());
		result.setLaboratoryPublicKey(getLaboratoryPublicKey());
		// The id is copied as well, so the clone counts as persisted whenever this object does.
		result.setId(getId());
		return result;
	}

	@Override
	public void restore(CustomizedSurgery from) {
		// A surgery without an id may restore from any copy, a persisted one only from a copy with
		// its own id. The id itself is never changed here.
		if (getId() != null && !getId().equals(from.getId()))
			throw new IllegalArgumentException("Cannot restore from an object with different database id!");
		setGovernmentalIds(from.getGovernmentalIds());
		setName(from.getName());
		setAddress(from.getAddress());
		setLabCustomerId(from.getLabCustomerId());
		setReportExportFile(from.getReportExportFile());
		setAddBoundariesAsValueText(from.getAddBoundariesAsValueText());
		setUserInterfacePassword(from.getUserInterfacePassword());
		setServerAddress(from.getServerAddress());
		setServerPassword(from.getServerPassword());
		setLaboratoryAccountName(from.getLaboratoryAccountName());
		setArchivingThreshold(from.getArchivingThreshold());
		// Keys and the published flag are restored too, so a failed commit in
		// ensurePublicKeyPublication also drops the flag it had set.
		setKeyPair(from.getKeyPair());
		setPublicKeyPublished(from.isPublicKeyPublished());
		setLaboratoryPublicKey(from.getLaboratoryPublicKey());
	}

	@Override
	public void addObserver(SimpleDataObjectObserver<? super CustomizedSurgery> observer) {
		observableSupport.addObserver(observer);
	}

	@Override
	public void removeObserver(SimpleDataObjectObserver<? super CustomizedSurgery> observer) {
		observableSupport.removeObserver(observer);
	}

	@Override
	public Set<SimpleDataObjectObserver<? super CustomizedSurgery>> getObservers() {
		return observableSupport.getObservers();
	}

	@Override
	public void fireChangedNotification(CustomizedSurgery old) {
		observableSupport.fireChangedNotification(this, old);
	}

	/**
	 * Java serialization calls readResolve after reading the object. The transient observer
	 * support is null at that point, so it is recreated and this object is returned.
	 */
	public Object readResolve() throws ObjectStreamException {
		initializeTransientFields();
		return this;
	}

	/**
	 * Creates only the observer support. The DAO and the connection factory are left for the
	 * caller to set.
	 */
	private void initializeTransientFields() {
		observableSupport = new ObservableSimpleDataObjectSupport<CustomizedSurgery>();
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
	public void setId(String id) {
		// null or the same id is always accepted, and only a different non-null id on a persisted
		// object is refused. For example, "7" to "8" throws, while "7" to null unpersists the
		// object.
		if (isPersisted() && id != null && !getId().equals(id))
			throw new IllegalArgumentException("Cannot change database id!");
		this.id = id;
	}

	//---------------------------------------------
	// properties
	//---------------------------------------------

	public SurgeryDAO getSurgeryDAO() {
		return surgeryDAO;
	}

	public void setSurgeryDAO(SurgeryDAO surgeryDAO) {
		this.surgeryDAO = surgeryDAO;
	}

	public ServerConnectionFactory getServerConnectionFactory() {
		return serverConnectionFactory;
	}

	public void setServerConnectionFactory(ServerConnectionFactory serverConnectionFactory) {
		this.serverConnectionFactory = serverConnectionFactory;
	}

	public String getReportExportFile() {
		return reportExportFile;
	}

	public void setReportExportFile(String reportExportFile) {
		this.reportExportFile = reportExportFile;
	}

	public boolean getAddBoundariesAsValueText() {
		return addBoundariesAsValueText;
	}

	public void setAddBoundariesAsValueText(boolean addBoundariesAsValueText) {
		this.addBoundariesAsValueText = addBoundariesAsValueText;
	}

	public boolean hasUserInterfacePassword() {
		// An empty string counts as no password, just like null.
		return userInterfacePassword != null && !userInterfacePassword.isEmpty();
	}

	public String getUserInterfacePassword() {
		return userInterfacePassword;
	}

	public void setUserInterfacePassword(String userInterfacePassword) {
		this.userInterfacePassword = userInterfacePassword;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	public String getLaboratoryAccountName() {
		return laboratoryAccountName;
	}

	public void setLaboratoryAccountName(String laboratoryAccountName) {
		this.laboratoryAccountName = laboratoryAccountName;
	}

	public Integer getArchivingThreshold() {
		return archivingThreshold;
	}

	public void setArchivingThreshold(Integer archivingThreshold) {
		this.archivingThreshold = archivingThreshold;
	}

	public KeyPair getKeyPair() {
		return keyPair;
	}

	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public boolean isPublicKeyPublished() {
		return publicKeyPublished;
	}

	public void setPublicKeyPublished(boolean publicKeyPublished) {
		this.publicKeyPublished = publicKeyPublished;
	}

	public PublicKey getLaboratoryPublicKey() {
		return laboratoryPublicKey;
	}

	public void setLaboratoryPublicKey(PublicKey laboratoryPublicKey) {
		this.laboratoryPublicKey = laboratoryPublicKey;
	}
}
