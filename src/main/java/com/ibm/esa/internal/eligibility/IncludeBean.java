/*
 * Names one group for a system to include, and is valid only when that name is non-null and
 * non-empty.
 */
package com.ibm.esa.internal.eligibility;

public class IncludeBean {

    public String getGroup () {
        return groupName;
    }

    public void setGroup (String groupName) {
        this.groupName = groupName;
    }

    public boolean isValid () {
        if (null == groupName || "".equals(groupName))
            return false;

        return true;
    }

    // Instance data
    private String groupName;
}
