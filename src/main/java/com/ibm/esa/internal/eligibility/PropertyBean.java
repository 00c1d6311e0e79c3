/*
 * Keyed text entry that is valid only when its key is non-null and non-empty; isValid does not
 * check the inherited text.
 */
package com.ibm.esa.internal.eligibility;

public class PropertyBean extends TextBean {

    public void setKey (String key) {
        this.key = key;
    }

    public String getKey () {
        return key;
    }

    public boolean isValid () {
        if (null == key || "".equals(key))
            return false;

        return true;
    }

    // Instance data
    private String key;
}
