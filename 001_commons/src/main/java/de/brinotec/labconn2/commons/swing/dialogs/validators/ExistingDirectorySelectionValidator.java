/*
 * Accepts a non-null list only if no entry is null and each entry exists as a directory; an empty
 * list passes.
 */
package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

import java.io.File;
import java.util.List;

/**
 * Alles in einem Value-Objekt muss ein existierendes Verzeichnis repräsentieren.
 * 
 */
public class ExistingDirectorySelectionValidator implements DialogComponentValidator<List<File>> {

	@Override
	public boolean validate(List<File> value) {
		if (value == null) {
			return false;
		}
		boolean valid = true;
		for (File dir : value) {
			if (dir == null) {
				return false;
			} else {
				// With &= the loop keeps scanning after a failing entry, but a single false makes
				// the whole result false.
				valid &= dir.exists() && dir.isDirectory();
			}
		}
		return valid;
	}

}
