/*
 * Edits a surgery's report export file, chosen as exactly one file, together with a flag for
 * adding boundaries as value text, and packs both into a new CustomizedSurgery.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.swing.dialogs.CheckBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.FileSelectionDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.ExistingParentPathSelectionValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.FileSelectionValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.SingleFileSelectionValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

import java.io.File;

import javax.swing.JFileChooser;

public class ITInformationDialogComponentGroup extends DialogComponentGroup<CustomizedSurgery> {

	private static final long serialVersionUID = 3141591056991478439L;
	
	private FileSelectionDialogComponent exportPath;
	private CheckBoxDialogComponent addBoundariesAsValueText;
	
	public ITInformationDialogComponentGroup(CustomizedSurgery surgery) {
		super(Local.getMessage("surgery.it.title"));
		// Without a surgery the file chooser starts with no preset file, and the checkbox below
		// starts unticked.
		File currentExportPath = (surgery != null) ? new File(surgery.getReportExportFile()) : null;
		this.add(this.exportPath = new FileSelectionDialogComponent(Local.getMessage("surgery.it.exportpath"), Local.getMessage("surgery.it.exportpath.choose"), Local.getMessage("dialog.select"), currentExportPath));
		// No all-files filter, files only and no multi-selection; three validators then check the
		// selection.
		this.exportPath.setAcceptAllFileFilterUsed(false);
		this.exportPath.setFileSelectionMode(JFileChooser.FILES_ONLY);
		this.exportPath.setMultiSelectionEnabled(false);
		this.exportPath.addValidator(new FileSelectionValidator());
		this.exportPath.addValidator(new ExistingParentPathSelectionValidator());
		this.exportPath.addValidator(new SingleFileSelectionValidator());
		this.add(this.addBoundariesAsValueText = new CheckBoxDialogComponent(Local.getMessage("surgery.it.boundaries.as.valueText"), (surgery != null) ? surgery.getAddBoundariesAsValueText() : false));
	}

	@Override
	public CustomizedSurgery getValue() {
		// Takes the absolute path of the first selected file, so at least one must be selected.
		// Every other CustomizedSurgery argument is null, which makes the result a carrier for
		// these two settings only.
		return new CustomizedSurgery(null, null, null, this.exportPath.getValue().get(0).getAbsolutePath(), this.addBoundariesAsValueText.getValue(), null, null, null, null, null, null);
	}
}
