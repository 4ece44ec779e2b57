/*
 * Matches objects whose named property compares greater than the filter value under the property's
 * own compareTo.
 */
package de.brinotec.labconn2.surgeryclient.model.filters;

public class Gt extends PropertyValueFilter {
    private static final long serialVersionUID = 7488875522728022936L;

    public Gt(String property, Object value) {
        super(">", property, value);
    }

    @Override
    public boolean isMatch(Object object) {
        @SuppressWarnings("unchecked")
        Comparable<Object> value = (Comparable<Object>) getProperty(object);
        // A null property never matches, so compareTo is not called on null.
        if(value == null) {
            return false;
        }
        return value.compareTo(getPropertyValue()) > 0;
    }
}
