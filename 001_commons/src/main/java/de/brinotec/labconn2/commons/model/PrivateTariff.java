/*
 * Enumerates the private tariffs by codes "1" to "3", each with a localization key for its display
 * text.
 */
package de.brinotec.labconn2.commons.model;

import de.brinotec.labconn2.commons.localization.LocalizedEnum;

public enum PrivateTariff implements LocalizedEnum {

    PRIVATE("1", "PrivateTariff.PRIVATE"),
    POSTB("2", "PrivateTariff.POSTB"),
    KVB("3", "PrivateTariff.KVB");

    /**
     * Looks the code up among the three constants, ignoring case; "2" gives POSTB, while null or
     * any other code returns null, so callers must check.
     */
    public static PrivateTariff from(String code) {
        if(code != null) {
            for (PrivateTariff b : PrivateTariff.values()) {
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

	private PrivateTariff(String code, String localizationId) {
        this.code = code;
        this.localizationId = localizationId;
    }
}
