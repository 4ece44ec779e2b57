/*
 * Accepts a non-null list of paths with no null entry whose parents exist; the path itself may be
 * missing.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

import java.io.File;
import java.util.List;

public class ExistingParentPathSelectionValidator implements DialogComponentValidator<List<File>> {

	@Override
	public boolean validate(List<File> value) {
		if (value == null) {
			return false;
		}
		boolean valid = true;
		for (File path : value) {
			if (path == null) {
				return false;
			} else {
				File parent = path.getParentFile();
				// A path with no parent, such as a bare relative name, is not checked and counts
				// as valid.
				if (parent != null) {
					valid &= parent.exists();
				}
			}
		}
		return valid;
	}

}
