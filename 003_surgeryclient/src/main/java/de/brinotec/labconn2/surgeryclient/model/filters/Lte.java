/*
 * Matches objects whose named property compares less than or equal to the filter value under the
 * property's own compareTo.
 */
package de.brinotec.labconn2.surgeryclient.model.filters;

public class Lte extends PropertyValueFilter {
    private static final long serialVersionUID = 7533102896787785652L;

    public Lte(String property, Object value) {
        super("<=", property, value);
    }

    @Override
    public boolean isMatch(Object object) {
        @SuppressWarnings("unchecked")
        Comparable<Object> value = (Comparable<Object>) getProperty(object);
        // A null property never matches, so compareTo is not called on null.
        if(value == null) {
            return false;
        }
        return value.compareTo(getPropertyValue()) <= 0;
    }
}
