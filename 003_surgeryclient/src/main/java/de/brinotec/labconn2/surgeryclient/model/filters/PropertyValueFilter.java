package de.brinotec.labconn2.surgeryclient.model.filters;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import de.brinotec.labconn2.commons.Tuple;
import de.brinotec.labconn2.surgeryclient.persistence.mongodb.DBObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Filters objects by a property and its value.
 */
public abstract class PropertyValueFilter extends Filter {
	/**
	 * The property name on which the value is to be tested.
	 */
    private String propertyName;
    /**
     * The value to test the property against.
     */
    private Object filterValue;
    private static final long serialVersionUID = 5612194735138304647L;

    /**
     * Initializes a new instance of this class with the given parameters.
     * 
     * @param operator
     *            A string literal of the operator.
     * @param property
     *            A string representation of the property which is to be tested against.
     * @param filterValue
     *            The value that is tested.
     */
    public PropertyValueFilter(String operator, String property, Object filterValue) {
        super(operator);
        this.propertyName = property;
        this.filterValue = filterValue;
    }

    /**
     * Returns the name of the property to test.
     * 
     * @return the name of the property to test.
     */
    public String getPropertyName() {
        return propertyName;
    }

    public Object getPropertyValue() {
        return filterValue;
    }

    /**
     * Returns the property of the given object which is specified by {@link #getPropertyName()}.
     * 
     * @param object
     *            The object to access.
     * @return The property to filter by.
     */
    public Object getProperty(Object object) {
        Tuple<Method, Method> getterAndSetter = DBObjectMapper.getAccessoryForClass(object.getClass()).getSecond()
                .get(getPropertyName());
        if(getterAndSetter == null) {
            throw new IllegalArgumentException("No getter for property " + getPropertyName() + " found in " + object.getClass());
        }
        try {
            return getterAndSetter.getFirst().invoke(object);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Getter for property " + getPropertyName() + " of " + object.getClass()
                    + "threw an exception", e.getTargetException());
        }

    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public String toString() {
        return propertyName + " " + getOperator() + " " + String.valueOf(filterValue);
    }
    
    @Override
    public DBObject getMongoDBQueryEquivalent() {
        return new BasicDBObject(getPropertyName(), new BasicDBObject("$" + getOperatorLiteralAbbreviation(), DBObjectMapper.getSerializedValue(getPropertyValue())));
    }
    
    @Override
    public void appendSQL(StringBuilder builder, Map<String, Object> parameters) {
        builder.append(getPropertyName());
        builder.append(" ");
        builder.append(getOperator());
        builder.append(" :");
        String placeHolder = "param" + parameters.size();
        builder.append(placeHolder);
        parameters.put(placeHolder, getPropertyValue());
    }
}
