package de.brinotec.labconn2.commons.test;

import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.commons.model.ReportType;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.Surgery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Test factory that builds random reports; each overload first builds a random order, then derives
 * the report from it.
 */
public class RandomReportFactory
{
  
  /**
   * Generates a random report for a given surgery.
   * 
   * @param surgery the surgery where the order for the report was placed
   * @return a random report for the given surgery
   */
  public static Report createReport(Surgery surgery)
  {
    return createReport(RandomOrderFactory.createOrder(surgery));
  }
  
  /**
   * Generates a random report for an order placed by a given doctor.
   * 
   * @param doctor the doctor who has placed the order for the report
   * @return a random report for an order placed by the given doctor
   */
  public static Report createReport(Doctor doctor)
  {
    return createReport(RandomOrderFactory.createOrder(doctor));
  }
  
  /**
   * Generates a random report.
   * 
   * @return a random report
   */
  public static Report createReport()
  {
    return createReport(RandomOrderFactory.createOrder());
  }
  
  /**
   * Generates a follow up report for a given report.
   * 
   * @param report an already existing preliminary or partial report
   * @return a new follow up report for the given report
   * @throws IllegalStateException if the report is not a preliminary or partial report
   */
  public static Report createFollowUpReport(Report report)
  {
    // Assigned only on the PARTIAL/PRELIMINARY path, which returns. FOLLOW_UP and every other
    // state fall through to the exception below.
    ReportState reportState;
    switch (report.getReportState())
    {
      case PARTIAL:
      case PRELIMINARY:
      {
        // Four in five follow-ups are final. The rest stay partial, so they can be followed up
        // again.
        reportState = Math.random() < 0.8 ? ReportState.FINAL : ReportState.PARTIAL;
        String validationId = "X/31/0804/36/123";
        String reportComment = "";
        // The new list keeps the size and order of the previous report's results. Only uncompleted
        // entries may be swapped for completed ones.
        List<Result> results = new ArrayList<Result>(report.getResults().size());
        for (Result result : report.getResults())
        {
          if (!result.isCompleted())
          {
            // Each open result is completed with an 80 % chance, so a final report can still hold
            // uncompleted results.
            if (Math.random() < 0.8)
            {
              try
              {
                // Completion throws IllegalArgumentException for results it cannot fill in. The
                // catch keeps the original entry, so one bad result never aborts the follow-up.
                result = RandomResultFactory.createCompleteResult(result);
              }
              catch (IllegalArgumentException e)
              { // we stick with the uncompleted result
              }
            }
          }
          
          results.add(result);
        }
        
        // Order data, patient and lab order id are taken over unchanged. Only the state, the
        // results and a report date 1 to 3 days after the previous report differ.
        return new Report(validationId,
                          report.getOrderId(),
                          report.getLabOrderId(),
                          report.getSurgeryGovernmentalId(),
                          report.getDoctor(),
                          report.getLaboratory(),
                          report.getPatient(),
                          report.getOrderDate(),
                          createReplyDate(report.getReportDate()),
                          report.getReportType(),
                          reportState,
                          report.getAccountingType(),
                          report.getOrderer(),
                          report.getPricingRule(),
                          results,
                          reportComment);
      }
      case FOLLOW_UP:
        reportState = ReportState.FOLLOW_UP;
        break;
      default:
        break;
    }
    throw new IllegalStateException("Cannot follow up on report with state "
        + report.getReportState());
  }
  
  /**
   * Generates a random report for a given order.
   * 
   * @param order an existing order from lab to surgery
   * @return a random report for the given order
   */
  public static Report createReport(Order order)
  {
    String validationId = "X/31/0804/36/123";
    // The lab order id is a random number written in hex, so it is not tied to the order id.
    String labOrderId = Integer.toHexString(RandomStuff.getRandomNumber(9));
    
    String reportComment = "";
    
    Date reportDate = createReplyDate(order.getOrderDate());
    // Report type and state are drawn from all enum values. This includes states that
    // createFollowUpReport rejects.
    return new Report(validationId,
                      order.getOrderId(),
                      labOrderId,
                      order.getSurgeryGovernmentalId(),
                      order.getDoctor(),
                      order.getLaboratory(),
                      order.getPatient(),
                      order.getOrderDate(),
                      reportDate,
                      RandomStuff.getRandomArrayEntry(ReportType.values()),
                      RandomStuff.getRandomArrayEntry(ReportState.values()),
                      order.getInsurance().getAccountingType(),
                      order.getDoctor().getGovernmentalId(),
                      order.getInsurance().getNonHealthInsurance().getPricingRule(),
                      RandomResultFactory.createResultList(order.getTests()),
                      reportComment);
  }
  
  /**
   * Returns a date that represents a reasonable time for a laboratory to process a certain order.
   * 
   * @param requestDate the date when a laboratory is about to process an order.
   * @return a date a few days after requestDate
   */
  public static Date createReplyDate(Date requestDate)
  {
    // Works in the default time zone and keeps the time of day. For example, 29 March plus 2 days
    // gives 31 March.
    Calendar reportDate = Calendar.getInstance();
    reportDate.setTime(requestDate);
    reportDate.add(Calendar.DATE, RandomStuff.getRandomNumber(1, 3));
    return reportDate.getTime();
  }
}
