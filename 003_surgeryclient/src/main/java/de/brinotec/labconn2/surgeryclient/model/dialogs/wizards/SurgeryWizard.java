/*
 * Multi-page setup dialog that gathers what is needed to create a surgery: general details and
 * doctors, IT settings with an archiving threshold, laboratory server access and a UI password,
 * plus a welcome page from createWelcomePage. On submit, the values of these groups are merged
 * into one new CustomizedSurgery, and every doctor from the management group is rebuilt to point
 * at that surgery. The results are kept in fields and read afterwards through getCreatedSurgery
 * and getCreatedDoctors.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.wizards;

import de.brinotec.labconn2.commons.swing.JMultiLineLabel;
import de.brinotec.labconn2.commons.swing.dialogs.DialogPage;
import de.brinotec.labconn2.commons.swing.dialogs.MultiPageWizard;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.ArchivingThresholdDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.DoctorManagementDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.ITInformationDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.LaboratoryInformationDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.SurgeryInformationDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.SurgeryUIPasswordDialogComponentGroup;

import java.util.List;

import javax.swing.BorderFactory;

public class SurgeryWizard extends MultiPageWizard {

	private static final long serialVersionUID = 4339409110364519280L;
	
	private SurgeryInformationDialogComponentGroup surgeryInformation;
	private DoctorManagementDialogComponentGroup doctorManager;
	private SurgeryUIPasswordDialogComponentGroup surgeryUIPassword;
	private ITInformationDialogComponentGroup itInformation;
	private ArchivingThresholdDialogComponentGroup archivingThreshold;
	private LaboratoryInformationDialogComponentGroup serverInformation;
	
	/**
	 * Both stay null until doSubmitAction runs, so the getters return null after a cancel.
	 */
	private CustomizedSurgery createdSurgery = null;
	private List<CustomizedDoctor> createdDoctors = null;

	public SurgeryWizard() {
		super(null, Local.getMessage("config.dialog.title"));

		DialogPage basics = new DialogPage(Local.getMessage("surgery.info.and.doctors"));
		basics.add(surgeryInformation = new SurgeryInformationDialogComponentGroup(null));
		basics.add(doctorManager = new DoctorManagementDialogComponentGroup(null, null));
		add(basics);
		
		DialogPage it = new DialogPage(Local.getMessage("surgery.it"));
		it.add(itInformation = new ITInformationDialogComponentGroup(null));
		it.add(archivingThreshold = new ArchivingThresholdDialogComponentGroup(null));
		add(it);
		
		DialogPage laboratory = new DialogPage(Local.getMessage("surgery.laboratory.information"));
		// Seeds the laboratory page with a default server address and account name; the remaining
		// surgery fields are left null, empty or false.
		CustomizedSurgery defaultValues = new CustomizedSurgery(null, null, null, null, false, null, "http://lab-server.example/LabConn2-Server/scc", "", "", "DEMOLAB", null);
		laboratory.add(serverInformation = new LaboratoryInformationDialogComponentGroup(defaultValues));
		add(laboratory);

		DialogPage security = new DialogPage(Local.getMessage("surgery.security"));
		security.add(surgeryUIPassword = new SurgeryUIPasswordDialogComponentGroup(null));
		add(security);

		pack();
		
		setLocationRelativeTo(null);
	}
	
	@Override
	protected DialogPage createWelcomePage() {
		DialogPage welcomePage = new DialogPage(Local.getMessage("surgery.create.welcome.title"));
		// The empty border insets the welcome text by 10 pixels on each side, and the label is
		// given a width of 350.
		welcomePage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		welcomePage.add(new JMultiLineLabel(Local.getMessage("surgery.create.welcome"), 350));
		return welcomePage;
	}
	
	@Override
	public boolean doSubmitAction() {
		CustomizedSurgery info = surgeryInformation.getValue();
		CustomizedSurgery server = serverInformation.getValue();
		CustomizedSurgery itInfo = itInformation.getValue();
		Integer threshold = archivingThreshold.getValue();
		
		// Arguments follow the constructor's order: governmental ids, name and address from the
		// surgery page; export file and boundary flag from the IT page; then UI password, server
		// address, customer id, server password, account name and threshold.
		createdSurgery = new CustomizedSurgery(
				info.getGovernmentalIds(),
				info.getName(),
				info.getAddress(),
				itInfo.getReportExportFile(),
				itInfo.getAddBoundariesAsValueText(),
				surgeryUIPassword.getValue(),
				server.getServerAddress(),
				server.getLabCustomerId(),
				server.getServerPassword(),
				server.getLaboratoryAccountName(),
				threshold
		);
		createdDoctors = doctorManager.getValue();
		// The index loop with set replaces each entry in place in the list returned by the
		// management group, keeping its order; each copy keeps id, name and active flag but is
		// linked to the new surgery.
		for(int i = 0; i < createdDoctors.size(); i++) {
			CustomizedDoctor doctorData = createdDoctors.get(i);
			createdDoctors.set(i, new CustomizedDoctor(doctorData.getGovernmentalId(), doctorData.getName(), createdSurgery, doctorData.isActive()));
		}
		
		return true;
	}
	
	public CustomizedSurgery getCreatedSurgery() {
		return createdSurgery;
	}
	
	public List<CustomizedDoctor> getCreatedDoctors() {
		return createdDoctors;
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
