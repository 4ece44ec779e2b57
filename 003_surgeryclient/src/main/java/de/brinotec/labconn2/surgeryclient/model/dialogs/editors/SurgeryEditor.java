/*
 * Multi-page configuration dialog for a CustomizedSurgery, with pages for basics and doctors, IT,
 * laboratory, security and key registration. Each input group is built from the surgery, and five
 * of them are kept in fields. doSubmitAction reads those five back and passes all their values to
 * one update call, followed by deleteOldReports. The registration page shows key checksums in both
 * directions and has a button that runs the laboratory key validation wizard on the same surgery
 * object, then refreshes the shown laboratory checksum.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.editors;

import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.swing.dialogs.DialogPage;
import de.brinotec.labconn2.commons.swing.dialogs.MultiPageDialog;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.ArchivingThresholdDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.DoctorManagementDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.ITInformationDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.KeyChecksumDisplayDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.LaboratoryInformationDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.SurgeryInformationDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.SurgeryUIPasswordDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.LaboratoryKeyValidationWizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * Dialog for surgery information editing.
 */
public class SurgeryEditor extends MultiPageDialog {
	private static final long serialVersionUID = 1469055266308227279L;
	private static final Logger LOGGER = Logger.getLogger(SurgeryEditor.class);

	/**
	 * The object being edited. It is handed to every group and to the wizard, update writes into
	 * it directly, and getSurgery returns this same instance.
	 */
	private CustomizedSurgery surgery;

	private SurgeryInformationDialogComponentGroup surgeryInformation;
	private SurgeryUIPasswordDialogComponentGroup surgeryUIPassword;
	private ITInformationDialogComponentGroup itInformation;
	private ArchivingThresholdDialogComponentGroup archivingThreshold;
	private LaboratoryInformationDialogComponentGroup serverInformation;

	public SurgeryEditor(Component parent, CustomizedSurgery surgery) {
		super(parent, Local.getMessage("config.dialog.title"));
		// Set before pack, so pack sizes the dialog from this preferred size.
		this.setPreferredSize(new Dimension(550, 500));

		this.surgery = surgery;

		DialogPage basics = new DialogPage(Local.getMessage("surgery.info.and.doctors"));
		basics.add(surgeryInformation = new SurgeryInformationDialogComponentGroup(surgery));
		// Gets this dialog as well as the surgery. It is not kept in a field, so doSubmitAction
		// reads nothing back from it.
		basics.add(new DoctorManagementDialogComponentGroup(surgery, this));
		add(basics);

		DialogPage it = new DialogPage(Local.getMessage("surgery.it"));
		it.add(itInformation = new ITInformationDialogComponentGroup(surgery));
		it.add(archivingThreshold = new ArchivingThresholdDialogComponentGroup(surgery));
		add(it);

		DialogPage laboratory = new DialogPage(Local.getMessage("surgery.laboratory.information"));
		laboratory.add(serverInformation = new LaboratoryInformationDialogComponentGroup(surgery));
		add(laboratory);

		DialogPage security = new DialogPage(Local.getMessage("surgery.security"));
		security.add(surgeryUIPassword = new SurgeryUIPasswordDialogComponentGroup(surgery));
		add(security);

		DialogPage registration = new DialogPage(Local.getMessage("key.exchange.dialog.title"));
		// Until a laboratory key is known, an empty string is shown in place of a checksum.
		String labChecksum = surgery.getLaboratoryPublicKey() == null ? "" : Cryptographer
				.getPrettyPrintedKeyChecksum(surgery.getLaboratoryPublicKey());
		// Declared final so the anonymous listener below can update its checksum after the wizard.
		final KeyChecksumDisplayDialogComponentGroup lab2surgery = new KeyChecksumDisplayDialogComponentGroup(
				Local.getMessage("key.exchange.lab2surgery.title"),
				Local.getMessage("key.exchange.lab2surgery.desc"), surgery.getLaboratoryAccountName(),
				labChecksum);
		lab2surgery.add(Box.createVerticalStrut(10));
		JButton registerNow = new JButton(Local.getMessage("key.exchange.lab2surgery.action"));
		registerNow.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The wizard gets this editor as parent and the live surgery object. After run
				// returns, the checksum is recomputed from the surgery, so a key stored by the
				// wizard shows up in the display.
				LaboratoryKeyValidationWizard wiz = new LaboratoryKeyValidationWizard(SurgeryEditor.this,
						SurgeryEditor.this.surgery);
				wiz.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				wiz.run();
				String labChecksum = surgery.getLaboratoryPublicKey() == null ? "" : Cryptographer
						.getPrettyPrintedKeyChecksum(surgery.getLaboratoryPublicKey());
				// refresh the laboratory key checksum display after the wizard
				lab2surgery.setKeyChecksumInformation(surgery.getLaboratoryAccountName(), labChecksum);
				// Calls hasValidValue again now that the wizard may have changed the surgery, then
				// repaints the dialog.
				SurgeryEditor.this.hasValidValue();
				SurgeryEditor.this.repaint();
			}
		});
		lab2surgery.add(registerNow);
		registration.add(lab2surgery);
		// Stays null when the surgery has no key pair yet, and is passed as is to the display
		// group.
		String checksum = null;
		if (surgery.getKeyPair() != null)
			checksum = Cryptographer.getPrettyPrintedKeyChecksum(surgery.getKeyPair().getPublic());
		registration.add(new KeyChecksumDisplayDialogComponentGroup(Local
				.getMessage("key.exchange.surgery2lab.title"), Local
				.getMessage("key.exchange.surgery2lab.desc"), surgery.getLabCustomerId(), checksum));
		add(registration);

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * returns the edited surgery object
	 * 
	 * @return the surgery
	 */
	public CustomizedSurgery getSurgery() {
		return surgery;
	}

	@Override
	public boolean doSubmitAction() {
		try {
			// All values are read before update, so an exception from any getValue ends in the
			// catch block before the surgery is touched.
			CustomizedSurgery info = surgeryInformation.getValue();
			CustomizedSurgery server = serverInformation.getValue();
			CustomizedSurgery itInfo = itInformation.getValue();
			Integer threshold = archivingThreshold.getValue();
			// One call sets ids, name, address, export file and boundary option, UI password,
			// server address, customer id, server password, laboratory account name and archiving
			// threshold, taken from the five stored groups.
			surgery.update(info.getGovernmentalIds(), info.getName(), info.getAddress(),
					itInfo.getReportExportFile(), itInfo.getAddBoundariesAsValueText(),
					surgeryUIPassword.getValue(), server.getServerAddress(), server.getLabCustomerId(),
					server.getServerPassword(), server.getLaboratoryAccountName(), threshold);
			// Called only once update has returned without an exception. A failure in either call
			// is logged and reported as false.
			surgery.deleteOldReports();
			return true;
		} catch (Exception ex) {
			LOGGER.error(Local.getMessage("surgery.edit.failed"), ex);
			return false;
		}
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
