/*
 * Enumerates order reasons by codes "1", "2" and "4".
 */
package de.brinotec.labconn2.commons.model;

public enum OrderReason {

    CURATIVE("1"),
    PREVENTIVE("2"),
    ATTENDING_DOCTOR("4");

    /**
     * Returns the constant for a code; "3", any other unlisted code, or null gives null.
     */
    public static OrderReason from(String code) {
        if(code != null) {
            for (OrderReason b : OrderReason.values()) {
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

    private OrderReason(String code) {
        this.code = code;
    }
}
