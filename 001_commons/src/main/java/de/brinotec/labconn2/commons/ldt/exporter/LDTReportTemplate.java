/*
 * Writes reports as LDT text. Reports are grouped by doctor, surgery and laboratory, and the
 * template runs once per group. Its output is encoded in the template's LDT charset and each group
 * is followed by CRLF.
 */
package de.brinotec.labconn2.commons.ldt.exporter;

import de.brinotec.labconn2.commons.ldt.LDTCharset;
import de.brinotec.labconn2.commons.model.Report;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LDTReportTemplate extends LDTExportTemplate<Report> {

	public LDTReportTemplate(LDTCharset charset) {
		super(charset);
	}

	/**
	 * Groups keep the reports in insertion order, but because the map is a HashMap the groups come
	 * out in no set order.
	 */
	protected Map<String, List<Report>> groupReports(List<Report> reports) {
		Map<String, List<Report>> groupedReports = new HashMap<>();
		for (Report report : reports) {
			String header = getHeaderString(report);
			if (groupedReports.containsKey(header)) {
				groupedReports.get(header).add(report);
			} else {
				List<Report> reportGroup = new ArrayList<>();
				reportGroup.add(report);
				groupedReports.put(header, reportGroup);
			}
		}
		return groupedReports;
	}

	protected String getHeaderString(Report report) {
		// getDoctor and getLaboratory must not return null here, or this throws.
		String docID = report.getDoctor().getGovernmentalId();
		String surgeryID = report.getSurgeryGovernmentalId();
		String labID = report.getLaboratory().getId();
		return docID + surgeryID + labID;
	}

	/**
	 * Hook for subclasses. It runs after the standard keys are set, so it may override them, and
	 * since the map is reused anything it adds stays for later groups.
	 */
	protected void addExportParameters(Map<String, Object> valueMap) {

	}

	@Override
	public void export(OutputStream os, List<Report> reports) throws IOException {
		// The writer is flushed but not closed, so the caller still owns the stream; an empty
		// report list writes nothing.
		Writer writer = new OutputStreamWriter(os, getLDTCharset().getCharset());
		Map<String, Object> evaluationParameters = new HashMap<String, Object>();
		evaluationParameters.put("charsetCode", getLDTCharset().getCode());
		for (List<Report> group : groupReports(reports).values()) {
			evaluationParameters.put("reports", group);
			// The first report of a group supplies the surgery, doctor and laboratory values for
			// the whole group.
			evaluationParameters.put("reportSurgeryGovernmentalId", group.get(0).getSurgeryGovernmentalId());
			evaluationParameters.put("doctor", group.get(0).getDoctor());
			evaluationParameters.put("laboratory", group.get(0).getLaboratory());
			addExportParameters(evaluationParameters);
			super.export(writer, evaluationParameters);
			writer.write("\r\n");
		}
		writer.flush();
	}
}
