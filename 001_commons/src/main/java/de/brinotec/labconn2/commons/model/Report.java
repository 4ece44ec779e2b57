/*
 * Holds one lab report: its order identifiers, parties, dates, state, pricing and list of results,
 * with Lombok-generated accessors and constructors. isComplete counts three of the five states as
 * finished. getIntegrationKnockOutReason compares this report with an imported one and returns the
 * first mismatch as text, or null when none of its checks fails.
 */
package de.brinotec.labconn2.commons.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Report implements Serializable
{
    private static final long serialVersionUID = 898167478166870391L;

    private String validationId;
    private String orderId;
    private String labOrderId;
    private String surgeryGovernmentalId;
    private Doctor doctor;
    private Laboratory laboratory;
    private Patient patient;
    private Date orderDate;
    private Date reportDate;
    private ReportType reportType;
    private ReportState reportState;
    private AccountingType accountingType;
    private String orderer;
    private PricingRule pricingRule;
    private List<Result> results;
    private String reportComment;

    public boolean isComplete()
    {
        return getReportState()==ReportState.FINAL || getReportState()==ReportState.ARCHIVE || getReportState()==ReportState.FOLLOW_UP;
    }

    /**
     * Checks run in a fixed order, so only the first failing reason is returned. importReport, and
     * this report's orderId and orderDate, must be non-null or equals throws NullPointerException.
     */
    public String getIntegrationKnockOutReason(final Report importReport)
    {
        if (!this.getOrderId().equals(importReport.getOrderId()))
            return "order id mismatch";

        if (!this.getOrderDate().equals(importReport.getOrderDate()))
            return "order date mismatch";

        // Only this report's state is tested here; the imported report's state plays no part.
        if (this.getReportState()==ReportState.FINAL)
            return "state is FINAL";

        final Patient importPatient = importReport.getPatient();
        // The birth-date check is skipped unless both patients and both birth dates are present,
        // so missing data never yields this reason.
        if (this.getPatient()!=null && importPatient!=null && this.getPatient().getDateOfBirth()!=null && importPatient.getDateOfBirth()!=null && !this.getPatient().getDateOfBirth().equals(importPatient.getDateOfBirth()))
            return "patient date of birth mismatch";

        return null;
    }


}
