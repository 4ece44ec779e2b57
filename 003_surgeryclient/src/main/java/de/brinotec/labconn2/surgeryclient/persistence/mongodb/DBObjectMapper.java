package de.brinotec.labconn2.surgeryclient.persistence.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.Tuple;
import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bson.types.ObjectId;

/**
 * Maps objects to MongoDB documents and back through their getter/setter pairs. Accessors are
 * found per class by reflection and cached in the static map below, keyed by the exact runtime
 * class.
 */
public abstract class DBObjectMapper {
	private static Map<Class<?>, Tuple<Constructor<?>, Map<String, Tuple<Method, Method>>>> accessors = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static Tuple<Constructor<?>, Map<String, Tuple<Method, Method>>> getAccessoryForClass(Class<?> clazz) throws IllegalArgumentException {
		// The cached result is reused for every later call with the same class, so lookups and
		// failures beyond the first happen only when nothing is cached yet.
		Tuple<Constructor<?>, Map<String, Tuple<Method, Method>>> accessors = DBObjectMapper.accessors.get(clazz);
		if (accessors == null) {
			//try to find a default constructor, if that's not possible, cannot serialize this class
			Constructor<?> constructor;
			try {
				// A no-argument constructor of any visibility is needed, because deserialization
				// creates the instance before calling any setters.
				constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
			} catch (Exception e) {
				throw new IllegalArgumentException("No accessible default constructor found for " + clazz);
			}
			//find all properties
			Map<String, Tuple<Method, Method>> gettersAndSetters = new HashMap<>();
			// Walks from the class up to Object. A field name seen in a subclass hides the same
			// name declared further up, because of the containsKey check below.
			for (Class<?> currentClass = clazz; currentClass != null; currentClass = currentClass.getSuperclass())
			for (Field field : currentClass.getDeclaredFields()) {
				//ignore static, final or transient fields
				if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL | Modifier.TRANSIENT)) != 0) continue;
				String name = field.getName();
				if (!gettersAndSetters.containsKey(name)) {
					// For example, "orderId" becomes "OrderId", which gives getOrderId/setOrderId.
					String capitalizedFieldName = name.substring(0, 1).toUpperCase() + name.substring(1);
					Class<?> type = field.getType();
					//find accessors
					Method getter = null;
					Method setter = null;
					// Subclasses between the runtime class and the field's declaring class are
					// searched first, so an overriding accessor wins. Classes above the declaring
					// class are never searched.
					for (Class<?> lookupClass = clazz; lookupClass != currentClass; lookupClass = lookupClass.getSuperclass()) {
						if (getter == null) getter = lookUpDeclaredGetter(lookupClass, type, capitalizedFieldName);
						if (setter == null) setter = lookUpDeclaredMethod(lookupClass, "set" + capitalizedFieldName, type);
					}
					if (getter == null) getter = lookUpDeclaredGetter(currentClass, type, capitalizedFieldName);
					if (setter == null) setter = lookUpDeclaredMethod(currentClass, "set" + capitalizedFieldName, type);
					// Every non-static, non-final, non-transient field needs both accessors,
					// otherwise the whole class is rejected.
					if (getter == null) throw new IllegalArgumentException("No getter found for " + field);
					if (setter == null) throw new IllegalArgumentException("No setter found for " + field);
					try {
						getter.setAccessible(true);
						setter.setAccessible(true);
					} catch (Exception e) {
						throw new IllegalArgumentException("Getter or Setter for " + field + " not accessible.", e);
					}
					//put into property list
					gettersAndSetters.put(name, new Tuple<>(getter, setter));
				}
			}
			accessors = new Tuple<>(constructor, gettersAndSetters);
			// Only successfully built accessors are cached. A class that failed is inspected again
			// on the next call.
			DBObjectMapper.accessors.put(clazz, accessors);
		}
		return accessors;
	}

	private static Method lookUpDeclaredGetter(Class<?> clazz, Class<?> type, String capitalizedFieldName) {
		Method getter = null;
		// Only primitive boolean gets the "is"/"has" prefixes. A Boolean wrapper field must use
		// "get".
		if (type.equals(boolean.class)) {
			if (getter == null) getter = lookUpDeclaredMethodWithMatchingReturnType(clazz, type, "is" + capitalizedFieldName);
			if (getter == null) getter = lookUpDeclaredMethodWithMatchingReturnType(clazz, type, "has" + capitalizedFieldName);
		}
		if (getter == null) getter = lookUpDeclaredMethodWithMatchingReturnType(clazz, type, "get" + capitalizedFieldName);
		return getter;
	}
	private static Method lookUpDeclaredMethodWithMatchingReturnType(Class<?> clazz, Class<?> type, String name) {
		Method method = lookUpDeclaredMethod(clazz, name);
		// The return type must be assignable to the field type, so a getter returning a subtype is
		// accepted.
		if (method != null && type.isAssignableFrom(method.getReturnType())) return method;
		return null;
	}

	/**
	 * getDeclaredMethod sees only methods declared in that exact class, of any visibility. Any
	 * failure is reported as null.
	 */
	private static Method lookUpDeclaredMethod(Class<?> clazz, String name, Class<?>... params) {
		try {
			return clazz.getDeclaredMethod(name, params);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Serializes the {@code object} to a {@link DBObject}.
	 *
	 * Rules:
	 * <ul>
	 * <li>getters (prefixed by "get", or "is"/"has" for booleans) and setters (prefixed by "set") are matched with their fields</li>
	 * <li>
	 *   values are handled as follows:
	 *   <ul>
	 *   <li>primitives, numbers, Booleans, Dates and Strings: stored as they are; enums: stored by their {@code toString()}</li>
	 *   <li>objects implementing {@link IdentifiedObservableSimpleDataObject}: a {@link BasicDBObject} with {@code _ref} and {@code _class}, where the Object is just replaced by its id. In order to retrieve the object, you have to look it up in the calling DAO</li>
	 *   <li>objects that can be serialized (by applying the very same rules again): serialized {@link BasicDBObject} (additionally containing {@code _class} and {@code _id} fields)</li>
	 *   <li>objects that cannot be serialized by the above rules but still implement {@link Serializable}: a {@link BasicDBObject} holding the java serialized bytes under {@code _ser}</li>
	 *   </ul>
	 * </li>
	 * </ul>
	 *
	 * Known Problems:
	 * <ul>
	 * <li>
	 *   Inner classes cannot be serialized since they follow the same rules as DBObjects can currently only be deserialized to static classes.
	 *   This is due to the fact that this method only knows the name of the class represented by the DBObject and is not able to find a lexically
	 *   surrounding class.
	 * </li>
	 * </ul>
	 *
	 * @param object
	 *            The object to serialize
	 * @return The serialized {@link DBObject}, containing {@code _class} and {@code _id} fields
	 * @throws IllegalArgumentException
	 *             if any of the properties could not be serialized
	 * @throws InvocationTargetException
	 *             if any of the getters threw an exception
	 */
	public static DBObject serializeToDbObject(Object object) throws IllegalArgumentException, InvocationTargetException {
		if (object == null) throw new NullPointerException("cannot serialize null object");
		//create new DBObject, serialize the class name
		Class<?> clazz = object.getClass();
		BasicDBObject result = new BasicDBObject("_class", clazz.getName());
		//serialize all the properties
		for (Map.Entry<String, Tuple<Method, Method>> property : getAccessoryForClass(clazz).getSecond().entrySet()) {
			String name = property.getKey();
			Method getter = property.getValue().getFirst();
			Object value;
			try {
				value = getter.invoke(object);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (value != null) {
				// The "id" property is stored as "_id" and must be a 24-digit hex string, or the
				// ObjectId constructor rejects it. Null properties are left out entirely, so
				// deserializing keeps the constructor's value for them.
				if (name.equals("id")) result.append("_id", new ObjectId((String) value));
				else {
					Object serializedValue = getSerializedValue(value);
					result.put(name, serializedValue);
				}
			}
		}
		return result;
	}

	public static Object getSerializedValue(Object value) {
		if(value == null) {
			return null;
		}
		Object serializedValue;
		Class<?> type = value.getClass();

		// This check comes before the others, so an identified object is always stored as a
		// reference, never embedded.
		if (value instanceof IdentifiedObservableSimpleDataObject) {
			String id = ((IdentifiedObservableSimpleDataObject<?>) value).getId();
			if (id == null) throw new IllegalStateException("Nested object " + value + " of type " + type + " is unsaved!");
			serializedValue = new BasicDBObject("_ref", new ObjectId(id)).append("_class", value.getClass().getName());
		} else if (isAutoMappedType(type)) serializedValue = value;
		else if (type.isEnum()) serializedValue = value.toString();
		else {
			//try to serialize to dbobject
			try {
				// Called first so that a class lacking a default constructor or accessors throws
				// IllegalArgumentException. The generic catch turns that into the Java
				// serialization fallback. An IllegalArgumentException from a nested property lands
				// there as well.
				getAccessoryForClass(type);
				serializedValue = serializeToDbObject(value);
			} catch (IllegalStateException | InvocationTargetException e) {
				//an unsaved reference or a failing getter: the value itself is faulty
				throw new IllegalArgumentException("Cannot serialize " + value, e);
			} catch (Exception e) {
				//cannot serialize, fallback to normal java serialization if possible
				if (value instanceof Serializable) {
					try {
						serializedValue = new BasicDBObject("_ser", Tools.serializeObject((Serializable) value));
					} catch (IOException e1) {
						throw new IllegalArgumentException("Cannot serialize " + value, e1);
					}
				} else throw new IllegalArgumentException("Cannot serialize " + type);
			}
		}
		return serializedValue;
	}

	/**
	 * Deserializes an object from the given {@link DBObject}
	 *
	 * @param object
	 *            The DBObject to deserialize
	 * @return The deserialized object
	 * @throws IllegalArgumentException
	 *             if the argument does not represent a serialized object
	 * @throws IllegalStateException
	 *             if the serialized object is referred to but does not exist in the database
	 * @throws InvocationTargetException
	 *             if any of the setters threw an exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deserializeFromDbObject(DBObject object) throws IllegalArgumentException, IllegalStateException, InvocationTargetException {
		if (object == null) throw new NullPointerException("cannot deserialize null object");
		//retrieve the classname
		String className = (String) object.get("_class");
		if (className == null) throw new IllegalArgumentException("not a serialized object");
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Could not find class " + className + ", from which the object was serialized");
		}
		//instantiate the class
		Object result;
		try {
			// The constructor comes from the accessor cache and was made accessible there. An
			// exception thrown inside it surfaces as InvocationTargetException.
			result = getAccessoryForClass(clazz).getFirst().newInstance();
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("not a serialized object");
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// Properties absent from the document are not touched. A present key with a null value is
		// passed to the setter as null.
		for (Map.Entry<String, Tuple<Method, Method>> property : getAccessoryForClass(clazz).getSecond().entrySet()) {
			String name = property.getKey();
			Method getter = property.getValue().getFirst();
			Method setter = property.getValue().getSecond();
			//deserialize all properties
			boolean doSet = false;
			Object toSet = null;
			if (name.equals("id")) {
				if (object.containsField("_id")) {
					doSet = true;
					toSet = object.get("_id");
					// The ObjectId is handed to the id setter as its hex string.
					if (toSet != null) toSet = toSet.toString();
				}
			} else if (object.containsField(name)) {
				doSet = true;
				Object value = object.get(name);
				// The target type comes from the getter's return type, not from the field.
				Class<?> type = getter.getReturnType();
				if (value == null) toSet = null;
				// numbers stored before they were auto mapped are java serialized
				else if (isAutoMappedType(type) && !(value instanceof DBObject)) toSet = value;
				else if (type.isEnum()) {
					//TODO: value should really use an annotation to put into the database, not the enums toString method
					try {
						// This only works while the enum's toString returns the constant name.
						// Otherwise valueOf fails inside invoke, and the failure propagates as
						// InvocationTargetException.
						toSet = type.getMethod("valueOf", String.class).invoke(null, (String) value);
					} catch (IllegalArgumentException e) {
						throw new RuntimeException(e);
					} catch (SecurityException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (NoSuchMethodException e) {
						throw new RuntimeException(e);
					}
				} else if (value instanceof DBObject) {
					DBObject special = (DBObject) value;
					// A reference yields only a new instance carrying the id. Its other properties
					// keep their constructor values until the caller loads the object.
					if (special.containsField("_ref") && special.containsField("_class")) {
						//is a reference
						String referencedClassName = (String) special.get("_class");
						String id = special.get("_ref").toString();
						try {
							Class<?> referenceClass = Class.forName(referencedClassName);
							if (!IdentifiedObservableSimpleDataObject.class.isAssignableFrom(referenceClass)) throw new IllegalArgumentException("Referenced object of " + referenceClass + " cannot be looked up since the class does not implement " + IdentifiedObservableSimpleDataObject.class);
							Tuple<Constructor<?>, Map<String, Tuple<Method, Method>>> accessors = getAccessoryForClass(referenceClass);
							try {
								toSet = accessors.getFirst().newInstance();
								// The referenced class must have an "id" property with a String
								// setter.
								accessors.getSecond().get("id").getSecond().invoke(toSet, id);
							} catch (InstantiationException e) {
								throw new RuntimeException(e);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						} catch (ClassNotFoundException e) {
							throw new IllegalArgumentException("Could not find class " + referencedClassName + ", from which the referenced object with id " + id + " was serialized");
						}
						if(toSet == null) {
							throw new IllegalStateException("Instance " + value + " of " + type + " does not exist!");
						}
					} else if (special.containsField("_class")) {
						//try to deserialize from DBObject
						toSet = deserializeFromDbObject(special);
					} else if (special.containsField("_ser")) {
						//try to deserialize using java serialization
						try {
							// "_ser" must hold the byte array written by Tools.serializeObject.
							toSet = Tools.deserializeObject((byte[]) special.get("_ser"));
						} catch (IOException e) {
							throw new IllegalArgumentException("Could not deserialize nested serialized property " + className + "." + name, e);
						}
					} else throw new IllegalArgumentException("Cannot handle " + special + " for field " + name);
				} else throw new IllegalArgumentException("Cannot handle values of type " + value.getClass() + " for field " + name);
			}
			if (doSet) {
				//set the value
				try {
					setter.invoke(result, toSet);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return (T) result;
	}

	/**
	 * Covers any Number subclass and every primitive, including char. The Character and Boolean
	 * wrappers are treated differently: only Boolean is listed here.
	 */
	public static boolean isAutoMappedType(Class<?> clazz) {
		return clazz.isPrimitive() || clazz.equals(String.class) || Number.class.isAssignableFrom(clazz) || clazz.equals(Boolean.class) || clazz.equals(Date.class);
	}
}
