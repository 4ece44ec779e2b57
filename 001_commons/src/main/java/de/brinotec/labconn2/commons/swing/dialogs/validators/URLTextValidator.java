package de.brinotec.labconn2.commons.swing.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;

public class URLTextValidator implements DialogComponentValidator<String> {

	@Override
	public boolean validate(String value) {
		// Requires a scheme, then "://", then at least one character that is not a slash.
		return (value != null) && value.matches("^[^/]+://[^/]+.*$");
	}

}
