/*
 * Matches objects whose named property is not equal to the filter value, compared null-safely in
 * memory. In SQL a null value becomes IS NOT NULL, and otherwise the inherited placeholder form is
 * used.
 */
package de.brinotec.labconn2.surgeryclient.model.filters;

import java.util.Map;
import java.util.Objects;

public class Ne extends PropertyValueFilter {
    private static final long serialVersionUID = -7124823942609673864L;

    public Ne(String property, Object value) {
        super("!=", property, value);
    }

    @Override
    public boolean isMatch(Object object) {
        return !Objects.equals(getProperty(object), getPropertyValue());
    }

    @Override
    public void appendSQL(StringBuilder builder, Map<String, Object> parameters) {
        // "!= NULL" never holds in SQL, so the null case uses its own form and adds no parameter.
        if(getPropertyValue() == null) {
            builder.append(getPropertyName());
            builder.append(" IS NOT NULL");
        } else {
            super.appendSQL(builder, parameters);
        }
    }
}
