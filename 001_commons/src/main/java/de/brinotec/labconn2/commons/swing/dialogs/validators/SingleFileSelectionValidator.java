package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

import java.io.File;
import java.util.List;

/**
 * Eine Liste von Files ist dann gültig, wenn genau ein Element enthalten ist.
 * 
 */
public class SingleFileSelectionValidator implements DialogComponentValidator<List<File>> {

	@Override
	public boolean validate(List<File> value) {
		// Requires exactly one entry, which may be null or missing on disk. The list must not be
		// null.
		return value.size() == 1;
	}

}
