/*
 * Declares a service that saves beans under names, reports and deletes them, and builds or
 * populates them back, with BeanDelegate entries telling it how to write types without a default
 * constructor.
 */
package com.ibm.esa.beanbuilder;

import java.io.IOException;

/**
 * Service that saves beans by name, and builds them back.
 */
public interface IBeanBuilder {

    public boolean deleteBean(String name);

    public boolean beanExists(String name);

    public Object buildBean(String name) throws IOException;

    public void populateBean(String name, Object bean) throws IOException;

    public void setBeanDelegates(BeanDelegate[] delegates);

    public BeanDelegate[] getBeanDelegates();

    public String[] getBeanNames();

    public void saveBean(String name, Object bean) throws IOException;
}
