/*
 * Lists report states, each tied to a one-letter code. from maps a code back to its state
 * case-insensitively, so "e" gives FINAL, and returns null for null or unknown codes.
 */
package de.brinotec.labconn2.commons.model;

public enum ReportState
{
    FINAL("E"),
    PARTIAL("T"),
    PRELIMINARY("V"),
    ARCHIVE("A"),
    FOLLOW_UP("N");

    private String code;

    public static ReportState from(final String code)
    {
        if (code!=null)
            for (final ReportState b : ReportState.values())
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

    private ReportState(final String code)
    {
        this.code = code;
    }
}
