/*
 * Maps the charset codes used in LDT records to Java charset names. Lookup by code ignores case
 * and returns null for null or unknown codes; codes "1" and "2" both resolve to CP437.
 */
package de.brinotec.labconn2.commons.ldt;

import java.nio.charset.Charset;

public enum LDTCharset {
	BIT7("1", "CP437"),
	IBM_PC("2", "CP437"),
	ISO_8859_1("3", "ISO-8859-1"),
	ISO_8859_15("4", "ISO-8859-15");

	String code;
	String name;

	LDTCharset(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public static LDTCharset from(String code) {
		if (code != null) {
			for (LDTCharset b : LDTCharset.values()) {
				if (code.equalsIgnoreCase(b.code)) {
					return b;
				}
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Charset.forName throws if the Java runtime does not support the named charset.
	 */
	public Charset getCharset() {
		return Charset.forName(getName());
	}
}
