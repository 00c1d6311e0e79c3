package com.ibm.esa.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helper methods for accessing Java beans through reflection.
 */
public final class BeanHelper {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/**
	 * Set a property of a bean from its text value. The bean must have a
	 * public method <b>set&lt;Name></b> taking one String, int, Integer,
	 * boolean or Boolean parameter; the value is converted to that type.
	 * @param bean The bean
	 * @param name The property name, e.g. <i>policyName</i> for <b>setPolicyName</b>
	 * @param value The text value
	 * @throws NoSuchMethodException If the bean has no such setter
	 * @throws InvocationTargetException If the setter threw an exception or could not be called
	 * @throws NumberFormatException If the setter takes an int and the value is not a number
	 */
	public static void setProperty(Object bean, String name, String value)
		throws NoSuchMethodException, InvocationTargetException {
		if (name == null || name.length() == 0) {
			throw new NoSuchMethodException(bean.getClass().getName() + ".set"); //$NON-NLS-1$
		}
		String methodName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1); //$NON-NLS-1$
		Method setter = null;
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().equals(methodName) || Modifier.isStatic(m.getModifiers())) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			if (types.length != 1) {
				continue;
			}
			if (types[0] == String.class) {
				setter = m;
				break;
			}
			if (setter == null && (types[0] == int.class || types[0] == Integer.class
				|| types[0] == boolean.class || types[0] == Boolean.class)) {
				setter = m;
			}
		}
		if (setter == null) {
			throw new NoSuchMethodException(bean.getClass().getName() + "." + methodName); //$NON-NLS-1$
		}

		Class<?> type = setter.getParameterTypes()[0];
		Object arg = value;
		if (type != String.class && value != null) {
			if (type == int.class || type == Integer.class) {
				arg = Integer.valueOf(value.trim());
			} else {
				arg = Boolean.valueOf(value.trim());
			}
		}
		try {
			setter.invoke(bean, new Object[] { arg });
		} catch (IllegalAccessException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}

	/**
	 * Find a public method of an object that can be called with the given arguments.
	 * @param target The object
	 * @param name The method name
	 * @param args The arguments; a null argument matches any non-primitive parameter
	 * @return The method
	 * @throws NoSuchMethodException If there is no such method
	 */
	public static Method findMethod(Object target, String name, Object[] args)
		throws NoSuchMethodException {
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().equals(name)) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			if (types.length != args.length) {
				continue;
			}
			boolean match = true;
			for (int j = 0; j < types.length && match; j++) {
				if (args[j] == null) {
					match = !types[j].isPrimitive();
				} else {
					match = types[j].isAssignableFrom(args[j].getClass());
				}
			}
			if (match) {
				return m;
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + name); //$NON-NLS-1$
	}

	/**
	 * Describe a bean by the values of its public getters,
	 * e.g. <b>Name[prop1=value1, prop2=value2]</b>.
	 * @param bean The bean
	 * @return The description
	 */
	public static String toString(Object bean) {
		if (bean == null) {
			return "null"; //$NON-NLS-1$
		}
		Map<String, Object> props = new TreeMap<String, Object>();
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
				|| m.getReturnType() == void.class || m.getName().equals("getClass")) { //$NON-NLS-1$
				continue;
			}
			String name = m.getName();
			String prop;
			if (name.startsWith("get") && name.length() > 3) { //$NON-NLS-1$
				prop = name.substring(3);
			} else if (name.startsWith("is") && name.length() > 2 //$NON-NLS-1$
				&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
				prop = name.substring(2);
			} else {
				continue;
			}
			if (prop.length() == 1 || !Character.isUpperCase(prop.charAt(1))) {
				prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
			}
			Object value;
			try {
				value = m.invoke(bean, new Object[0]);
			} catch (InvocationTargetException e) {
				value = e.getCause();
			} catch (Exception e) {
				value = e;
			}
			if (value instanceof Object[]) {
				value = Arrays.deepToString((Object[]) value);
			}
			props.put(prop, value);
		}
		StringBuffer sb = new StringBuffer(bean.getClass().getSimpleName());
		sb.append('[');
		boolean first = true;
		for (Map.Entry<String, Object> entry : props.entrySet()) {
			if (!first) {
				sb.append(", "); //$NON-NLS-1$
			}
			first = false;
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(']');
		return sb.toString();
	}
}
