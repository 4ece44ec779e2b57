/*
 * Edits an archiving threshold as a combo box of preset day counts (7, 14, 30, 90, held as
 * strings) plus an automatic-deletion checkbox. The group's value encodes the checkbox: the parsed
 * number when it is ticked, null when it is not.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.swing.dialogs.CheckBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledComboBoxWithUnitDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.IntegerValueValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.PlainPositiveNumberValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

public class ArchivingThresholdDialogComponentGroup extends DialogComponentGroup<Integer> {

	private static final long serialVersionUID = 2010456402202236693L;

	private final Integer DEFAULT_ARCHIVING_THRESHOLD = 14;
	private final Integer[] PREDEFINED_VALUES = { 7, 14, 30, 90 };
	
	private LabeledComboBoxWithUnitDialogComponent<String> archivingThreshold;
	private CheckBoxDialogComponent activateAutomaticDeletion;
	
	public ArchivingThresholdDialogComponentGroup(CustomizedSurgery surgery) {
		super(Local.getMessage("surgery.archiving.threshold.title"));
		String[] predefinedValueStrings = new String[PREDEFINED_VALUES.length];
		for (int i = 0; i < PREDEFINED_VALUES.length; i++) {
			predefinedValueStrings[i] = PREDEFINED_VALUES[i].toString();
		}
		// Without a surgery the default 14 counts as a set value, so the checkbox starts ticked. A
		// surgery whose threshold is null shows 14 but starts unticked, and one with 30 shows 30
		// ticked.
		Integer currentArchivingThreshold;
		if (surgery != null) {
			currentArchivingThreshold = surgery.getArchivingThreshold();
		} else {
			currentArchivingThreshold = DEFAULT_ARCHIVING_THRESHOLD;
		}
		String displayArchivingThreshold = (currentArchivingThreshold == null) ? DEFAULT_ARCHIVING_THRESHOLD.toString() : currentArchivingThreshold.toString();
		this.add(this.archivingThreshold = new LabeledComboBoxWithUnitDialogComponent<String>(Local.getMessage("surgery.archiving.threshold"), predefinedValueStrings, displayArchivingThreshold, Local.getMessage("surgery.archiving.threshold.unit"), true));
		this.archivingThreshold.addValidator(new PlainPositiveNumberValidator());
		this.archivingThreshold.addValidator(new IntegerValueValidator());
		this.add(this.activateAutomaticDeletion = new CheckBoxDialogComponent(Local.getMessage("surgery.archiving.automatic.deletion"), currentArchivingThreshold != null));
	}

	@Override
	public Integer getValue() {
		if (this.activateAutomaticDeletion.getValue()) {
			// Parses the combo text, so "30" yields 30; when the box is unticked the text is not
			// read at all, whatever it holds.
			return Integer.parseInt(this.archivingThreshold.getValue());
		} else {
			return null;
		}
	}
}
