/*
 * Collects patient, surgery, laboratory, dates and report status from a CustomizedReport into a
 * name-keyed map once, in the constructor, and serves it as a data source with exactly one record.
 * The report engine calls next() once to get true and reach that record, then reads fields by name
 * through getFieldValue; every later call to next() returns false.
 */
package de.brinotec.labconn2.surgeryclient.printing;

import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Fills the header field of the report.
 */
public class HeaderDataSource implements JRDataSource {

  /** The information for the header */
  protected Map<String, Object> fields;
  /** Flag indicating that the header is the only element in this data source */
  private boolean isOnHeaderPage;

  public HeaderDataSource(CustomizedReport report) {
    CustomizedSurgery surgery = report.getDoctor().getSurgery();
    Address surgeryAddress = surgery.getAddress();

    // read data
    Patient patient = report.getPatient();
    // Names are joined with one space; a null first or last name is concatenated as the text null.
    String patientName = patient.getFirstName() + " " + patient.getLastName();
    String surgeryName = surgery.getName();
    String surgeryStreet = surgeryAddress.getStreet();
    String surgeryCity = surgeryAddress.getZipCode() + " " + surgeryAddress.getCity();
    String laboratoryName = report.getLaboratory().getName();
    String orderDate = UITools.STANDARD_DATE_FORMAT.format(report.getOrderDate());
    String reportDate = UITools.STANDARD_DATE_FORMAT.format(report.getReportDate());
    String reportIsComplete = null;
    // A follow-up report always gets the post-request label whatever its completeness; otherwise
    // isComplete() picks the final or partial label.
    if (report.getReportState() == ReportState.FOLLOW_UP) {
      reportIsComplete = Local.getMessage("report.state.post.request");
    } else {
      if (report.isComplete()) {
        reportIsComplete = Local.getMessage("report.state.final");
      } else {
        reportIsComplete = Local.getMessage("report.state.partial");
      }
    }
    String reportComment = report.getReportComment();

    // package data
    fields = new HashMap<String, Object>();
    fields.put("patientName", patientName);
    fields.put("surgeryName", surgeryName);
    fields.put("surgeryStreet", surgeryStreet);
    fields.put("surgeryCity", surgeryCity);
    fields.put("laboratoryName", laboratoryName);
    fields.put("orderDate", orderDate);
    fields.put("reportDate", reportDate);
    fields.put("reportIsComplete", reportIsComplete);
    fields.put("reportComment", reportComment);

    // Set only here, so an instance yields its record once; filling a second report needs a new
    // instance.
    isOnHeaderPage = true;
  }

  /**
   * {@inheritDoc}
   */
  public boolean next() throws JRException {
    if (isOnHeaderPage) {
      isOnHeaderPage = false;
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public Object getFieldValue(JRField jrField) throws JRException {
    // Names are the keys put in the constructor; an unknown name returns null, as does any key
    // stored with a null value.
    return fields.get(jrField.getName());
  }

}
