/*
 * Maps LDT version strings to constants; from ignores case and returns null when the string is
 * null or matches no version.
 */
package de.brinotec.labconn2.commons.ldt;

public enum LDTVersion {
	V_07_99("07/99"), V_LDT1001_01("LDT1001.01"), V_LDT1001_02("LDT1001.02");

	private String code;

	LDTVersion(String code) {
		this.code = code;
	}

	public static LDTVersion from(String version) {
		if (version != null) {
			for (LDTVersion b : LDTVersion.values()) {
				if (version.equalsIgnoreCase(b.code)) {
					return b;
				}
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

}
