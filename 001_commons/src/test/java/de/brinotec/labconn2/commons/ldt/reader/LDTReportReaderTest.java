/*
 * Tests the LDT report reader on small hand-built files. A package header, one report record with
 * a value result and a request, and a package footer must be parsed into report, doctor, patient,
 * laboratory and result fields, after which the reader returns null. A record of unknown type and
 * a report lacking its order id must fail with localized messages that name the fields involved
 * and a line number.
 */
package de.brinotec.labconn2.commons.ldt.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.model.Gender;
import de.brinotec.labconn2.commons.model.PricingRule;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.commons.model.ReportType;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.ResultState;
import de.brinotec.labconn2.commons.model.ResultType;
import de.brinotec.labconn2.commons.xdt.XDTIOException;

public class LDTReportReaderTest {

	/**
	 * TemporaryFolder gives each test a fresh directory, removed afterwards, for the files ldtFile
	 * writes.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes one line "length, field id, content" per pair, in ISO-8859-1 (charset code 3). */
	private InputStream ldtFile(String... idsAndContents) throws IOException {
		StringBuilder ldt = new StringBuilder();
		// Arguments are read as id and content pairs; the length 9 plus the content length covers
		// three length digits, four id digits and CRLF, so ("8310", "4711") gives "01383104711".
		for (int i = 0; i < idsAndContents.length; i += 2) {
			ldt.append(String.format("%03d%s%s\r\n", 9 + idsAndContents[i + 1].length(), idsAndContents[i],
					idsAndContents[i + 1]));
		}
		File file = folder.newFile();
		// ISO-8859-1 writes each character, umlauts included, as one byte, so the length prefix
		// counted in characters matches the bytes.
		Files.write(file.toPath(), ldt.toString().getBytes(StandardCharsets.ISO_8859_1));
		return new FileInputStream(file);
	}

	@Test
	public void readsPackageHeaderAndReportWithItsResults() throws Exception {
		// The 8201 record carries the report: an 8410 test with value, unit and 8460 normal range,
		// then an 8434 entry named by the following 8411, then the 8490 comment.
		LDTReportReader reader = new LDTReportReader(ldtFile(
				"8000", "8220", "9212", "LDT1001.02", "0201", "123456700", "0203", "Praxis Lindqvist",
				"0212", "987654321", "0211", "Dr. med. Lindqvist", "0205", "Musterallee 5", "0215", "64287",
				"0216", "Darmstadt", "8300", "LV EX", "8320", "Laborverbund Exempel", "8321", "Am Probenhof 18",
				"8322", "64285", "8323", "Darmstadt", "0101", "X/31/0804/36/123", "9106", "3", "8312", "24",
				"9103", "01082011",
				"8000", "8201", "8310", "4711", "8311", "L0815", "8301", "25072011", "8302", "27072011",
				"8303", "1430", "3101", "M\u00fcller", "3102", "Max", "3103", "04031990", "8401", "E",
				"8609", "K", "8403", "1", "8407", "1",
				"8410", "K", "8411", "Kalium", "8418", "B", "8420", "4.2", "8421", "mmol/l", "8460", "3.5 - 5.0",
				"8434", "HBA1C", "8411", "HbA1c",
				"8490", "Befund vollst\u00e4ndig",
				"8000", "8221", "9202", "00000999"));

		Report report = reader.readReport();
		// Dates are compared formatted to the minute: 8301 has no time and reads as midnight,
		// while 8302 with 8303 "1430" gives 27.07.2011 14:30.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		assertEquals(Arrays.asList("X/31/0804/36/123", "4711", "L0815", "123456700", "25.07.2011 00:00",
				"27.07.2011 14:30", ReportType.LREPORT, ReportState.FINAL, AccountingType.INSURANCE,
				PricingRule.BMAE, "Befund vollst\u00e4ndig"),
				Arrays.asList(report.getValidationId(), report.getOrderId(), report.getLabOrderId(),
						report.getSurgeryGovernmentalId(), format.format(report.getOrderDate()),
						format.format(report.getReportDate()), report.getReportType(), report.getReportState(),
						report.getAccountingType(), report.getPricingRule(), report.getReportComment()));
		assertEquals(Arrays.asList("987654321", "Dr. med. Lindqvist", "Darmstadt"), Arrays.asList(
				report.getDoctor().getGovernmentalId(), report.getDoctor().getName(),
				report.getDoctor().getSurgery().getAddress().getCity()));
		assertEquals(Arrays.asList("M\u00fcller", "Max", "04.03.1990 00:00", Gender.MALE), Arrays.asList(
				report.getPatient().getLastName(), report.getPatient().getFirstName(),
				format.format(report.getPatient().getDateOfBirth()), report.getPatient().getGender()));
		assertEquals(Arrays.asList("LV EX", "Laborverbund Exempel", "Am Probenhof 18", "64285"), Arrays.asList(
				report.getLaboratory().getId(), report.getLaboratory().getName(),
				report.getLaboratory().getAddress().getStreet(), report.getLaboratory().getAddress().getZipCode()));

		assertEquals(2, report.getResults().size());
		Result value = report.getResults().get(0);
		// The 8460 range "3.5 - 5.0" is split into min "3.5" and max "5.0", and the normal value
		// text is empty rather than null.
		assertEquals(Arrays.asList(ResultType.TEST_RESULT, "K", "Kalium", ResultState.REPORTED, "4.2", "mmol/l",
				"3.5", "5.0", ""), Arrays.asList(value.getResultType(), value.getTestId(), value.getTestName(),
				value.getTestState(), value.getValue(), value.getUnit(), value.getMinValue(), value.getMaxValue(),
				value.getNormalValueText()));
		Result request = report.getResults().get(1);
		// The 8434 field yields a request result named by the 8411 after it, with no value.
		assertEquals(Arrays.asList(ResultType.REQUEST, "HBA1C", "HbA1c", null), Arrays.asList(
				request.getResultType(), request.getTestId(), request.getTestName(), request.getValue()));

		// After the closing 8221 package record no report remains, so readReport returns null.
		assertNull(reader.readReport());
	}

	@Test
	public void unknownRecordTypeAndMissingMandatoryFieldFail() throws Exception {
		try {
			// Record type 8299 is unknown to the reader, so readReport throws; the expected
			// message is built from the same localized key and arguments.
			new LDTReportReader(ldtFile("8000", "8299", "8100", "00042")).readReport();
			fail("unknown record type read");
		} catch (XDTIOException e) {
			assertEquals(Local.getMessage("ldt.reader.error.unknown-record-type", "8299", 2), e.getMessage());
		}
		try {
			// The 8201 report lacks 8310, so the reader fails at the 8301 line, the third in the
			// file, and the message names both fields and that line.
			new LDTReportReader(ldtFile("8000", "8201", "8100", "00042", "8301", "25072011")).readReport();
			fail("report without order id read");
		} catch (XDTIOException e) {
			assertEquals(Local.getMessage("ldt.reader.error.mandatory-field-not-found", "8310", "8301", 3),
					e.getMessage());
		}
	}
}
