/*
 * Lists result states, each with a one-letter code. from matches a code case-insensitively, so "k"
 * gives CORRECTED, and returns null for null or unmatched input.
 */
package de.brinotec.labconn2.commons.model;

public enum ResultState
{
    REPORTED("B"),
    CORRECTED("K"),
    MISSING("F");

    private String code;

    public static ResultState from(final String code)
    {
        if (code!=null)
            for (final ResultState b : ResultState.values())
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

    private ResultState(final String code)
    {
        this.code = code;
    }
}
