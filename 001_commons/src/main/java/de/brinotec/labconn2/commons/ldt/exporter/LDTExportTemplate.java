/*
 * Adds an LDT charset and LDT-specific post-processing to the MVEL template. Record-length
 * placeholders are filled in from RECORDLENGTH= markers, and then whitespace-only lines are
 * removed.
 */
package de.brinotec.labconn2.commons.ldt.exporter;

import de.brinotec.labconn2.commons.ldt.LDTCharset;

public abstract class LDTExportTemplate<O> extends MVELExportTemplate<O> {

	protected final LDTCharset charset;

	public LDTExportTemplate(LDTCharset charset) {
		super();
		this.charset = charset;
	}

	public abstract String getName();

	public LDTCharset getLDTCharset() {
		return charset;
	}

	@Override
	protected String postProcessing(String output) {
		return stripBlankLines(processRecordLengthAnnotations(output));
	}

	protected String stripBlankLines(String output) {
		// Because \s also matches line breaks, "text  \r\n\r\n" collapses to "text\r\n", which
		// drops blank lines and trailing spaces.
		return output.replaceAll("\\s+\\r\\n", "\r\n").trim();
	}

	protected String processRecordLengthAnnotations(String output) {

		// Placeholders and markers are paired in order, and each marker needs five digits:
		// "0148100?????" plus "RECORDLENGTH=00123" gives "0148100" + "00123".
		while (output.indexOf("0148100?????") >= 0) {
			int lengthPos = output.indexOf("RECORDLENGTH=");
			String length = output.substring(lengthPos + 13, lengthPos + 18);
			output = output.replaceFirst("0148100\\?\\?\\?\\?\\?", "0148100" + length);
			output = output.replaceFirst("RECORDLENGTH=[0-9]+[\\r\\n]*", "");
		}
		return output;
	}
}
