/*
 * Defines the string keys passed as the key argument of IAuditLogService.log, one constant per
 * audit event, grouped by the prefixes common_, da_, test_, ea_ and update_. The interface
 * declares no methods, so all of its members are fields. Each value is a compile-time constant, so
 * the Java compiler copies it into every class that reads it, and a changed value reaches a caller
 * only once that caller is recompiled. Most values are the constant's name in lower case, but
 * several ea_ values end in an _i that the name lacks, so match a constant to its entry by value,
 * not by name.
 */
package com.ibm.esa.audit;

/**
 * <p>
 * This interface provides constants for the <code>IAuditLogService</code> keys
 * (i.e. the <code>"message_key"</code> values in the property files).
 * </p>
 * 
 */
public interface AuditMessages {

    /**
     * Unlike the fields after it, this value is notice prose rather than a lowercase key. Every
     * interface field is implicitly public, static and final, so this one is visible wherever the
     * interface is, even though public is not written.
     */
    static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * The common_ prefix is shared only by this suspend and resume pair. They are two separate
     * keys, so each can carry its own message text.
     */
    public static final String COMMON_SUSPEND = "common_suspend";

    public static final String COMMON_RESUME = "common_resume";

    /**
     * From here through DA_LEGACY_HARDWARE_COLLECTION_DATA_NOT_CHANGED, every value starts with
     * da_ and equals the constant name in lower case. The name therefore gives the exact key to
     * search for.
     */
    public static final String DA_PROVIDER_BAD_FILTER = "da_provider_bad_filter";

    public static final String DA_SERVICE_START = "da_service_start";

    public static final String DA_SERVICE_STOP = "da_service_stop";

    public static final String DA_PLATFORM_COLLECTING_INFO_ERROR = "da_platform_collecting_info_error";

    /**
     * DA_ERROR_SYMPTOM_FILTERED_OUT sits beside the bad-filter keys for providers. Inventory,
     * status and monitored systems each have their own filtered-out and bad-filter keys further
     * down, with distinct values, so these entries are not interchangeable.
     */
    public static final String DA_ERROR_SYMPTOM_FILTERED_OUT = "da_error_symptom_filtered_out";

    public static final String DA_ERROR_SEND_ERROR = "da_error_send_error";

    public static final String DA_ERROR_SERVICE_PROVIDER_ERROR = "da_error_service_provider_error";

    /**
     * The missing space before the equals sign changes nothing; the value still follows the
     * lowercase-name rule of this group.
     */
    public static final String DA_ERROR_SERVICE_COMM_ERROR= "da_error_service_comm_error";

    /**
     * The inventory keys here and the status keys that follow mirror each other one for one: list
     * configs, config update error, provider error, send, bad filter, two closing errors and
     * filtered out. A key added to one set has no counterpart in the other unless both are edited.
     */
    public static final String DA_INVENTORY_SERVICE_LIST_CONFIGS = "da_inventory_service_list_configs";

    public static final String DA_INVENTORY_SERVICE_CONFIG_UPDATE_ERROR = "da_inventory_service_config_update_error";

    public static final String DA_INVENTORY_SERVICE_PROVIDER_ERROR = "da_inventory_service_provider_error";

    public static final String DA_INVENTORY_SEND_INVENTORY = "da_inventory_send_inventory";

    public static final String DA_INVENTORY_PROVIDER_BAD_FILTER = "da_inventory_provider_bad_filter";

    public static final String DA_INVENTORY_CONFIG_CLOSING_PROFILE_ERROR = "da_inventory_config_closing_profile_error";

    public static final String DA_INVENTORY_CONFIG_CLOSING_SYSTEM_ERROR = "da_inventory_config_closing_system_error";

    public static final String DA_INVENTORY_INVENTORY_FILTERED_OUT = "da_inventory_inventory_filtered_out";

    public static final String DA_STATUS_SERVICE_LIST_CONFIGS = "da_status_service_list_configs";

    public static final String DA_STATUS_SERVICE_CONFIG_UPDATE_ERROR = "da_status_service_config_update_error";

    public static final String DA_STATUS_SERVICE_PROVIDER_ERROR = "da_status_service_provider_error";

    public static final String DA_STATUS_SEND_STATUS = "da_status_send_status";

