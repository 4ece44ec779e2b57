/*
 * Enumerates pricing rules by codes "1" to "5", each with a localization key for display; both
 * insurance beans hold one.
 */
package de.brinotec.labconn2.commons.model;

import de.brinotec.labconn2.commons.localization.LocalizedEnum;

public enum PricingRule implements LocalizedEnum {

    BMAE("1", "PricingRule.BMAE"),
    EGO("2", "PricingRule.EGO"),
    GOAE96("3", "PricingRule.GOAE96"),
    BG("4", "PricingRule.BG"),
    GOAE88("5", "PricingRule.GOAE88");

    /**
     * Linear scan that ignores case; "3" yields GOAE96, while null or a code outside "1" to "5"
     * returns null.
     */
    public static PricingRule from(String code) {
        if(code != null) {
            for (PricingRule b : PricingRule.values()) {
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

	private PricingRule(String code, String localizationId) {
        this.code = code;
        this.localizationId = localizationId;
    }
}
