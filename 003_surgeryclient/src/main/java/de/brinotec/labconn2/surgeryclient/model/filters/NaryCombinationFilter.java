/*
 * Holds an array of sub filters joined by one operator. Subclasses supply the matching and MongoDB
 * logic, while this class renders the sub filters as text and as SQL. The constructor stores the
 * given array as is, and getFilters returns that same array.
 */
package de.brinotec.labconn2.surgeryclient.model.filters;

import java.util.Map;

public abstract class NaryCombinationFilter extends Filter {
    private static final long serialVersionUID = 1284080511584547591L;

    /**
     * Combines two filter arrays into one.
     * 
     * @param one
     *            The first array.
     * @param two
     *            The second array.
     * @return The concatenation of {@code one} and {@code two}.
     */
    public static Filter[] combine(Filter[] one, Filter... two) {
        // With one = [a] and two = [b, c], the result is [a, b, c], with the elements of one
        // first.
        Filter[] newFilters = new Filter[one.length + two.length];
        System.arraycopy(one, 0, newFilters, 0, one.length);
        System.arraycopy(two, 0, newFilters, one.length, two.length);
        return newFilters;
    }

    /**
     * The sub filters that form this filter.
     */
    private Filter[] filters;

    public NaryCombinationFilter(String operator, Filter... filters) {
        super(operator);
        this.filters = filters;
    }

    /**
     * @return The list of sub filters.
     */
    public Filter[] getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        // The builder is created at the first sub filter and opens the parenthesis. Each later sub
        // filter is preceded by the operator, giving e.g. "(a = 1 && b > 2)".
        StringBuilder result = null;
        for (Filter filter : filters) {
            if (result == null) {
                result = new StringBuilder("(");
            } else {
                result.append(" ");
                result.append(getOperator());
                result.append(" ");
            }
            result.append(filter.toString());
        }
        result.append(")");
        return result.toString();
    }

    @Override
    public void appendSQL(StringBuilder builder, Map<String, Object> parameters) {
        boolean first = true;
        for(Filter subFilter : getFilters()) {
            if(first) {
                first = false;
                // The space and opening parenthesis are written only before the first sub filter,
                // giving e.g. " (x = :param0 and y > :param1)".
                builder.append(" (");
            } else {
                builder.append(" ");
                // SQL joins sub filters with the lowercase class name, such as "and" or "or",
                // rather than the "&&" or "||" that toString uses.
                builder.append(getOperatorLiteralAbbreviation());
                builder.append(" ");
            }
            // All sub filters share one parameters map, so placeholder names, which are numbered
            // by the map's size, stay unique across the whole expression.
            subFilter.appendSQL(builder, parameters);
        }
        builder.append(")");
    }
}