    public static final String DA_STATUS_PROVIDER_BAD_FILTER = "da_status_provider_bad_filter";

    public static final String DA_STATUS_CONFIG_CLOSING_PROFILE_ERROR = "da_status_config_closing_profile_error";

    public static final String DA_STATUS_CONFIG_CLOSING_SYSTEM_ERROR = "da_status_config_closing_system_error";

    public static final String DA_STATUS_STATUS_FILTERED_OUT = "da_status_status_filtered_out";

    /**
     * NOSRVFILTERS and NOSYSFILTERS are kept as written; their values repeat the same
     * abbreviations in lower case.
     */
    public static final String DA_MONSYSTEM_NOSRVFILTERS = "da_monsystem_nosrvfilters";

    public static final String DA_MONSYSTEM_NOSYSFILTERS = "da_monsystem_nosysfilters";

    public static final String DA_MONITOR_SYSTEM_CLOSE_ERROR = "da_monitor_system_close_error";

    public static final String DA_MONITOR_PRIMARY_SYSTEM_FILTERED_OUT = "da_monitor_primary_system_filtered_out";

    public static final String DA_MONITOR_SYSTEM_FILTERED_OUT = "da_monitor_system_filtered_out";

    public static final String DA_MONITOR_SYSTEM_DELETE_ERROR = "da_monitor_system_delete_error";

    /**
     * The snapshot store has separate load and save keys, so the two failure directions can
     * produce different text.
     */
    public static final String DA_MONSERVICE_SNAPSHOT_STORE_LOAD_ERROR = "da_monservice_snapshot_store_load_error";

    public static final String DA_MONSERVICE_SNAPSHOT_STORE_SAVE_ERROR = "da_monservice_snapshot_store_save_error";

    /**
     * Heartbeat has no send or filtered-out key in this da_ group. Its send results appear later
     * under the ea_ heartbeat keys, together with its close failures.
     */
    public static final String DA_HEARTBEAT_SERVICE_LIST_CONFIGS_ERROR = "da_heartbeat_service_list_configs_error";

    public static final String DA_HEARTBEAT_SERVICE_CONFIG_UPDATE_ERROR = "da_heartbeat_service_config_update_error";

    public static final String DA_HEARTBEAT_CONFIG_CLOSING_SYSTEM_ERROR = "da_heartbeat_config_closing_system_error";

    public static final String DA_HEARTBEAT_CONFIG_CLOSING_PROFILE_ERROR = "da_heartbeat_config_closing_profile_error";

    public static final String DA_HEARTBEAT_SERVICE_COMM_ERROR = "da_heartbeat_service_comm_error";

    public static final String DA_AIXDIAGS_PROCESS_ERROR = "da_aixdiags_process_error";

    public static final String DA_AIXDIAGS_MISSING_REQ_PROP = "da_aixdiags_missing_req_prop";

    public static final String DA_AIXDIAGS_EED_ARCHIVE_ERROR = "da_aixdiags_eed_archive_error";

    /**
     * The data collector has two distinct failure keys, one for a wrong timestamp and one for a
     * missing output file, so a caller picks whichever matches the condition it detected.
     */
    public static final String DA_DATA_COLLECTOR_OUTPUT_FILE_WRONG_TIMESTAMP = "da_data_collector_output_file_wrong_timestamp";

    public static final String DA_DATA_COLLECTOR_MISSING_OUTPUT_FILE = "da_data_collector_missing_output_file";

    public static final String DA_INFO_COLLECTOR_COLLECTDATA_FAILED = "da_info_collector_collectdata_failed";

    public static final String DA_INFO_COLLECTOR_CMD_FAILED = "da_info_collector_cmd_failed";

    public static final String DA_PMAIX_STATE_UNDEFINED = "da_pmaix_state_undefined";

    public static final String DA_PMAIX_NOT_INSTALLED = "da_pmaix_not_installed";

    /**
     * The errpt keys split stream, read and exec failures from state load and save failures. The
     * past and future keys cover entries on either side of an expected time window.
     */
    public static final String DA_ERRPT_NULL_STREAM = "da_errpt_null_stream";

    public static final String DA_ERRPT_READ_ERROR = "da_errpt_read_error";

    public static final String DA_ERRPT_EXEC_ERROR = "da_errpt_exec_error";

