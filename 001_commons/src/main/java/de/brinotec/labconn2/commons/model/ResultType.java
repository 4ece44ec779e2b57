package de.brinotec.labconn2.commons.model;

/**
 * The LDT field that opens a result: 8410 (Test-Ident) or 8434 (Anforderungen).
 */
public enum ResultType {
	TEST_RESULT("8410"),
	REQUEST("8434");

	private String code;

	/**
	 * The code is matched ignoring case. A null or unknown code yields null rather than an
	 * exception.
	 */
	public static ResultType from(final String code) {
		if (code != null) {
			for (final ResultType b : ResultType.values()) {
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

	private ResultType(final String code) {
		this.code = code;
	}
}
