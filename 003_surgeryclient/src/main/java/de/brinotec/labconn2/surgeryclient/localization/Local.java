package de.brinotec.labconn2.surgeryclient.localization;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is a central point for all messages that is shown at the UI.
 * All messages are taken from the resource bundle {@code messages-surgeryclient}.
 */


public class Local {
	public static final ResourceBundle MESSAGES = ResourceBundle.getBundle(
			"messages-surgeryclient", Locale.getDefault());

	/**
	 * Looks up the pattern for the key and fills it via String.format. A missing key throws
	 * MissingResourceException, and a placeholder without an argument throws a format exception.
	 */
	public static String getMessage(String key, Object... args) {
		return String.format(MESSAGES.getString(key), args);
	}
	
	
}
