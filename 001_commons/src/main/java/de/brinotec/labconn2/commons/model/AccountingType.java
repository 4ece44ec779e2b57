/*
 * Enumerates the accounting types, each pairing a one-letter code with a localization key for its
 * display text.
 */
package de.brinotec.labconn2.commons.model;

import de.brinotec.labconn2.commons.localization.LocalizedEnum;

public enum AccountingType implements LocalizedEnum {

    INSURANCE("K", "AccountingType.INSURANCE"),
    PRIVATE("P", "AccountingType.PRIVATE"),
    OTHER("X", "AccountingType.OTHER"),
    SENDER("E", "AccountingType.SENDER");

    /**
     * Maps a code to its constant by a linear scan that ignores case, so "k" and "K" both give
     * INSURANCE; null or an unknown code yields null.
     */
    public static AccountingType from(String code) {
        if(code != null) {
            for (AccountingType b : AccountingType.values()) {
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

	private AccountingType(String code, String localizationId) {
        this.code = code;
        this.localizationId = localizationId;
    }
}
