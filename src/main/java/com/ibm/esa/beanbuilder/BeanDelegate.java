package com.ibm.esa.beanbuilder;

/**
 * Tells the bean builder how to write a bean type that has no default
 * constructor: the method and arguments of the expression that builds it.
 */
public class BeanDelegate {

    private Class type;
    private Object defaultValue;
    private String method;
    private Object[] arguments;

    public BeanDelegate(Class type, Object defaultValue, String method, Object[] arguments) {
        this.type = type;
        this.defaultValue = defaultValue;
        this.method = method;
        this.arguments = arguments;
    }

    public Class getType() {
        return type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public String getMethod() {
        return method;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
