package de.brinotec.labconn2.commons.localization;

/**
 * Implemented by the model enums here to give each constant the key of its display text.
 */
public interface LocalizedEnum {

	public String getLocalizationId();
}
