package com.ibm.esa.utils.memento;

/**
 * A memento is a class capable of saving and restoring state.
 */
public interface IMemento {

	/**
	 * Interface fields are implicitly public static final, so every implementing class exposes
	 * this constant.
	 */
	static final String COPYRIGHT =
	    "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89" +
	    " (C) COPYRIGHT 2006, 2006."+
	    "  All Rights Reserved." +
	    " US Government Users restricted Rights - Use, Duplication or" +
	    " Disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Creates a child memento with a given type.
	 *
	 * @param type the type
	 * @return a new child memento
	 */
	public IMemento createChild(String type);

	/**
	 * Returns the boolean value of the given key.
	 * 
	 * @param key the key
	 * @param defaultValue the default Value
	 * @return the boolean
	 */
    public boolean getBoolean(String key, boolean defaultValue);

	/**
	 * Returns the first child with a given type id.
	 *
	 * @param type the type
	 * @return the child
	 */
	public IMemento getChild(String type);

	/**
	 * Returns all children with a given type id.
	 *
	 * @param type the type
	 * @return an array of children
	 */
	public IMemento[] getChildren(String type);

	/**
	 * Returns the double value of the given key.
	 * 
	 * @param key the key
	 * @param defaultValue the default Value
	 * @return the double
	 */
    public double getDouble(String key, double defaultValue);

	/**
	 * Returns the floating point value of the given key.
	 * 
	 * @param key the key
	 * @param defaultValue the default Value
	 * @return the float
	 */
    public float getFloat(String key, float defaultValue);
    
    /**
	 * Returns the integer value of the given key.
	 * 
	 * @param key the key
	 * @param defaultValue the default Value
	 * @return the int
	 */
	public int getInt(String key, int defaultValue);
	
	/**
	 * Returns the long value of the given key.
	 * 
	 * @param key the key
	 * @param defaultValue the default Value
	 * @return the long
	 */
	public long getLong(String key, long defaultValue);
	
    /**
	 * Returns the string value of the given key.
	 *
	 * @param key the key
	 * @return the string value
	 */
    public String getString(String key);
    
    /**
	 * Returns the string value of the given key.
	 *
	 * @param key the key
	 * @param defaultValue the default Value
	 * @return the string value
	 */
    public String getString(String key, String defaultValue);

	/**
	 * Returns the text data for this node.
	 *
	 * @return the data
	 */
	public String getText();

	/**
	 * Puts the given boolean value into this memento.
	 * 
	 * @param key the key
	 * @param value the value
	 */
    public void setBoolean(String key, boolean value);

	/**
	 * Puts the given double value into this memento.
	 * 
	 * @param key the key
	 * @param value the value
	 */
    public void setDouble(String key, double value);

	/**
	 * Puts the given floating point value into this memento.
	 * 
	 * @param key the key
	 * @param value the value
	 */
    public void setFloat(String key, float value);
    
    /**
	 * Puts the given integer value into this memento.
	 * 
	 * @param key the key
	 * @param value the value
	 */
	public void setInt(String key, int value);

	/**
	 * Puts the given long value into this memento.
	 * 
	 * @param key the key
	 * @param value the value
	 */
	public void setLong(String key, long value);
	
    /**
	 * Puts the given string into this memento.
	 *
	 * @param key the key
	 * @param value the value
	 */
    public void setString(String key, String value);
    
	/**
	 * Sets the text data for this node.
	 *
	 * @param data the data
	 */
	public void setText(String data);

}
