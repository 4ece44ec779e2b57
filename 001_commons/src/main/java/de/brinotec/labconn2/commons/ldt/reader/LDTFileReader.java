/*
 * Adds LDT conventions to the generic field reader: field 9106 names the charset, an 8000 field
 * opens each record, and the value 8220 marks a package header. It also gives subclasses helpers
 * to use while walking a record: skipping the rest of one, parsing ddMMyyyy dates with an optional
 * HHmm time, and joining repeated fields into one text. Date parse failures become an
 * XDTIOException that carries the field id, the raw text and the current line.
 */
package de.brinotec.labconn2.commons.ldt.reader;

import de.brinotec.labconn2.commons.ldt.LDTCharset;
import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.xdt.XDTField;
import de.brinotec.labconn2.commons.xdt.XDTFileReader;
import de.brinotec.labconn2.commons.xdt.XDTIOException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

abstract public class LDTFileReader extends XDTFileReader {
    /**
     * Joins the lines of a multi-field, so the joined text depends on the platform's line
     * separator.
     */
    private static final String newline = System.getProperty("line.separator");

    protected LDTFileReader(InputStream is) throws IOException {
        super(is);
    }

    @Override
    protected boolean isCharsetCodeField(XDTField field) {
        return field.getId().equals("9106");
    }

    @Override
    protected Charset getCharset(String charsetCode) {
        return LDTCharset.from(charsetCode).getCharset();
    }

    @Override
    protected boolean isPackageHeader(XDTField field) {
        return field.getId().equals("8000") && field.getContent().equals("8220");
    }

    protected boolean nextFieldIsInRecord() throws IOException {
        // Stops at the end of input or at the next 8000 field, which begins the following record.
        return hasMoreFields() && !peekField().getId().equals("8000");
    }

    protected void dropRecord() throws IOException {
        while (nextFieldIsInRecord())
            readField();
    }

    protected Date readDateField(String id) throws IOException {
        return readDateField(id, false);
    }

    protected Date readDateField(String id, boolean mandatory) throws IOException {
        String content = "";
        try {
            // An empty field yields null rather than a parse error.
            if ((content = readField(id, mandatory)) == null || content.isEmpty())
                return null;
            return  new SimpleDateFormat("ddMMyyyy").parse(content);
        } catch (ParseException pe) {
            throw new XDTIOException(Local.getMessage("ldt.reader.error.illegal-date-field-format", id, content, getLineNumber()), pe);
        }
    }

    protected Date readDateAndTimeField(String dateId, String timeId) throws IOException {
        return readDateAndTimeField(dateId, false, timeId, false);
    }

    protected Date readDateAndTimeField(String dateId, boolean dateMandatory, String timeId, boolean timeMandatory) throws IOException {
        String date = "";
        String time = "";
        try {
            // Without a date, the time field is left unread; with a date but no time, only the
            // date part is parsed.
            if ((date = readField(dateId, dateMandatory)) == null)
                return null;
            if (( time = readField(timeId, timeMandatory)) != null)
                return  new SimpleDateFormat("ddMMyyyyHHmm").parse(date + time);
            else
                return  new SimpleDateFormat("ddMMyyyy").parse(date);
        } catch (ParseException pe) {
            // Reports the date and time joined, just as they were handed to the parser.
            throw new XDTIOException(Local.getMessage("ldt.reader.error.illegal-date-field-format", dateId, date + time, getLineNumber()), pe);
        }
    }

    protected String readMultiField(String id) throws IOException {
        return readMultiField(id, false);
    }

    protected String readMultiField(String id, boolean mandatory) throws IOException {
        StringBuilder content = null;
        String line;
        while ((line = readField(id, mandatory)) != null) {
            if (content == null)
                content = new StringBuilder();
            else
                content.append(newline);
            content.append(line);
            // Only the first occurrence can be mandatory; later lines are optional, so the loop
            // ends at the first field with another id.
            mandatory = false;
        }
        // No occurrence gives an empty string, not null, so callers can concatenate the result
        // directly.
        return content == null ? "" : content.toString();
    }
}
