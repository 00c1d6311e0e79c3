package com.ibm.esa.utils.memento;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.ServiceReference;

/**
 * Helper class for generating simple memento's.
 * <br>
 * <br>This class is set up to generate simple memento's used for persisting UI state.
 * There is not intended to be specific facilities in this class for restoring
 * UI components.  Rather, this class simplifies the saving of the state.  The restoration
 * of the state is left to clients, though the class does provide a recover method,
 * designating a Map for the return.
 * <br>
 * <br>This class is not a panacea for saving memento's, but lets developers generate
 * something without having to take into account specific data types.
 * <br>
 * <br>Specifically, when using the <code>snapshot()</code> methods for storing data,
 * the following data types are supported:
 * <ul>
 * <li>Integer, Long, Short, Byte, Float, Double, Char, Boolean</li>
 * <li>String, Date (stored as milliseconds since Jan 1, 1970) and Calendar (stored as milliseconds)</li>
 * <li>Object[] and arrays of the supported types</li>
 * <li>Vector and ArrayList</li>
 * <li>Any of the underlying primitive types (int, boolean, long, char, byte, short, float, and double)</li>
 * </ul>
 * <br>If <code>null</code> is encountered as a value, special processing is done to allow it to be retrieved.
 * <br>If a value does not match one of these items, a message is printed and the value is skipped
 * (an item of an array or collection is kept as <code>null</code>).
 *
 */
final public class MementoHelper {
	
    /**
     * Filled lazily by fromType on its first call and only read after that. It maps both full and
     * simple class names to classes.
     */
    private static Map types;

	static final long serialVersionUID = 10000;
	
	private static final String ITEM_TAG = "item";
	private static final String PROPERTY_TAG = "property";
	private static final String NAME_ATTR = "name";
	private static final String TYPE_ATTR = "type";
	private static final String LENGTH_ATTR = "length";
	/**
	 * This text is written in place of a value that was null. Recover checks it before the type,
	 * so null properties and items carry no type. A String whose text equals this marker is
	 * recovered as null.
	 */
	private static final String NULL_VALUE = "esa.mementohelper.null";

	/**
	 * Snapshots a service reference's properties.
	 * @param root the memento in which to save the properties
	 * @param ref the service reference whose properties are saved
	 */
	static public void snapshot(IMemento root, ServiceReference ref)
	{
		// Each property key becomes one property child named after the key.
		String[] keys = ref.getPropertyKeys();
		for (int i = 0; i < keys.length; ++i)
		{
			String key = keys[i];
			snapshot(root, key, ref.getProperty(key));
		}
	}
	
