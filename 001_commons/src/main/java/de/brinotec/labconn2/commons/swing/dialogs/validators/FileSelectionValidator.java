package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

import java.io.File;
import java.util.List;

/**
 * Eine Liste von Files ist dann gültig, wenn kein Element der Liste null ist und jedes Element
 * entweder nicht existiert oder eine Datei ist.
 * 
 */
public class FileSelectionValidator implements DialogComponentValidator<List<File>> {

	@Override
	public boolean validate(List<File> value) {
		if (value == null) {
			return false;
		}
		boolean valid = true;
		for (File file : value) {
			if (file == null) {
				return false;
			} else {
				// A path that does not exist yet passes, but an existing directory fails. A null
				// entry fails and an empty list passes.
				valid &= (!file.exists()) || file.isFile();
			}
		}
		return valid;
	}

}
