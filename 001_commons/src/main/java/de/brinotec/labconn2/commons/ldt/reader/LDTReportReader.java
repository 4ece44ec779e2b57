/*
 * Parses an LDT lab report stream into a Report model. readReport walks the records by their 8000
 * type. It skips some record types, stores the package header's surgery, doctor, lab and version
 * data in fields, and builds and returns one Report from the first report record. An unknown type
 * is an error, and end of input gives null. Report records reuse the stored header state, so a
 * package header must come before them. Fields are requested in a fixed order, and results and
 * their services are collected while the next field id matches.
 */
package de.brinotec.labconn2.commons.ldt.reader;

import de.brinotec.labconn2.commons.ldt.LDTVersion;
import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.BoundaryValueIndicator;
import de.brinotec.labconn2.commons.model.Doctor;
import de.brinotec.labconn2.commons.model.Gender;
import de.brinotec.labconn2.commons.model.Laboratory;
import de.brinotec.labconn2.commons.model.Patient;
import de.brinotec.labconn2.commons.model.PricingRule;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.commons.model.ReportType;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.ResultState;
import de.brinotec.labconn2.commons.model.ResultType;
import de.brinotec.labconn2.commons.model.Service;
import de.brinotec.labconn2.commons.model.Surgery;
import de.brinotec.labconn2.commons.xdt.XDTIOException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class LDTReportReader extends LDTFileReader {
    /**
     * Header state set by readPackageHeaderRecord and kept for the report records that follow in
     * the same stream.
     */
    private LDTVersion lDTVersion;
    private String surgeryLabId;
    private String bSNR;
    private String bSName;
    private String bSStreet;
    private String bSZip;
    private String bSCity;
    private String labId;
    private String labName;
    private Address labAddress;
    private String validationId;
    private Surgery surgery;
    private Doctor doctor;


    public LDTReportReader(InputStream is)  throws IOException {
        super(is);
    }

    public Report readReport() throws IOException {
        while (hasMoreFields()) {
            // Every record must begin with an 8000 field that holds its type.
            String type = readField("8000", true);
            if (type.equals("0020") || type.equals("0021") || type.equals("8221"))
                dropRecord();
            else if (type.equals("8220"))
                readPackageHeaderRecord();
            else if (type.equals("8201"))
                return readReportRecord(ReportType.LREPORT);
            else if (type.equals("8202"))
                return readReportRecord(ReportType.LGREPORT);
            else if (type.equals("8203"))
                return readReportRecord(ReportType.MICROBIOLOGYREPORT);
            else
                throw new XDTIOException(Local.getMessage("ldt.reader.error.unknown-record-type", type, getLineNumber()));
        }
        // Reached only when the input ends before any report record.
        return null;
    }

    private void readPackageHeaderRecord() throws IOException {
        readField("8100");
        // 9212 is tried only when 9211 does not give a known version.
        lDTVersion = LDTVersion.from(readField("9211"));
        if (lDTVersion == null)
            lDTVersion = LDTVersion.from(readField("9212"));
        if (lDTVersion == null)
            throw new XDTIOException(Local.getMessage("ldt.reader.error.missing.version"));
        bSNR = readField("0201");
        bSName = readField("0203");
        String doctorId;
        String doctorName;
        // For V_07_99 there is no doctor id or name; the 0204 field is read and discarded.
        if (lDTVersion == LDTVersion.V_07_99) {
            doctorId = null; doctorName = null;
            readField("0204");
        } else {
            doctorId = readField("0212");
            doctorName = readField("0211");
        }
        bSStreet = readField("0205");
        if (lDTVersion == LDTVersion.V_07_99) {
            String zipAndCity = readField("0206", true);
            // Zip and city share one field here: the zip is at most the first five characters and
            // the city starts at the seventh. A four-character value gives that whole value as the
            // zip and no city, while a ten-character value gives a four-character city.
            bSZip = zipAndCity.substring(0, Math.min(5, zipAndCity.length()));
            bSCity = zipAndCity.length() > 6 ? zipAndCity.substring(6) : null;
        } else {
            bSZip = readField("0215");
            bSCity = readField("0216");
        }
        // Without a lab id, the lab's name and its three address fields become mandatory.
        if ((labId = readField("8300")) == null) {
            labName = readField("8320", true);
            labAddress = new Address(readField("8321", true), readField("8322", true), readField("8323", true));
        } else {
            labName = readField("8320");
            labAddress = new Address(readField("8321"), readField("8322"), readField("8323"));
        }
        validationId = readField("0101");
        // The charset and 9103 date fields are read only to move past them; their values are not
        // kept.
        readField("9106");
        surgeryLabId = readField("8312");
        readDateField("9103");
        // The surgery holds the single BSNR read above as its only governmental id, and the doctor
        // is tied to that surgery.
        surgery = new Surgery(Collections.singletonList(bSNR), bSName, new Address(bSStreet, bSZip, bSCity), surgeryLabId);
        doctor = new Doctor(doctorId, doctorName, surgery);
    }

    /**
     * The order date and the report date are mandatory, while the 8303 report time is optional.
     */
    private Report readReportRecord(ReportType type) throws IOException {
        readField("8100");
        String orderId = readField("8310", true);
        String labOrderId = readField("8311");
        Date orderDate = readDateField("8301", true);
        Date reportDate = readDateAndTimeField("8302", true, "8303", false);
        String patientNameAffix =  readField("3100");
        String patientLastName =  readField("3101");
        String patientFirstName =  readField("3102");
        Date patientDateOfBirth = readDateField("3103");
        String patientTitle =  readField("3104");
        ReportState reportState = ReportState.from(readField("8401", true));
        AccountingType accountingType = AccountingType.from(readField("8609"));
        String orderer = readField("8615");
        PricingRule pricingRule = PricingRule.from(readField("8403"));
        String patientInformation = readField("8405");
        Gender patientGender = Gender.from(readField("8407"));
        List<Result> results = readResults();
        String comment = readMultiField("8490");

        Patient patient = new Patient(patientNameAffix, patientLastName, patientFirstName, patientTitle,  patientGender, patientDateOfBirth, null, patientInformation);
        Laboratory laboratory = new Laboratory(labId, labName, labAddress);
        // The surgery id is the header's BSNR. If no package header was read earlier in the
        // stream, surgery is still null and this throws a NullPointerException.
        return new Report(validationId, orderId, labOrderId, surgery.getGovernmentalIds().get(0),
                doctor, laboratory, patient,
                orderDate, reportDate, type, reportState, accountingType, orderer, pricingRule, results, comment);
    }


    private List<Result> readResults() throws IOException {
        List<Result> results = new ArrayList<>();
        // Each result starts at an 8410 or 8434 field, whose id sets the result type and whose
        // content is the test id.
        while (hasMoreFields() && (peekField().getId().equals("8410") || peekField().getId().equals("8434"))) {
            ResultType type = ResultType.from(peekField().getId());
            String testId = readField().getContent();
            String testName = readField("8411");
            List<Service> services = readServices();
            ResultState testState = ResultState.from(readField("8418"));
            String sampleId = readField("8428");
            String sampleIdx = readField("8429");
            String sampleName = readField("8430");
            String sampleSpec = readMultiField("8431");
            Date sampleDate = readDateAndTimeField("8432", "8433");

            String value = readField("8420");
            String unit = readField("8421");
            String valueText = readMultiField("8480");
            String comment = readMultiField("8470");
            String normalValueText = readMultiField("8460");
            String minValue = readField("8461");
            String maxValue = readField("8462");
            // Any further 8480 lines that come after the normal-range fields are appended to those
            // read earlier.
            valueText += readMultiField("8480");
            BoundaryValueIndicator indicator = BoundaryValueIndicator.from(readField("8422"));
            // Only plain numbers with an optional decimal part after a dot or comma are kept:
            // "12,5" survives, while "<5" becomes null.
            if (value != null && !value.matches("[0-9]*([.,][0-9]+)?"))
                value = null;
            if (unit != null && unit.equals("(1)"))
                unit = null;

            // A range text such as "3.5 - 7" splits into "3.5" and "7". These become min and max,
            // and the text is cleared, when no 8461/8462 values were given or when those values
            // equal the split parts; otherwise everything stays as read.
            if (normalValueText.matches("^[0-9]+\\.?[0-9]* ?- ?[0-9]+\\.?[0-9]*$")) {
                String[] boundaries = normalValueText.split("-");
                boundaries[0] = boundaries[0].trim();
                boundaries[1] = boundaries[1].trim();
                if (minValue == null && maxValue == null ||
                        (boundaries[0].equals(minValue) && boundaries[1].equals(maxValue))) {
                    minValue = boundaries[0];
                    maxValue = boundaries[1];
                    normalValueText = "";
                }
            }
            // String.valueOf turns a missing boundary into the text "null", and quoting makes the
            // dots in the boundaries literal in the patterns below.
            String quotedMin = Pattern.quote(String.valueOf(minValue));
            String quotedMax = Pattern.quote(String.valueOf(maxValue));
            // Value text that only repeats the boundaries, as in "3.5 7" or "3.5-7 3.5 7", is
            // dropped.
            if (valueText.matches("^" + quotedMin + " " + quotedMax + "$"))
                valueText = "";
            if (valueText.matches("^" + quotedMin + " ?- ?" + quotedMax + " " + quotedMin + " " + quotedMax))
                valueText = "";

            results.add(new Result(type, testId, testName, testState,
                    sampleId, sampleIdx, sampleName, sampleSpec, sampleDate,
                    value, minValue, maxValue, unit, valueText, normalValueText, indicator, comment, services)
            );
        }
        return results;
    }

    private List<Service> readServices() throws IOException {
        List<Service> services = new ArrayList<>();
        // Services follow the test name for as long as the next field is 5001, and each one reads
        // its six fields in a fixed order.
        while (peekField().getId().equals("5001")) {
            String cipher = readField("5001");
            String costs = readField("8406");
            String examinationType = readField("5002");
            String factor = readField("5005");
            String reason = readField("5009");
            String accountingOfficer = readField("8614");
            services.add(new Service(cipher, costs, examinationType, factor, reason, accountingOfficer));
        }
        return services;
    }

}
