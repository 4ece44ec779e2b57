/*
 * Enumerates the insurant types by codes "1", "3" and "5", each with a localization key for
 * display.
 */
package de.brinotec.labconn2.commons.model;

import de.brinotec.labconn2.commons.localization.LocalizedEnum;

public enum InsurantType implements LocalizedEnum {

    MEMBER("1", "InsurantType.MEMBER"),
    DEPENDENT("3", "InsurantType.DEPENDENT"),
    RETIREE("5", "InsurantType.RETIREE");

    /**
     * Matches the code against each constant, ignoring case; "2", "4" or null all return null.
     */
    public static InsurantType from(String code) {
        if(code != null) {
            for (InsurantType b : InsurantType.values()) {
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

	private InsurantType(String code, String localizationId) {
        this.code = code;
        this.localizationId = localizationId;
    }
}
