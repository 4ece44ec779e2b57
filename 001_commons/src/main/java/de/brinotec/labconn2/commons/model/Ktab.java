/*
 * Enumerates two-digit codes from "00" to "09", one constant per code.
 */
package de.brinotec.labconn2.commons.model;

public enum Ktab {

    PRIMARY("00"),
    SVA("01"),
    BVG("02"),
    BEG("03"),
    GG("04"),
    RHS("05"),
    SHT("06"),
    BVFG("07"),
    AS("08"),
    ABORTIONS("09");

    /**
     * Lookup needs both digits exactly: "01" gives SVA but "1" returns null, as does null.
     */
    public static Ktab from(String code) {
        if(code != null) {
            for (Ktab b : Ktab.values()) {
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

    private Ktab(String code) {
        this.code = code;
    }
}
