/*
 * Enumerates gender categories by single-digit codes "0" to "6", each with a localization key for
 * its display text.
 */
package de.brinotec.labconn2.commons.model;

import de.brinotec.labconn2.commons.localization.LocalizedEnum;

public enum Gender implements LocalizedEnum {

    UNKNOWN("0", "Gender.UNKNOWN"),
    MALE("1", "Gender.MALE"),
    FEMALE("2", "Gender.FEMALE"),
    CHILD("3", "Gender.CHILD"),
    MALE_CHILD("4", "Gender.MALE_CHILD"),
    FEMALE_CHILD("5", "Gender.FEMALE_CHILD"),
    ANIMAL("6", "Gender.ANIMAL");

    /**
     * Scans the constants for the matching code; "4" gives MALE_CHILD, while null, "7" or any
     * other unlisted code returns null, so callers must handle null.
     */
    public static Gender from(String code) {
        if(code != null) {
            for (Gender b : Gender.values()) {
                if (code.equalsIgnoreCase(b.code)) {
                    return b;
                }
            }
        }
        return null;
    }

    private String code;
    private String localizationId;

    public String getCode() {
        return code;
    }

	@Override
	public String getLocalizationId() {
		return localizationId;
	}

	private Gender(String code, String localizationId) {
        this.code = code;
        this.localizationId = localizationId;
    }
}