    public static final String DA_ERRPT_MISSING_ERR_LABEL = "da_errpt_missing_err_label";

    public static final String DA_ERRPT_PAST_ERR = "da_errpt_past_err";

    public static final String DA_ERRPT_FUTURE_ERR = "da_errpt_future_err";

    public static final String DA_ERRPT_STATE_LOAD_ERROR = "da_errpt_state_load_error";

    public static final String DA_ERRPT_STATE_SAVE_ERROR = "da_errpt_state_save_error";

    public static final String DA_ERRPT_FAILED_LOADING_ELHTABLES = "da_errpt_failed_loading_elhtables";

    /**
     * The cisa keys cover directory, collection, file, copy, close and read failures.
     * DA_CISA_USING_FULL_INSTEAD and DA_CISA_PRIOR_NOT_FOUND sit among them, and their values
     * follow the same lowercase rule.
     */
    public static final String DA_CISA_ECC_DIR_ERROR = "da_cisa_ecc_dir_error";

    public static final String DA_CISA_USING_FULL_INSTEAD = "da_cisa_using_full_instead";

    public static final String DA_CISA_BAD_DELTA_RESULT = "da_cisa_bad_delta_result";

    public static final String DA_CISA_PRIOR_NOT_FOUND = "da_cisa_prior_not_found";

    public static final String DA_CISA_ECC_COLLECTION_ERROR = "da_cisa_ecc_collection_error";

    public static final String DA_CISA_INVENTORY_FILE_ERROR = "da_cisa_inventory_file_error";

    public static final String DA_CISA_COPYING_ERROR = "da_cisa_copying_error";

    public static final String DA_CISA_CLOSING_ERROR = "da_cisa_closing_error";

    public static final String DA_CISA_READING_ERROR = "da_cisa_reading_error";

    public static final String DA_SYSTEM_TRACKER_INCOMPLETE_IDENTITY = "da_system_tracker_incomplete_identity";

    public static final String DA_SYSTEM_TRACKER_SET_DEFAULT_SYSTEM_ERROR = "da_system_tracker_set_default_system_error";

    /**
     * The callback has separate keys for not installed and not removed. The request-error keys
     * after them come one per kind: inventory, status, symptom and heartbeat.
     */
    public static final String DA_IBM_COMM_INVENTORY_CALLBACK_NOT_INSTALLED = "da_ibm_comm_inventory_callback_not_installed";

    public static final String DA_IBM_COMM_INVENTORY_CALLBACK_NOT_REMOVED = "da_ibm_comm_inventory_callback_not_removed";

    public static final String DA_IBM_COMM_INVENTORY_REQ_ERROR = "da_ibm_comm_inventory_req_error";

    public static final String DA_IBM_COMM_STATUS_REQ_ERROR = "da_ibm_comm_status_req_error";

    public static final String DA_IBM_COMM_SYMPTOM_REQ_ERROR = "da_ibm_comm_symptom_req_error";

    public static final String DA_IBM_COMM_HEARTBEAT_REQ_ERROR = "da_ibm_comm_heartbeat_req_error";

    public static final String DA_IBM_COMM_SERVICE_DEAD = "da_ibm_comm_service_dead";

    /**
     * From here to the legacy keys, each collection kind has an initiated key followed by a failed
     * key. The two values differ only in their last word, so a typo in that word selects the other
     * message.
     */
    public static final String DA_SOFTWARE_COLLECTION_INITIATED = "da_software_collection_initiated";

    public static final String DA_SOFTWARE_COLLECTION_FAILED = "da_software_collection_failed";

    public static final String DA_HARDWARE_COLLECTION_INITIATED = "da_hardware_collection_initiated";

    public static final String DA_HARDWARE_COLLECTION_FAILED = "da_hardware_collection_failed";

    public static final String DA_PM_COLLECTION_INITIATED = "da_pm_collection_initiated";

    public static final String DA_PM_COLLECTION_FAILED = "da_pm_collection_failed";

    public static final String DA_SYSMETRICS_COLLECTION_INITIATED = "da_sysmetrics_collection_initiated";

    public static final String DA_SYSMETRICS_COLLECTION_FAILED = "da_sysmetrics_collection_failed";

    public static final String DA_SYSCONFIG_COLLECTION_INITIATED = "da_sysconfig_collection_initiated";

