/*
 * Matches objects whose named property compares less than the filter value under the property's
 * own compareTo.
 */
package de.brinotec.labconn2.surgeryclient.model.filters;

public class Lt extends PropertyValueFilter {
    private static final long serialVersionUID = 2103027767015186544L;

    public Lt(String property, Object value) {
        super("<", property, value);
    }

    @Override
    public boolean isMatch(Object object) {
        @SuppressWarnings("unchecked")
        Comparable<Object> value = (Comparable<Object>) getProperty(object);
        // A null property never matches, so compareTo is not called on null.
        if(value == null) {
            return false;
        }
        return value.compareTo(getPropertyValue()) < 0;
    }
}
