/*
 * Tests whether an object's named property equals a fixed value. In memory the comparison is
 * null-safe. In a MongoDB query it becomes a bare key-value pair. In SQL a null value becomes IS
 * NULL.
 */
package de.brinotec.labconn2.surgeryclient.model.filters;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import de.brinotec.labconn2.surgeryclient.persistence.mongodb.DBObjectMapper;

import java.util.Map;
import java.util.Objects;

public class Eq extends PropertyValueFilter {
    private static final long serialVersionUID = 2334490734090361157L;

    public Eq(String property, Object value) {
        super("=", property, value);
    }

    @Override
    public boolean isMatch(Object object) {
        return Objects.equals(getProperty(object), getPropertyValue());
    }

    @Override
    public DBObject getMongoDBQueryEquivalent() {
        // This is MongoDB's plain equality form, a property name mapped straight to the serialized
        // value, not the inherited {name: {$eq: value}} shape.
        return new BasicDBObject(getPropertyName(), DBObjectMapper.getSerializedValue(getPropertyValue()));
    }

    @Override
    public void appendSQL(StringBuilder builder, Map<String, Object> parameters) {
        // SQL "= NULL" never matches, so a null value is written as IS NULL and no placeholder is
        // added to parameters.
        if(getPropertyValue() == null) {
            builder.append(getPropertyName());
            builder.append(" IS NULL");
        } else {
            super.appendSQL(builder, parameters);
        }
    }
}