    public static final String DA_SYSCONFIG_COLLECTION_FAILED = "da_sysconfig_collection_failed";

    public static final String DA_CISA_HARDWARE_COLLECTION_INITIATED = "da_cisa_hardware_collection_initiated";

    public static final String DA_CISA_HARDWARE_COLLECTION_FAILED = "da_cisa_hardware_collection_failed";

    public static final String DA_LEGACY_HARDWARE_COLLECTION_INITIATED = "da_legacy_hardware_collection_initiated";

    public static final String DA_LEGACY_HARDWARE_COLLECTION_FAILED = "da_legacy_hardware_collection_failed";

    /**
     * This is the only da_ collection key that reports unchanged data rather than a start or a
     * failure.
     */
    public static final String DA_LEGACY_HARDWARE_COLLECTION_DATA_NOT_CHANGED = "da_legacy_hardware_collection_data_not_changed";

    /**
     * This value has no component prefix at all, unlike every other key in the interface.
     */
    public static final String TEST_NOTIFICATION_MESSAGE = "test_notification_message";

    /**
     * The ea_ group begins here. Unlike the da_ group, several values in it end in _i even though
     * the constant name has no such suffix.
     */
    public static final String EA_SUSPEND_COMMUNICATION_SUBAGENT = "ea_suspend_communication_subagent";

    public static final String EA_RESUME_COMMUNICATION_SUBAGENT = "ea_resume_communication_subagent";

    public static final String EA_SERVICE_REQUEST_OPENED = "ea_service_request_opened";

    /**
     * The name ends in FAILURE but the value ends in failure_i. A property entry looked up by the
     * plain lowercase name would miss it.
     */
    public static final String EA_SERVICE_REQUEST_OPEN_FAILURE = "ea_service_request_open_failure_i";

    /**
     * The NULL variant is its own key, so its text can differ from the failure key above, which
     * carries the _i ending.
     */
    public static final String EA_SERVICE_REQUEST_OPEN_FAILURE_NULL = "ea_service_request_open_failure_null";

    public static final String EA_PROBLEM_CLOSED = "ea_problem_closed";

    /**
     * This value also carries the hidden _i suffix. EA_PROBLEM_CLOSED just before it does not, so
     * the suffix cannot be predicted from the event type.
     */
    public static final String EA_PROBLEM_RETRIES_EXHAUSTED = "ea_problem_retries_exhausted_i";

    public static final String EA_UNEXPECTED_ERROR = "ea_unexpected_error";

    public static final String EA_PROBLEM_DELETE_SUCCESS = "ea_problem_delete_success";

    public static final String EA_PROBLEM_DELETE_FAILED = "ea_problem_delete_failed";

    public static final String EA_PROBLEM_REFRESH_SUCCESS = "ea_problem_refresh_success";

    /**
     * As with the open-failure key, the plain name maps to a value ending in _i. The NULL variant
     * after it has no such suffix.
     */
    public static final String EA_PROBLEM_REFRESH_FAILED = "ea_problem_refresh_failed_i";

    public static final String EA_PROBLEM_REFRESH_FAILED_NULL = "ea_problem_refresh_failed_null";

    public static final String EA_PROBLEM_SUBMIT = "ea_problem_submit";

    /**
     * The _R constants mirror earlier keys. The name's _R becomes _r in the value, so the pair
     * failure_i and failure_r share one stem and differ only in the last letter.
     */
    public static final String EA_SERVICE_REQUEST_OPEN_FAILURE_R = "ea_service_request_open_failure_r";

    public static final String EA_SERVICE_REQUEST_OPEN_FAILURE_NULL_R = "ea_service_request_open_failure_null_r";

    public static final String EA_PROBLEM_REFRESH_FAILED_R = "ea_problem_refresh_failed_r";

    public static final String EA_PROBLEM_REFRESH_FAILED_NULL_R = "ea_problem_refresh_failed_null_r";

    /**
     * The six state keys, open, bypassed, pending, failed, reported and closed, have no success or
     * failure form. Each is a plain lowercase name with no suffix.
     */
    public static final String EA_PROBLEM_STATE_OPEN = "ea_problem_state_open";

    public static final String EA_PROBLEM_STATE_BYPASSED = "ea_problem_state_bypassed";

    public static final String EA_PROBLEM_STATE_PENDING = "ea_problem_state_pending";

