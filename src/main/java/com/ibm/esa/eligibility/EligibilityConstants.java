/*
 * Groups the string constants of the eligibility package: one message key for a null descriptor,
 * fully qualified tokens starting with "com.ibm.esa.", and short reason keys starting with
 * "reason.".
 */
package com.ibm.esa.eligibility;

public interface EligibilityConstants {

    /**
     * Message key text for a null descriptor.
     */
    public static final String DESCRIPTOR_NULL = "descriptor.null";

    // Common ESA-defined eligibility tokens
    public static final String TOKEN_INVENTORY_REPORTING_SOFTWARE = "com.ibm.esa.inventory.reporting.software"; //$NON-NLS-1$
    /**
     * The two inventory tokens differ only in their last segment, hardware versus software.
     */
    public static final String TOKEN_INVENTORY_REPORTING_HARDWARE = "com.ibm.esa.inventory.reporting.hardware"; //$NON-NLS-1$
    public static final String TOKEN_PROBLEM_REPORTING_HARDWARE = "com.ibm.esa.problem.reporting.hardware"; //$NON-NLS-1$

    // Common ESA-defined eligibility reasons
    public static final String REASON_INSUFFICIENT_INFO = "reason.insufficient.info"; //$NON-NLS-1$
    /**
     * "reason.unsupported" is a prefix of every other unsupported reason, and
     * "reason.unsupported.os" is a prefix of "reason.unsupported.os.arch", so a prefix test would
     * match several; only whole-string comparison tells them apart.
     */
    public static final String REASON_UNSUPPORTED = "reason.unsupported"; //$NON-NLS-1$
    public static final String REASON_UNSUPPORTED_OS = "reason.unsupported.os"; //$NON-NLS-1$
    public static final String REASON_UNSUPPORTED_OS_ARCH = "reason.unsupported.os.arch"; //$NON-NLS-1$
    public static final String REASON_UNSUPPORTED_VM = "reason.unsupported.vm"; //$NON-NLS-1$
    public static final String REASON_UNSUPPORTED_MANUFACTURER = "reason.unsupported.manufacturer"; //$NON-NLS-1$
    public static final String REASON_UNSUPPORTED_MODEL = "reason.unsupported.model"; //$NON-NLS-1$
    public static final String REASON_UNSUPPORTED_CIM_LEVEL = "reason.unsupported.cim.level"; //$NON-NLS-1$
    public static final String REASON_MANAGED_BY_HMC = "reason.managed.by.hmc"; //$NON-NLS-1$
    public static final String REASON_MANAGED_BY_IVM = "reason.managed.by.ivm"; //$NON-NLS-1$
}
