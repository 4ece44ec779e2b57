/*
 * Symbols that rate a value against its bounds, from "--" through "++", plus "!" for conspicuous.
 */
package de.brinotec.labconn2.commons.model;

public enum BoundaryValueIndicator {
	
    VERY_LOW("--"),
    LOW("-"),
    HIGH("+"),
    VERY_HIGH("++"),
    CONSPICUOUS("!");

    /**
     * Returns the constant whose symbol matches the code; null or an unmatched code such as "+++"
     * returns null.
     */
    public static BoundaryValueIndicator from(String code) {
    	if(code != null) {
            for (BoundaryValueIndicator b : BoundaryValueIndicator.values()) {
                if (code.equalsIgnoreCase(b.code)) {
                    return b;
                }
            }
    	}
        return null;
    }

    private String code;

    public String getCode() {
        return code;
    }

    private BoundaryValueIndicator(String code) {
    	this.code = code;
    }
}
