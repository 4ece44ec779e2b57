/*
 * Checks the LDT exporters by parsing their byte output. A shared helper verifies the framing of
 * every field line and the byte counts that records and packages announce. The report test also
 * reads the output back with the report reader and compares it with what was written, while the
 * order test extracts one order id per record. Reports are compared as sorted text descriptions,
 * so record order does not matter, and each value is reduced to the precision the file holds.
 */
package de.brinotec.labconn2.commons.ldt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.ldt.exporter.LDTOrderExporter;
import de.brinotec.labconn2.commons.ldt.exporter.LDTReportExporter;
import de.brinotec.labconn2.commons.ldt.exporter.template.LD3OrderTemplate;
import de.brinotec.labconn2.commons.ldt.exporter.template.LD3ReportTemplate;
import de.brinotec.labconn2.commons.ldt.reader.LDTReportReader;
import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.Service;
import de.brinotec.labconn2.commons.test.RandomDoctorFactory;
import de.brinotec.labconn2.commons.test.RandomOrderFactory;
import de.brinotec.labconn2.commons.test.RandomReportFactory;
import de.brinotec.labconn2.commons.test.RandomResultFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LDTExportTest {
	/**
	 * A single-byte charset used for both writing and decoding lets checkRecords treat a line's
	 * character count as its byte count.
	 */
	private static final LDTCharset CHARSET = LDTCharset.ISO_8859_15;

	@Test
	public void exportedReportsAreReadBackWithTheirFields() throws Exception {
		List<Report> reports = new ArrayList<>();
		// Two doctors with two reports each give four reports, each with three complete single
		// results, the shared detailed results and a two-line comment, so multi-line text and
		// several doctors go through one export.
		for (Doctor doctor : Arrays.asList(RandomDoctorFactory.createDoctor(), RandomDoctorFactory.createDoctor())) {
			for (int i = 0; i < 2; i++) {
				Report report = RandomReportFactory.createReport(doctor);
				report.getResults().add(RandomResultFactory.createCompleteResult(RandomResultFactory.createValueResult()));
				report.getResults().add(RandomResultFactory.createCompleteResult(RandomResultFactory.createTextResult()));
				report.getResults().add(RandomResultFactory.createCompleteResult(RandomResultFactory.createNormalTextResult()));
				report.getResults().addAll(Arrays.asList(RandomResultFactory.detailedResults));
				report.setReportComment("Befund telefonisch durchgegeben.\nKontrolle in 4 Wochen.");
				reports.add(report);
			}
		}
		// The same reports are exported once without and once with boundaries as value text, so
		// only the second pass may emit them.
		for (boolean addBoundariesAsValueText : new boolean[] { false, true }) {
			LDTReportExporter exporter = new LDTReportExporter(new LD3ReportTemplate(CHARSET, addBoundariesAsValueText));
			exporter.appendReports(reports);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			exporter.export(os);

			String text = checkRecords(os.toByteArray());
			for (Report report : reports) {
				for (Result result : report.getResults()) {
					// For each result with boundaries, an 8480 line with the content "min max"
					// must appear exactly when boundaries are exported as text; min 3.5 and max
					// 5.0 give "84803.5 5.0" followed by CRLF.
					if (result.hasBoundaries())
						assertEquals(addBoundariesAsValueText, text.contains("8480" + result.getMinValue() + " " + result.getMaxValue() + "\r\n"));
				}
			}
			// The reader works on the same bytes, and readReport returning null after the last
			// report ends the loop.
			LDTReportReader reader = new LDTReportReader(new ByteArrayInputStream(os.toByteArray()));
			List<String> read = new ArrayList<>();
			for (Report report; (report = reader.readReport()) != null;)
				read.add(describe(report));
			List<String> written = new ArrayList<>();
			for (Report report : reports)
				written.add(describe(report));
			// Sorting both description lists makes the comparison ignore the order in which
			// reports come back.
			Collections.sort(read);
			Collections.sort(written);
			assertEquals(written, read);
		}
	}

	@Test
	public void orderExportWritesOneRecordPerOrder() throws Exception {
		List<Order> orders = new ArrayList<>();
		List<String> orderIds = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Order order = RandomOrderFactory.createOrder();
			orders.add(order);
			orderIds.add(order.getOrderId());
		}
		LDTOrderExporter exporter = new LDTOrderExporter(new LD3OrderTemplate(CHARSET));
		exporter.appendOrders(orders);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		exporter.export(os);

		List<String> written = new ArrayList<>();
		// Each match starts at a record: a CRLF, the 8000 line with type 8218 and length 013, an
		// 8100 line of length 014 with a five-digit record length, then the 8310 line whose
		// content up to the next CR is captured as the order id.
		Matcher record = Pattern.compile("\r\n01380008218\r\n0148100[0-9]{5}\r\n[0-9]{3}8310([^\r]*)").matcher(checkRecords(os.toByteArray()));
		while (record.find())
			written.add(record.group(1));
		// Sorting both lists ignores record order but still catches a missing or duplicated id.
		Collections.sort(orderIds);
		Collections.sort(written);
		assertEquals(orderIds, written);
	}

	/**
	 * Asserts that every line is a CRLF-terminated field line with its correct length, that every record's 8100
	 * and every package's 9202 give the byte count and returns the decoded text.
	 */
	private static String checkRecords(byte[] bytes) {
		String text = new String(bytes, CHARSET.getCharset());
		// The output must end with CRLF; split drops the trailing empty string, so without this
		// check a missing final CRLF would go unnoticed.
		assertTrue(text.endsWith("\r\n"));
		int announcedRecordLength = 0, recordLength = 0, packageLength = 0;
		for (String line : text.split("\r\n")) {
			assertTrue(line, line.matches("[0-9]{7}.*"));
			// A line's length includes its CRLF: "01380008218" has 11 characters, so its length is
			// 13, which must equal its three-digit prefix 013.
			int length = line.length() + 2;
			assertEquals(line, length, Integer.parseInt(line.substring(0, 3)));
			String id = line.substring(3, 7), content = line.substring(7);
			// An 8000 line opens a new record, so the previous record's summed length must equal
			// what its 8100 announced; before the first record both are still 0. Type 8220 also
			// opens a package and restarts the package count.
			if (id.equals("8000")) {
				assertEquals(announcedRecordLength, recordLength);
				recordLength = 0;
				if (content.equals("8220"))
					packageLength = 0;
			}
			if (id.equals("8100"))
				announcedRecordLength = Integer.parseInt(content);
			if (id.equals("9202"))
				assertEquals(Integer.parseInt(content), packageLength + length);
			// Lengths are added after the checks, so an 8000 line already counts toward the record
			// and package it opens.
			recordLength += length;
			packageLength += length;
		}
		// The last record has no following 8000 line to trigger its check, so it is checked here.
		assertEquals(announcedRecordLength, recordLength);
		return text;
	}

	private static String describe(Report report) {
		StringBuilder s = new StringBuilder();
		// Order date and birth date are compared by day only, while the report date goes through
		// append at minute precision.
		append(s, report.getValidationId(), report.getOrderId(), report.getLabOrderId(), report.getSurgeryGovernmentalId(),
				report.getDoctor().getGovernmentalId(), report.getDoctor().getName(), report.getDoctor().getSurgery().getName(),
				report.getLaboratory().getId(), report.getLaboratory().getName(), day(report.getOrderDate()),
				report.getReportDate(), report.getReportType(), report.getReportState(), report.getAccountingType(),
				report.getOrderer(), report.getPricingRule(), report.getPatient().getLastName(),
				report.getPatient().getFirstName(), report.getPatient().getTitle(), report.getPatient().getGender(),
				day(report.getPatient().getDateOfBirth()), report.getReportComment());
		for (Result r : report.getResults()) {
			append(s, r.getResultType(), r.getTestId(), r.getTestName(), r.getTestState(), r.getSampleId(), r.getSampleIdx(),
					r.getSampleName(), r.getSampleSpec(), r.getSampleDate(), r.getValue(), r.getMinValue(), r.getMaxValue(),
					r.getUnit(), r.getValueText(), r.getNormalValueText(), r.getIndicator(), r.getComment());
			for (Service v : r.getServices())
				append(s, v.getCipher(), v.getCosts(), v.getExaminationType(), v.getFactor(), v.getReason(), v.getAccountingOfficer());
		}
		return s.toString();
	}

	/** Appends the values as the file holds them: dates to the minute, every text line trimmed, null as empty. */
	private static void append(StringBuilder s, Object... values) {
		for (Object value : values) {
			if (value instanceof Date)
				value = new SimpleDateFormat("ddMMyyyyHHmm").format(value);
			// Trimming and removing whitespace around each newline match text kept line by line,
			// so " a \n b " becomes "a\nb"; the '|' separator stops adjacent values from merging.
			s.append(value == null ? "" : value.toString().trim().replaceAll("\\s*\n\\s*", "\n")).append('|');
		}
	}

	/**
	 * Reduces a date to its day, for the fields compared by day in describe.
	 */
	private static String day(Date date) {
		return new SimpleDateFormat("ddMMyyyy").format(date);
	}
}
