/*
 * Looks up texts in the messages-commons resource bundle for the default locale and fills their
 * placeholders through String.format.
 */
package de.brinotec.labconn2.commons.localization;

import java.util.Locale;
import java.util.ResourceBundle;

public class Local {

	public static final ResourceBundle MESSAGES = ResourceBundle.getBundle("messages-commons", Locale.getDefault());
	
	public static String getMessage(String key, Object ... args) {
		return String.format(MESSAGES.getString(key), args);
	}
	
}
