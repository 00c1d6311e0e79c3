package com.ibm.esa.test;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class on a framework of its own, started before its tests and disposed of after them. */
public abstract class EsaTestCase {

    protected static EsaFramework esa;

    @BeforeClass
    public static void startEsa() throws Exception {
        esa = new EsaFramework().start();
    }

    @AfterClass
    public static void stopEsa() throws Exception {
        esa.dispose();
    }
}
