/*
 * Lists report types, each tied to a four-digit code. from scans values() case-insensitively, so
 * "8203" gives MICROBIOLOGYREPORT, while null or an unknown code gives null.
 */
package de.brinotec.labconn2.commons.model;

public enum ReportType
{
    LREPORT("8201"),
    LGREPORT("8202"),
    MICROBIOLOGYREPORT("8203");

    private String code;

    public static ReportType from(final String code)
    {
        if (code!=null)
            for (final ReportType b : ReportType.values())
            {
                if (code.equalsIgnoreCase(b.code))
                    return b;
            }
        return null;
    }

    public String getCode()
    {
        return code;
    }

    private ReportType(final String code)
    {
        this.code = code;
    }
}
