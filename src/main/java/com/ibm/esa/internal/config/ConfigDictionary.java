/*
 * Keeps configuration properties in two tables: values maps each key, spelled as first stored, to
 * its value, and keys maps the lower-case form of that key to the stored spelling. Every lookup
 * goes through the lower-case table, so get("PORT") finds a value stored under "Port". put checks
 * the key, then the value's type, then any case clash, before either table changes, and put and
 * remove always update both tables together so their sizes stay equal.
 */
package com.ibm.esa.internal.config;

import com.ibm.esa.core.Messages;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;

/**
 * The properties of a configuration. Keys are Strings looked up without
 * regard to case; values are of the types the store can snapshot.
 **/

public class ConfigDictionary extends Dictionary implements Cloneable
{
   /**================================================================
    * Identity
    ==================================================================**/

   private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006.";

   /**================================================================
    * States
    ==================================================================**/

   // The values under their keys, as given
   private Hashtable values = new Hashtable();

   // The keys, under their lower case form
   private Hashtable keys = new Hashtable();

   /**================================================================
    * Programmatic Interface
    ==================================================================**/

   public void putAll(Dictionary d)
   {
      // Each entry goes through put with all its checks, so an entry rejected part way leaves the
      // earlier entries already stored.
      for (Enumeration e = d.keys(); e.hasMoreElements();)
      {
         Object key = e.nextElement();
         put(key, d.get(key));
      }
   }

   // Sets a value; a null value removes the key
   public void update(String key, Object value)
   {
      // A non-String key with a null value is ignored by remove, while a non-null value sends it
      // to put, which throws.
      if (value == null) remove(key);
      else put(key, value);
   }

   /**
    * Hashtable.clone copies only the table, so the copy has its own key tables but shares the
    * value objects, such as arrays and vectors, with the original.
    */
   @Override
   public synchronized Object clone()
   {
      ConfigDictionary d = new ConfigDictionary();
      d.values = (Hashtable) values.clone();
      d.keys = (Hashtable) keys.clone();
      return d;
   }

   /**================================================================
    * Dictionary Interface
    ==================================================================**/

   @Override
   public synchronized Object put(Object key, Object value)
   {
      if (key == null)
         throw new IllegalArgumentException(Messages.config_key_null_exception);
      if (!(key instanceof String))
         throw new IllegalArgumentException(
            NLS.bind(Messages.config_key_not_string_exception, key));
      if (value == null)
         throw new IllegalArgumentException(
            NLS.bind(Messages.config_key_value_null_exception, key));
      // A value of a type that is not allowed is rejected here, before the case check or any
      // change to the tables.
      checkValue((String) key, value);

      // Finds the spelling already stored for this key regardless of case.
      String lower = ((String) key).toLowerCase();
      String known = (String) keys.get(lower);
      // The same spelling replaces the value and returns the old one, but another case variant
      // throws. With "Port" stored, put("port", 2) throws and put("Port", 2) returns the old
      // value.
      if (known != null && !known.equals(key))
         throw new IllegalArgumentException(
            NLS.bind(Messages.config_key_variant_exists_exception, key, known));
      keys.put(lower, key);
      return values.put(key, value);
   }

   @Override
   public synchronized Object get(Object key)
   {
      // Unlike put, a null or non-String key returns null here instead of throwing.
      if (!(key instanceof String)) return null;
      Object known = keys.get(((String) key).toLowerCase());
      return known == null ? null : values.get(known);
   }

   @Override
   public synchronized Object remove(Object key)
   {
      if (!(key instanceof String)) return null;
      // Drops the case mapping first, then removes the value under the stored spelling it pointed
      // to.
      Object known = keys.remove(((String) key).toLowerCase());
      return known == null ? null : values.remove(known);
   }

   @Override
   public int size()
   {
      return values.size();
   }

   @Override
   public boolean isEmpty()
   {
      return values.isEmpty();
   }

   @Override
   public Enumeration keys()
   {
      // Gives the keys as they were first stored, not in their lower-case form.
      return values.keys();
   }

   @Override
   public Enumeration elements()
   {
      return values.elements();
   }

   @Override
   public String toString()
   {
      return values.toString();
   }

   /**================================================================
    * Internal Routines
    ==================================================================**/

   // The types that MementoHelper can snapshot
   private static boolean isSimple(Class c)
   {
      // All types but Calendar must match exactly. A Date subclass is rejected, while any Calendar
      // subclass is accepted.
      return c == String.class || c == Integer.class || c == Long.class
         || c == Short.class || c == Byte.class || c == Float.class
         || c == Double.class || c == Character.class || c == Boolean.class
         || c == Date.class || Calendar.class.isAssignableFrom(c);
   }

   /**
    * Allowed values are a simple value, an array of primitives or simple types, or an Object[],
    * Vector or ArrayList whose elements are each simple or null. Any other array, such as int[][],
    * and any other collection class, such as LinkedList, reaches the throw. Empty arrays and
    * collections always pass.
    */
   private static void checkValue(String key, Object value)
   {
      Class c = value.getClass();
      if (isSimple(c)) return;
      if (c.isArray())
      {
         Class cc = c.getComponentType();
         if (cc.isPrimitive() || isSimple(cc)) return;
         if (cc == Object.class)
         {
            for (int i = 0; i < Array.getLength(value); i++)
               checkElement(key, Array.get(value, i));
            return;
         }
      }
      else if (c == Vector.class || c == ArrayList.class)
      {
         for (Iterator i = ((Collection) value).iterator(); i.hasNext();)
            checkElement(key, i.next());
         return;
      }
      throw new IllegalArgumentException(NLS.bind(
         Messages.config_value_not_allowed_exception, key, c.getName()));
   }

   private static void checkElement(String key, Object element)
   {
      // Null elements are allowed, and elements cannot be nested, so a Vector inside a Vector is
      // rejected.
      if (element != null && !isSimple(element.getClass()))
         throw new IllegalArgumentException(NLS.bind(
            Messages.config_value_not_allowed_in_exception,
               key, element.getClass().getName()));
   }

   static final long serialVersionUID = 10000L;
}
