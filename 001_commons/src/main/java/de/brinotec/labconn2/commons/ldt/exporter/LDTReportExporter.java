/*
 * Collects reports and passes the whole list to one template on export. The list is never cleared,
 * so each later export writes every report appended so far again.
 */
package de.brinotec.labconn2.commons.ldt.exporter;

import de.brinotec.labconn2.commons.model.Report;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LDTReportExporter {
	private List<Report> reports;
	private MVELExportTemplate<Report> template;

	public LDTReportExporter(MVELExportTemplate<Report> template) {
		this.template = template;
		this.reports = new ArrayList<>();
	}

	public void appendReport(Report report) {
		this.reports.add(report);
	}

	public void appendReports(List<Report> reports) {
		this.reports.addAll(reports);
	}

	protected List<Report> getReports() {
		return reports;
	}

	public void export(OutputStream os) throws IOException {
		template.export(os, getReports());
	}
}