	/**
	 * Snapshots a dictionary's keys and values.
	 * @param root the memento in which to save the entries
	 * @param d the dictionary with the values to be saved
	 */
	static public void snapshot(IMemento root, Dictionary d)
	{
		Enumeration e = d.keys();
		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			// Keys that are not Strings are skipped without a message, because property names must
			// be strings.
			if (o instanceof String)
				snapshot(root, (String)o, d.get(o));
		}
	}
	
	/**
	 * Snapshots a map's keys and values.
	 * @param root the memento in which to save the entries
	 * @param map the map with the values to be saved
	 */
	static public void snapshot(IMemento root, Map map)
	{
		Iterator i = map.keySet().iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			if (o instanceof String)
				snapshot(root, (String)o, map.get(o));
		}
	}
	
	/**
	 * Snapshots the specified object which should be one of the supported data types.
	 * @param m the memento in which to save the object
	 * @param key the name of the object (can be a map key name)
	 * @param value the value of the object
	 */
	static private void snapshot(IMemento m, String key, Object value)
	{
		if (value == null)
		{
			// create the property and mark it as null
			setNull(newProperty(m, key, null));
		}
		else
		{
			// get the value's class
			Class clazz = value.getClass();
			
			// special handling for calendar object classes, since currently they can
			// be subclasses of Calendar
			if (value instanceof Calendar)
			{
				// Subclasses are stored under Calendar itself, because fromType knows only that
				// name and getSimple rebuilds through Calendar.getInstance.
				clazz = Calendar.class;
			}
			
			// Class checks are exact. Subclasses of Date, Vector or ArrayList, and any other
			// collection, fall through to the unsupported branch.
			if (isSimpleClass(clazz))
			{
				IMemento property = newProperty(m, key, clazz);
				setSimple(property, value);
			}
			else if (clazz == Vector.class)
			{
				IMemento property = newProperty(m, key, clazz);
				setVector(property, (Vector)value);
			}
			else if (clazz == ArrayList.class)
			{
				IMemento property = newProperty(m, key, clazz);
				setCollection(property, (ArrayList)value);
			}
			else if (clazz.isArray())
			{
				Class cc = clazz.getComponentType();
				// For arrays the type attribute names the component class, e.g. "int" for int[].
				// Items of simple or primitive arrays carry no type of their own, and recover
				// passes the component class as their default.
				if (isSimpleClass(cc) || cc.isPrimitive())
				{
					IMemento property = newProperty(m, key, cc);
					setArray(property, value, false);
				}
				else if (cc == Object.class)
				{
					// Object[] items each record their own class, since Object alone cannot be
					// rebuilt from text.
					IMemento property = newProperty(m, key, cc);
					setArray(property, value, true);
				}
				else
				{
					// unsupported
					System.out.println("Unsupported array type for mememto: " + clazz);
				}
			}
			else
			{
				// unsupported
				System.out.println("Unsupported type for mememto: " + clazz);
			}
		}
	}
	
	/**
	 * Recover uses the length attribute to tell arrays from other types and to size the result. It
	 * must count every item, null ones included.
	 */
	private static void setArray(IMemento m, Object values, boolean forceType)
	{
		int sz = Array.getLength(values);
		m.setInt(LENGTH_ATTR, sz);
		for (int i = 0; i < sz; ++i)
		{
			setValue(m, Array.get(values, i), forceType);
		}
	}
	
	/**
	 * Collection items always carry their own type, and no length is written, so recover reads
	 * them item by item.
	 */
	private static void setCollection(IMemento m, Collection values)
	{
		Iterator i = values.iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			setValue(m, o, true);
		}
	}

	private static void setVector(IMemento m, Vector values)
	{
		int sz = values.size();
		for (int i = 0; i < sz; ++i)
		{
			setValue(m, values.elementAt(i), true);
		}
	}
	
	/**
	 * Returns the new item. With forceType false the item gets no type attribute, so recover must
	 * supply the class.
	 */
	private static IMemento setValue(IMemento m, Object value, boolean forceType)
	{
		if (value == null)
		{
			// create the item and mark as null
			m = setNull(newItem(m, null));
		}
		else
		{
			// get the class of the item
			Class cc = value.getClass();

			// special handling for calendar object classes, since currently they can
			// be subclasses of Calendar
			if (value instanceof Calendar)
			{
				cc = Calendar.class;
			}

			if (isSimpleClass(cc) || cc.isPrimitive())
				m = setSimple(newItem(m, forceType ? cc : null), value);
			else
			{
				// unsupported: kept as a null item, so the other items keep their places
				System.out.println("Unsupported type for mememto: " + cc);
				m = setNull(newItem(m, null));
			}
		}
		return m;
	}

	private static IMemento newProperty(IMemento m, String name, Class clazz)
	{
		IMemento child = m.createChild(PROPERTY_TAG);
		child.setString(NAME_ATTR, name);
		// Without a type attribute, recover can restore the property only if its text is the null
		// marker.
		if (clazz != null)
			child.setString(TYPE_ATTR, clazz.getName());
		return child;
	}

	private static IMemento newItem(IMemento m, Class clazz)
	{
		IMemento child = m.createChild(ITEM_TAG);
		if (clazz != null)
			child.setString(TYPE_ATTR, clazz.getName());
		return child;
	}

	private static IMemento setNull(IMemento m)
	{
		m.setText(NULL_VALUE);
		return m;
	}

	/**
	 * Dates and Calendars become milliseconds since the epoch, e.g. one second after it gives
	 * "1000". Other values use toString. A null value writes no text at all.
	 */
	private static IMemento setSimple(IMemento m, Object value)
	{
		// careful in case the value is an object initialized to 'null'
		String text = null;
		if (value instanceof Calendar) {
			Calendar c = (Calendar) value;
			// Only the instant is kept. The time zone is lost, and recover uses the default one.
			text = String.valueOf(c.getTimeInMillis());
		} else if (value instanceof Date) {
			Date d = (Date) value;
			text = String.valueOf(d.getTime());
		} else if (value != null)
			text = value.toString();
		if (text != null)
			m.setText(text);
		
		return m;
	}

    /**
     * Retrieves a memento's key/value pairs and returns it as a map.
     * @param root the root node whose children contain the serialized data
     * @param map the map to fill, or <code>null</code> to create a new one
     * @return the map the collection of key/value pairs
     */
	static public Map recover(IMemento root, Map map)
	{
		if (map == null)
			map = new HashMap();
		
		IMemento[] props = root.getChildren(PROPERTY_TAG);
		for (int i = 0; i < props.length; ++i)
		{
			IMemento prop = props[i];
			
			// if we don't have a 'name', this is a problem
			String name = prop.getString(NAME_ATTR);
			if (name == null)
			{
				System.out.println(NLS.bind("Missing name on tag \"{0}\"", PROPERTY_TAG));
			}
			else
			{
				// get fields for this property
				Object obj = null;
				
				// pick out the value, since if its 'null' isn't going to be
				// much more to do
				String text = prop.getText();
				// Checked first, so a null property needs no type attribute.
				if (NULL_VALUE.equals(text))
				{
					// the object was null, so our work is done
					map.put(name, null);
				}
				else
				{
					// all other types must have a type attribute
					String type = prop.getString(TYPE_ATTR);
					if (type == null)
					{
						System.out.println(NLS.bind("Missing type on tag \"{0}\" with name \"{1}\"", PROPERTY_TAG, name));
					}
					else
					{
						// get children and the length attribute which may be undefined
						IMemento[] items = prop.getChildren(ITEM_TAG);
						// -1 means there is no length attribute, i.e. the property was not written
						// by setArray.
						int length = prop.getInt(LENGTH_ATTR, -1);
						
						// now examine the type
						Class clazz = fromType(type);
						if (clazz == null)
						{
							System.out.println(NLS.bind("Unsupported type \"{0}\" on tag \"{1}\" with name \"{2}\"",
								new Object[]{type, PROPERTY_TAG, name}));
						}
						else
						{
							// if we got all this far, it might be simple
							try
							{
								// Arrays are recognized by length alone, and the type then names
								// the component class. A length of 0 gives an empty array.
								if (length > -1)
								{
									obj = getArray(items, clazz, length);
								}
								else if (clazz == Vector.class)
								{
									obj = getVector(items);
								}
								else if (clazz == ArrayList.class)
								{
									obj = getList(items);
								}
								else
								{
									// text is null when the element has no text node. For String
									// this yields "", and for other types it raises an exception
									// that is handled below.
									obj = getSimple(clazz, text);
								}
								
								// and store the value
								map.put(name, obj);
							}
							catch (Exception e)
							{
								// A failing property is reported and left out of the map. The
								// remaining properties are still read.
								System.out.println(NLS.bind("Unexpected exception on \"{0}\" on tag \"{1}\" with name \"{2}\": {3}",
									new Object[]{type, PROPERTY_TAG, name, e}, e));
							}
						}
					}
				}
			}
		}
		
		return map;
	}


	/**
	 * @param items the memento children (never <code>null</code>)
	 * @param clazz the class of the array's component data type (never null)
	 * @param length the number of items to retrieve (never negative, zero is allowed)
	 * @return the array populated with the children's values
	 */
	static private Object getArray(IMemento[] items, Class clazz, int length) throws Exception
	{
		Object array = Array.newInstance(clazz, length);
		
		// since these all appear as 'wrappers' then convert to that form
		if (clazz.isPrimitive()) clazz = convertPrimitive(clazz);
		
		// Each element fails on its own. Fewer items than length, a bad value, or a null item in a
		// primitive array leaves that slot at its default (null, 0 or false).
		for (int i = 0; i < length; i++)
		{
			try
			{
				Object obj = getValue(items[i], clazz);
				Array.set(array, i, obj);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return array;
	}

	static private Vector getVector(IMemento[] items)
	{
		Vector v = new Vector();
		for (int i = 0; i < items.length; i++)
		{
			try
			{
				// There is no default class here, so each item needs its own type attribute. Items
				// of unknown type become null.
				Object obj = getValue(items[i], null);
				v.add(obj);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}

	static private ArrayList getList(IMemento[] items)
	{
		ArrayList l = new ArrayList();
		for (int i = 0; i < items.length; i++)
		{
			try
			{
				Object obj = getValue(items[i], null);
				l.add(obj);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return l;
	}
	
	static private Object getValue(IMemento m, Class defType) throws Exception
	{
		// pick out the value, since if its 'null' isn't going to be
		// much more to do
		String text = m.getText();
		if (NULL_VALUE.equals(text))
		{
			return null;
		}
		
		// these may have a specific type
		String type = m.getString(TYPE_ATTR);
		// The item's own type wins over the default, which is how Object[] items get their
		// classes.
		Class clazz = fromType(type);
		if (clazz == null)
			clazz = defType;
		
		Object obj = null;
		if (clazz == null)
		{
			System.out.println(NLS.bind("Unsupported type \"{0}\" on tag \"{1}\"", type, ITEM_TAG));
		}
		else if (isSimpleClass(clazz) || clazz.isPrimitive())
		{
			obj = getSimple(clazz, text);
		}
		return obj;
	}

	/**
	 * @param clazz the class of the value's data type (never <code>null</code>)
	 * @param text the string associated with the simple type (never <code>null</code>)
	 * @throws Exception if the object could not be resurrected as a simple type
	 */
	static private Object getSimple(Class clazz, String text) throws Exception {
		Object obj = null;
		if (clazz == Integer.class) {
			// Number parsing throws NumberFormatException on bad text. Boolean gives false for
			// anything but "true" in any case. Character keeps only the first character and throws
			// on empty text.
			obj = new Integer(text);
		} else if (clazz == Boolean.class) {
			obj = new Boolean(text);
		} else if (clazz == Long.class) {
			obj = new Long(text);
		} else if (clazz == Character.class) {
			obj = new Character(text.charAt(0));
		} else if (clazz == Byte.class) {
			obj = new Byte(text);
		} else if (clazz == Short.class) {
			obj = new Short(text);
		} else if (clazz == Float.class) {
			obj = new Float(text);
		} else if (clazz == Double.class) {
			obj = new Double(text);
		} else if (clazz == String.class) {
			obj = text == null ? "" : text;
		} else if (clazz == Date.class) {
			// Accepts both milliseconds and the Date.toString form. The two are told apart by
			// whether the first non-blank character is a letter.
			if (Character.isLetter(text.trim().charAt(0)))
				obj = dateFormat.parse(text);
			else
				obj = new Date(Long.parseLong(text));
		} else if (clazz == Calendar.class) {
			// Rebuilt in the default time zone and locale.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.parseLong(text));
			obj = c;
		}
		return obj;
	}
	
	static private boolean isSimpleClass(Class clazz) {
		if (clazz == Integer.class || clazz == Boolean.class || clazz == Long.class || clazz == Character.class
				|| clazz == Byte.class || clazz == Short.class || clazz == Float.class || clazz == Double.class
				|| clazz == String.class || clazz == Date.class || clazz == Calendar.class) {
			return true;
		}
		return false;
	}
	
	static private boolean isPrimitiveClass(Class clazz)
	{
		if (clazz == Integer.TYPE || clazz == Boolean.TYPE || clazz == Long.TYPE || clazz == Character.TYPE
				|| clazz == Byte.TYPE || clazz == Short.TYPE || clazz == Float.TYPE || clazz == Double.TYPE)
		{
			return true;
		}
		return false;
	}
	
	static Class convertPrimitive(Class clazz)
	{
		if (clazz == int.class) return Integer.class;
		if (clazz == boolean.class) return Boolean.class;
		if (clazz == long.class) return Long.class;
		if (clazz == char.class) return Character.class;
		if (clazz == byte.class) return Byte.class;
		if (clazz == short.class) return Short.class;
		if (clazz == float.class) return Float.class;
		if (clazz == double.class) return Double.class;
		return clazz;
	}

	/**
	 * Both names are registered, e.g. "java.lang.Integer" and "Integer". For primitives the two
	 * names are the same, e.g. "int".
	 */
	static private final void addType(Map m, Class c)
	{
		// add the fully qualified name, and the class simple name as well
		m.put(c.getName(), c);
		m.put(c.getSimpleName(), c);
	}
	
	/**
	 * Returns null for a null or unknown name, which callers treat as unsupported.
	 */
	static private final Class fromType(String type)
	{
		if (types == null)
		{
			types = new HashMap();
			
			addType(types, Integer.TYPE);
			addType(types, Boolean.TYPE);
			addType(types, Long.TYPE);
			addType(types, Character.TYPE);
			addType(types, Byte.TYPE);
			addType(types, Short.TYPE);
			addType(types, Float.TYPE);
			addType(types, Double.TYPE);
			addType(types, Integer.class);
			addType(types, Boolean.class);
			addType(types, Long.class);
			addType(types, Character.class);
			addType(types, Byte.class);
			addType(types, Short.class);
			addType(types, Float.class);
			addType(types, Double.class);
			addType(types, String.class);
			addType(types, Object.class);
			addType(types, Date.class);
			addType(types, Vector.class);
			addType(types, ArrayList.class);
			addType(types, Calendar.class);
		}
		return (Class)types.get(type);
	}

	/**
	 * Matches the format of Date.toString, so getSimple can read dates stored in that form.
	 */
	static private final DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
}
