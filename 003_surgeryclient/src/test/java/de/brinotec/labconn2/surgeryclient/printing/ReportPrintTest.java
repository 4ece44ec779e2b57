/*
 * Fills the compiled print design the way the report display's print does. The report's results
 * are split by display type into four lists, and each list is wrapped in a table model and paired
 * with its cell renderer as a data source parameter. The header data source feeds the main report.
 * The filled print is exported to text, to look for the patient's name, the test names and the
 * service ciphers, and to PDF, to check that export works. A second fill without ciphers and a
 * fill with no results cover the other paths.
 */
package de.brinotec.labconn2.surgeryclient.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.ResultDisplayType;
import de.brinotec.labconn2.commons.model.Service;
import de.brinotec.labconn2.surgeryclient.demo.RandomCustomizedReportFactory;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.ui.SameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.NormalValueTextResultTableCellRenderer;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ResultTableCellRenderer;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.TextResultTableCellRenderer;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ValueResultTableCellRenderer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleTextReportConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.junit.Test;

/**
 * Fills reportPrint.jasper (compiled from the .jrxml designs by the build) with the data sources
 * as ReportDisplayView.print builds them.
 */
public class ReportPrintTest {

	@Test
	public void reportWithEveryKindOfResultPrintsHeaderAndAllTables() throws Exception {
		CustomizedReport report = RandomCustomizedReportFactory.createCustomizedReport();
		// Five results of different shapes give the split in fill several tables to fill: a
		// numeric value with a range, a value with a less-than prefix, a value with a normal-value
		// text, a text result, and a result with neither value nor text.
		report.setResults(Arrays.asList(
				result("Haemoglobin", "13.5", "12", "16", "g/dl", null, null, "35501"),
				result("Troponin", "<3", "0", "14", "ng/l", null, null, "32150"),
				result("CRP", "4", null, null, "mg/l", null, "<5", "35241"),
				result("Urinstatus", null, null, null, null, "negativ", "negativ", "36521"),
				result("Blutgruppe", null, null, null, null, null, null, "35011")));
		String patientName = report.getPatient().getFirstName() + " " + report.getPatient().getLastName();

		JasperPrint print = fill(report, true);
		// Everything must fit on a single page.
		assertEquals(1, print.getPages().size());
		String text = text(print);
		// Each of these must appear somewhere in the exported text; the assertion message carries
		// the whole text to show what was printed.
		for (String expected : new String[] {patientName, "Haemoglobin", "13.5", "Troponin", "CRP", "Urinstatus", "Blutgruppe", "35501", "35241", "36521", "35011"})
			assertTrue(expected + " missing in:\n" + text, text.contains(expected));
		assertTrue(JasperExportManager.exportReportToPdf(print).length > 0);

		// With withCiphers false the first result's cipher must not be printed; only that one
		// cipher is checked.
		assertFalse(text(fill(report, false)).contains("35501"));
	}

	@Test
	public void reportWithoutResultsStillFills() throws Exception {
		CustomizedReport report = RandomCustomizedReportFactory.createCustomizedReport();
		report.setResults(new ArrayList<Result>());
		JasperPrint print = fill(report, true);
		assertEquals(1, print.getPages().size());
		// With four empty table sources the header still shows the patient, taken from the header
		// data source.
		assertTrue(text(print).contains(report.getPatient().getLastName()));
	}

	private static Result result(String testName, String value, String min, String max, String unit, String valueText, String normalValueText, String cipher) {
		Result result = new Result();
		// The test id is the first two characters of the name, so a name shorter than two
		// characters would throw.
		result.setTestId(testName.substring(0, 2));
		result.setTestName(testName);
		result.setValue(value);
		result.setMinValue(min);
		result.setMaxValue(max);
		result.setUnit(unit);
		result.setValueText(valueText);
		result.setNormalValueText(normalValueText);
		// Each result carries one service, whose cipher is printed when withCiphers is set.
		Service service = new Service();
		service.setCipher(cipher);
		result.setServices(Arrays.asList(service));
		return result;
	}

	/** Splits the results into the four tables as ReportDisplayView does and fills the report like its print. */
	private static JasperPrint fill(CustomizedReport report, boolean withCiphers) throws Exception {
		List<Result> values = new ArrayList<Result>(), normalValues = new ArrayList<Result>(), texts = new ArrayList<Result>(), further = new ArrayList<Result>();
		for (Result result : report.getResults()) {
			// Any display type other than the three named ones, including null, goes to the
			// further table.
			if (result.getResultDisplayType() == ResultDisplayType.VALUE_RESULT)
				values.add(result);
			else if (result.getResultDisplayType() == ResultDisplayType.VALUE_NORMALTEXT_RESULT)
				normalValues.add(result);
			else if (result.getResultDisplayType() == ResultDisplayType.TEXT_RESULT)
				texts.add(result);
			else
				further.add(result);
		}
		// The renderer order matches the data sources below: index 0 for value results, 1 for
		// normal-value results, 2 for text results and 3 for the rest.
		ResultTableCellRenderer[] renderers = {new ValueResultTableCellRenderer(), new NormalValueTextResultTableCellRenderer(),
				new TextResultTableCellRenderer(), new ResultTableCellRenderer()};
		// Every renderer gets the report's completion state before the data sources read through
		// them.
		for (ResultTableCellRenderer renderer : renderers)
			renderer.setCompletedReport(report.isComplete());
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("withCiphers", withCiphers);
		parameters.put("valueResultsDataSource", new ValueResultsDataSource(model(ValueResultTableCellRenderer.columnNames, values), renderers[0]));
		parameters.put("normalValueResultsDataSource",
				new NormalValueResultsDataSource(model(NormalValueTextResultTableCellRenderer.columnNames, normalValues), renderers[1]));
		parameters.put("textResultsDataSource", new TextResultsDataSource(model(TextResultTableCellRenderer.columnNames, texts), renderers[2]));
		parameters.put("furtherResultsDataSource", new FurtherResultsDataSource(model(ResultTableCellRenderer.columnNames, further), renderers[3]));
		// The compiled design is read from the class path. The header data source is the main data
		// source, and the four table sources reach the design only as parameters.
		return JasperFillManager.fillReport(ReportPrintTest.class.getClassLoader().getResourceAsStream("reportPrint.jasper"), parameters,
				new HeaderDataSource(report));
	}

	private static SameColumnsTableModel<Result> model(String[] columnNames, List<Result> results) {
		SameColumnsTableModel<Result> model = new SameColumnsTableModel<Result>(columnNames);
		model.setItems(results);
		return model;
	}

	/**
	 * Exports the print as plain text into a string, so the test can search it.
	 */
	private static String text(JasperPrint print) throws Exception {
		JRTextExporter exporter = new JRTextExporter();
		SimpleTextReportConfiguration configuration = new SimpleTextReportConfiguration();
		// JRTextExporter maps the page onto a character grid, and these values set the size of one
		// character cell in that grid.
		configuration.setCharWidth(4f);
		configuration.setCharHeight(10f);
		exporter.setConfiguration(configuration);
		exporter.setExporterInput(new SimpleExporterInput(print));
		StringWriter writer = new StringWriter();
		exporter.setExporterOutput(new SimpleWriterExporterOutput(writer));
		exporter.exportReport();
		return writer.toString();
	}
}
