package de.brinotec.labconn2.surgeryclient.model.filters;

import com.mongodb.DBObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for filter clauses. Filters define a predicate that can be used
 * to match objects against.
 */
public abstract class Filter implements Serializable {
    private static final long serialVersionUID = -6483516143876004761L;

    /**
     * The predicate as a string literal.
     */
    private String operator;

    /**
     * Creates a new filter with the specified predicate stored in {@code operator}. This predicate should be able to
     * be integrated into sentences like {@code "this " + operator + " that"}.
     * 
     * @param operator
     *            The predicate as a string literal.
     */
    public Filter(String operator) {
        this.operator = operator;
    }

    /**
     * Checks if the given object matches against the filter.
     * 
     * @param object
     *            The object to be checked against.
     * @return {@code true} if the object matches against the filter, {@code false} otherwise.
     */
    public abstract boolean isMatch(Object object);

    /**
     * Returns the predicate as a string literal.
     * 
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Returns a short lowercase string identifying this filter.
     * 
     * @return the lowercase simple name of this filter's class.
     */
    public String getOperatorLiteralAbbreviation() {
        return getClass().getSimpleName().toLowerCase();
    }

    /**
     * Returns a filter that is AND-combined with this filter.
     * 
     * @param other
     *            The other filters to AND-combine with this filter.
     * @return The combination of this filter and the {@code other} filter clauses.
     */
    public Filter and(Filter... other) {
        return new And(this, other);
    }

    /**
     * Returns a filter that is OR-combined with this filter.
     * 
     * @param other
     *            The other filters to OR-combine with this filter.
     * @return The OR-combination of this filter clause and the {@code other} filter clauses.
     */
    public Filter or(Filter... other) {
        return new Or(this, other);
    }

    /**
     * Returns the MongoDB equivalent of this filter.
     * 
     * @return A mongoDB object that provides the filter in a mongoDB query object.
     */
    public abstract DBObject getMongoDBQueryEquivalent();

    /**
     * Appends the SQL query equivalent of this filter to the given string builder.
     * 
     * @param builder
     *            The string builder that receives the SQL query part equivalent to this filter.
     * @return The map linking SQL variable names to values. For each placeholder in {@code builder}, a map entry
     *         contains the placeholder as the map key and the value that should be substituted for the placeholder as
     *         the value.
     */
    public Map<String, Object> appendSQL(StringBuilder builder) {
        Map<String, Object> parameters = new HashMap<>();
        appendSQL(builder, parameters);
        return parameters;
    }

    /**
     * Appends the SQL query equivalent of this filter to the given string builder.
     * 
     * @param builder
     *            The string builder that receives the SQL query part equivalent to this filter.
     * @param parameters
     *            The map to receive the SQL variable names and values. For each placeholder in {@code builder}, a map
     *            entry contains the placeholder as the map key and the value that should be substituted for the
     *            placeholder as the value.
     */
    public abstract void appendSQL(StringBuilder builder, Map<String, Object> parameters);
}