    public static final String EA_PROBLEM_STATE_FAILED = "ea_problem_state_failed";

    public static final String EA_PROBLEM_STATE_REPORTED = "ea_problem_state_reported";

    public static final String EA_PROBLEM_STATE_CLOSED = "ea_problem_state_closed";

    /**
     * Here even the success key ends in _i, unlike EA_ESA_INFORMATION_SEND_SUCCESS and the other
     * service-information success keys further down.
     */
    public static final String EA_EPD_SEND_SUCCESS = "ea_epd_send_success_i";

    public static final String EA_EPD_SEND_FAILED = "ea_epd_send_failed_i";

    public static final String EA_EPD_CLOSE_FAILED = "ea_epd_close_failed";

    public static final String EA_EPD_SEND_FAILED_R = "ea_epd_send_failed_r";

    public static final String EA_EPD_CLOSE_FAILED_R = "ea_epd_close_failed_r";

    /**
     * The success keys use the suffixes HARDWARE, SOFTWARE, PERF and SYS_CFG. The failed keys use
     * PM instead of PERF, so the performance success and failure keys do not share a stem.
     */
    public static final String EA_SERVICE_INFORMATION_SEND_SUCCESS_HARDWARE = "ea_service_information_send_success_hardware";

    public static final String EA_SERVICE_INFORMATION_SEND_SUCCESS_SOFTWARE = "ea_service_information_send_success_software";

    public static final String EA_SERVICE_INFORMATION_SEND_SUCCESS_PERF = "ea_service_information_send_success_perf";

    public static final String EA_SERVICE_INFORMATION_SEND_SUCCESS_SYS_CFG = "ea_service_information_send_success_sys_cfg";

    public static final String EA_ESA_INFORMATION_SEND_SUCCESS = "ea_esa_information_send_success";

    /**
     * Each send-failed key in this block has a hidden _i ending in its value. The matching
     * close-failed keys have none, so send and close failures follow different spelling rules.
     */
    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_HARDWARE = "ea_service_information_send_failed_hardware_i";

    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_SOFTWARE = "ea_service_information_send_failed_software_i";

    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_PM = "ea_service_information_send_failed_pm_i";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_PM = "ea_service_information_close_failed_pm";

    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_SYS_CFG = "ea_service_information_send_failed_sys_cfg_i";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_SYS_CFG = "ea_service_information_close_failed_sys_cfg";

    public static final String EA_ESA_INFORMATION_SEND_FAILED = "ea_esa_information_send_failed_i";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_HARDWARE = "ea_service_information_close_failed_hardware";

    public static final String EA_ESA_INFORMATION_CLOSE_FAILED = "ea_esa_information_close_failed";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_SOFTWARE = "ea_service_information_close_failed_software";

    /**
     * This block repeats the send and close failures with an _R name and an _r value. The
     * failure-key example from earlier shows how _i and _r split one stem.
     */
    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_HARDWARE_R = "ea_service_information_send_failed_hardware_r";

    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_SOFTWARE_R = "ea_service_information_send_failed_software_r";

    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_PM_R = "ea_service_information_send_failed_pm_r";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_PM_R = "ea_service_information_close_failed_pm_r";

    public static final String EA_SERVICE_INFORMATION_SEND_FAILED_SYS_CFG_R = "ea_service_information_send_failed_sys_cfg_r";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_SYS_CFG_R = "ea_service_information_close_failed_sys_cfg_r";

    public static final String EA_ESA_INFORMATION_SEND_FAILED_R = "ea_esa_information_send_failed_r";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_HARDWARE_R = "ea_service_information_close_failed_hardware_r";

    public static final String EA_ESA_INFORMATION_CLOSE_FAILED_R = "ea_esa_information_close_failed_r";

    public static final String EA_SERVICE_INFORMATION_CLOSE_FAILED_SOFTWARE_R = "ea_service_information_close_failed_software_r";

    /**
     * The cisa and legacy hardware send-failed keys end in plain failed, without the _i that other
     * send-failed keys carry, even though they also have _R counterparts.
     */
    public static final String EA_CISA_HARDWARE_INFORMATION_SEND_SUCCESS = "ea_cisa_hardware_information_send_success";

    public static final String EA_CISA_HARDWARE_INFORMATION_SEND_FAILED = "ea_cisa_hardware_information_send_failed";

    public static final String EA_CISA_HARDWARE_INFORMATION_CLOSE_FAILED = "ea_cisa_hardware_information_close_failed";

    public static final String EA_CISA_HARDWARE_INFORMATION_SEND_FAILED_R = "ea_cisa_hardware_information_send_failed_r";

    public static final String EA_CISA_HARDWARE_INFORMATION_CLOSE_FAILED_R = "ea_cisa_hardware_information_close_failed_r";

    public static final String EA_LEGACY_HARDWARE_INFORMATION_SEND_SUCCESS = "ea_legacy_hardware_information_send_success";

    public static final String EA_LEGACY_HARDWARE_INFORMATION_SEND_FAILED = "ea_legacy_hardware_information_send_failed";

    public static final String EA_LEGACY_HARDWARE_INFORMATION_CLOSE_FAILED = "ea_legacy_hardware_information_close_failed";

    public static final String EA_LEGACY_HARDWARE_INFORMATION_SEND_FAILED_R = "ea_legacy_hardware_information_send_failed_r";

    public static final String EA_LEGACY_HARDWARE_INFORMATION_CLOSE_FAILED_R = "ea_legacy_hardware_information_close_failed_r";

    /**
     * This is a second performance success key beside EA_SERVICE_INFORMATION_SEND_SUCCESS_PERF.
     * The values differ, so each maps to its own message.
     */
    public static final String EA_SEND_SUCCESS_PM = "ea_send_success_pm";

    public static final String EA_SEND_SUCCESS_CUOD = "ea_send_success_cuod";

    /**
     * The cuod failure key again hides _i behind a name without the suffix, while
     * EA_CLOSE_FAILED_CUOD after it has no suffix.
     */
    public static final String EA_SEND_FAILED_CUOD = "ea_send_failed_cuod_i";

    public static final String EA_CLOSE_FAILED_CUOD = "ea_close_failed_cuod";

    public static final String EA_SEND_FAILED_CUOD_R = "ea_send_failed_cuod_r";

    public static final String EA_CLOSE_FAILED_CUOD_R = "ea_close_failed_cuod_r";

    /**
     * Authentication has a success key plus an _i and an _r failure key, and no close-failed key,
     * unlike the send-based families around it.
     */
    public static final String EA_AUTH_USER_SUCCESS = "ea_auth_user_success";

    public static final String EA_AUTH_USER_FAILED = "ea_auth_user_failed_i";

    public static final String EA_AUTH_USER_FAILED_R = "ea_auth_user_failed_r";

    public static final String EA_HEARTBEAT_SEND_SUCCESS = "ea_heartbeat_send_success";

    /**
     * Heartbeat follows the send pattern: success has no suffix, send failed ends in _i, close
     * failed has none, and both failures have _r forms.
     */
    public static final String EA_HEARTBEAT_SEND_FAILED = "ea_heartbeat_send_failed_i";

    public static final String EA_HEARTBEAT_CLOSE_FAILED = "ea_heartbeat_close_failed";

    public static final String EA_HEARTBEAT_SEND_FAILED_R = "ea_heartbeat_send_failed_r";

    public static final String EA_HEARTBEAT_CLOSE_FAILED_R = "ea_heartbeat_close_failed_r";

    /**
     * The proxy keys cover start, stop and an already-active case, so a second start can be logged
     * apart from a first one.
     */
    public static final String EA_SERVICE_PROXY_STARTED = "ea_service_proxy_started";

    public static final String EA_SERVICE_PROXY_STOPPED = "ea_service_proxy_stopped";

    public static final String EA_SERVICE_PROXY_ALREADY_ACTIVE = "ea_service_proxy_already_active";

    /**
     * The update_ prefix closes the interface. Its four keys, found, not found, installed and
     * failed install, each equal their lowercase constant name.
     */
    public static final String UPDATE_FOUND_NEW_PRODUCT = "update_found_new_product";

    public static final String UPDATE_NOT_FOUND_NEW_PRODUCT = "update_not_found_new_product";

    public static final String UPDATE_INSTALLED_NEW_PRODUCT = "update_installed_new_product";

    public static final String UPDATE_FAILED_INSTALL_NEW_PRODUCT = "update_failed_install_new_product";

}
