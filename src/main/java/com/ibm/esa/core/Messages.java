/*
 * Holds the bundle's user-visible texts as public static String fields that the NLS base class
 * fills at class load from the properties bundle named by BUNDLE_NAME. Each field name is the key
 * looked up in that file, so a field and its key must match character for character. Other classes
 * read the fields directly and substitute arguments with the inherited bind, where a {0} or {1} in
 * the text is replaced by the first or second argument. reloadMessages runs the same fill again
 * and replaces the field values in place.
 */
package com.ibm.esa.core;

import org.eclipse.osgi.util.NLS;

/**
 * messages for the implementation of the Core-1 APIs.
 */
public class Messages extends NLS {
    /**
     * Copyright Notice
     */
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * NLS resolves this base name to a properties file beside the class on the class path,
     * preferring a locale-specific variant of it when one exists.
     */
    private static final String BUNDLE_NAME = "com.ibm.esa.core.messages"; //$NON-NLS-1$

    /**
     * The plugin_ fields are the lifecycle texts written by Activator; starting, stopping and
     * stopped get the bundle symbolic name as {0}, and started gets it through NLS.bind, which is
     * the same method Messages.bind inherits.
     */
    public static String plugin_starting;

    public static String plugin_started;

    public static String plugin_stopping;

    public static String plugin_stopped;

    /**
     * Bound by Activator with the bundle name as {0} and the caught throwable as {1}, which bind
     * turns into text through its string form.
     */
    public static String plugin_stop_error;

    /**
     * Open and close texts pair up per subsystem, and Activator logs them only when debug logging
     * is on.
     */
    public static String plugin_open_control_service;

    public static String plugin_close_control_service;

    public static String plugin_open_api_service;

    public static String plugin_close_api_service;

    public static String plugin_open_console_service;

    public static String plugin_close_console_service;

    public static String plugin_open_importexport_activator;

    public static String plugin_close_importexport_activator;

    public static String plugin_start_beanbuilder_activator;

    public static String plugin_stop_beanbuilder_activator;

    public static String plugin_start_configadmin_activator;

    public static String plugin_stop_configadmin_activator;

    public static String plugin_start_enable_activator;

    public static String plugin_stop_enable_activator;

    /**
     * Unlike the other start/stop texts, the logging pair is printed by Activator around the
     * activator that sets up logging, so the start text goes out before that activator has run and
     * the stop text before it is stopped.
     */
    public static String plugin_start_logging_activator;

    public static String plugin_stop_logging_activator;

    public static String plugin_start_audit_activator;

    public static String plugin_stop_audit_activator;

    public static String plugin_start_notification_activator;

    public static String plugin_stop_notification_activator;

    public static String plugin_start_resourceadmin_activator;

    public static String plugin_stop_resourceadmin_activator;

    public static String plugin_start_eligibility_activator;

    public static String plugin_stop_eligibility_activator;
    
    public static String plugin_start_policy_activator;

    public static String plugin_stop_policy_activator;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Force a re-read of the message bundle.
     */
    public static void reloadMessages() {
        // Reassigns every field from the bundle again; a caller that copied an earlier value into
        // its own variable keeps the old text, because the fields are replaced, not changed.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * generic message
     */
    public static String not_a_integer;

    /**
     * generic message
     */
    public static String not_a_boolean;

    /**
     * generic message
     */
    public static String not_a_string;

    /**
     * generic message
     */
    public static String not_a_calendar;

    /**
     * generic message
     */
    public static String not_a_long;

    /**
     * generic message
     */
    public static String not_specified;

    /**
     * generic message
     */
    public static String cannot_b_lt_0;

    /**
     * Fields declared after the static block are still filled by it, because NLS assigns them by
     * reflection and fields without initializers are not reset later in class initialization; any
     * field here given an initializer would overwrite the loaded text.
     */
    public static String cannot_b_empty;

    /**
     * Every field must stay public, static and non-final, since NLS writes to it by reflection
     * after the class has loaded.
     */
    public static String extension_load_failed;

    public static String attribute_missing;

    public static String scheduler_instantiation_error;

    public static String notifier_instantiation_error;

    public static String xmlmemento_builder_error;

    /**
     * Read by Activator at startup, which passes the product version as {0} and its driver id as
     * {1}.
     */
    public static String esa_version_banner;

    /**
     * The api_ texts are for code outside this document; which arguments each expects is set by
     * the pattern in the properties file and the bind call that uses it.
     */
    public static String api_service_description;

    public static String api_unregistered_exception;

    public static String api_no_providers_for_cmd;

    public static String api_no_result_for_cmd;

    public static String api_provider_exception;

    public static String api_execute_cmd;

    public static String api_executed_cmd;

    public static String api_executing_cmd;

    /**
     * Group of control_ keys; each field name, exactly as spelled, is the lookup key in the
     * properties file.
     */
    public static String control_service_description;

    public static String control_start;

    public static String control_restart;

    public static String control_shutdown;

    public static String control_suspend;

    public static String control_resume;

    public static String control_resume_error;

    public static String control_state_load_error;

    public static String control_state_save_error;

    public static String control_state_location;

    public static String control_delivery_error;

    public static String control_unregistered_exception;

    /**
     * The restart and shutdown keys come in parallel sets of queued, requested, executed, error
     * and duplicate, so a new state added for one usually needs a matching key for the other and
     * an entry in the properties file.
     */
    public static String control_restart_queued;

    public static String control_restart_requested;

    public static String control_restart_executed;

    public static String control_restart_error;

    public static String control_restart_duplicate;

    public static String control_shutdown_queued;

    public static String control_shutdown_requested;

    public static String control_shutdown_executed;

    public static String control_shutdown_error;

    public static String control_shutdown_duplicate;

    /**
     * Group of version_ keys; renaming one of these fields without renaming its key breaks the
     * lookup for that text.
     */
    public static String version_lslpp;

    public static String version_create_error;

    public static String version_bad_form_exception;

    public static String version_str_null_exception;

    /**
     * The contact, location and registered user groups each follow the same pattern of a
     * description plus deleting, deleted, updating and updated texts.
     */
    public static String contact_service_description;

    public static String contact_deleting;

    public static String contact_deleted;

    public static String contact_updating;

    public static String contact_updated;

    public static String location_service_description;

    public static String location_deleting;

    public static String location_deleted;

    public static String location_updating;

    public static String location_updated;

    public static String registered_user_service_description;

    public static String registered_user_deleting;

    public static String registered_user_deleted;

    public static String registered_user_updating;

    public static String registered_user_updated;

    public static String logging_service_description;

    /**
     * Group of notification_ keys; as with the rest, the field is the only link between calling
     * code and the text in the properties file.
     */
    public static String notification_no_service;

    public static String notification_service_description;

    public static String notification_unregistered_exception;

    public static String notification_send;

    public static String notification_sending;

    public static String notification_no_notifiers;

    public static String notification_no_recipients;

    public static String notification_no_recipients_for_notifier;

    public static String notification_notifier_error;

    public static String notification_admin_error;

    public static String notification_sent;

    public static String notification_recipient_config_updated;

    public static String notification_recipient_config_deleted;

    public static String notification_recipient_not_valid;

    public static String notification_recipient_not_enabled;

    public static String notification_delivery_run;

    public static String notification_notifier_not_valid;

    public static String notification_notifier_not_enabled;

    public static String notification_router_queue;

    public static String notification_delivery_queue;

    public static String notification_default_message;

    public static String notification_default_subject;

    /**
     * Group of beanbldr_ keys for code outside this document.
     */
    public static String beanbldr_unregistered_exception;

    public static String beanbldr_service_description;

    public static String beanbldr_save_bean;

    public static String beanbldr_bean_saved;

    public static String beanbldr_build_bean;

    public static String beanbldr_bean_built;

    public static String beanbldr_name_null_exception;

    /**
     * The config_ group is the largest prefix here; fields ending in _exception, _error or a verb
     * form are all plain texts, and the suffix does not change how NLS loads them.
     */
    public static String config_unregistered_exception;

    public static String config_service_description;

    public static String config_deleted_exception;

    public static String config_key_variant_exists_exception;

    public static String config_key_value_null_exception;

    public static String config_key_null_exception;

    public static String config_key_not_string_exception;

    public static String config_value_not_allowed_exception;

    public static String config_value_not_allowed_in_exception;

    public static String config_store_root;

    public static String config_recover_file_error;

    public static String config_factory_or_pid_exception;

    public static String config_invalid_syntax_error;

    public static String config_recover_snapshot;

    public static String config_recovered_snapshot;

    public static String config_record_snapshot;

    public static String config_recorded_snapshot;

    public static String config_delete_snapshot;

    public static String config_get_config;

    public static String config_create_factory_config;

    public static String config_create_factory_missing_id;

    public static String config_create_config;

    public static String config_created_config;

    public static String config_delete_config;

    public static String config_deleted_config;

    public static String config_update_config;

    public static String config_updated_config;

    public static String config_bind_config;

    public static String config_bound_config;

    public static String config_forgery_config;

    public static String config_unbind_configs;

    public static String config_unbound_configs;

    public static String config_factory_notify;

    public static String config_factory_update_error;

    public static String config_factory_delete_error;

    public static String config_factory_adding_service;

    public static String config_factory_removing_service;

    public static String config_service_notify;

    public static String config_service_update_error;

    public static String config_service_update_config_error;

    public static String config_service_delete_error;

    public static String config_service_adding_service;

    public static String config_service_removing_service;

    public static String config_plugin_modify_error;

    public static String config_modify_configurations;

    /**
     * Group of reliablefile_ keys; each is a plain pattern with no type checking of its
     * placeholders, so a bind call passing too few arguments leaves the extra placeholders
     * unresolved in the output.
     */
    public static String reliablefile_dir_create_exception;

    public static String reliablefile_rename_exception;

    public static String reliablefile_recovery_error;

    public static String reliablefile_recovery_exception;

    public static String reliablefile_delete_error;

    /**
     * Group of impexp_ keys; field names such as impexp_import_deleteing_designate are keys as
     * they stand, so their spelling here and in the properties file must stay identical.
     */
    public static String impexp_service_description;

    public static String impexp_unregistered_exception;

    public static String impexp_number_format_error;

    public static String impexp_api_no_filename_exception;

    public static String impexp_export_file_error;

    public static String impexp_export_conversion_error;

    public static String impexp_export_filename;

    public static String impexp_export_file;

    public static String impexp_export_file_complete;

    public static String impexp_export_path_exception;

    public static String impexp_import_filename;

    public static String impexp_import_bytes;

    public static String impexp_import_stream;

    public static String impexp_import_stream_complete;

    public static String impexp_import_file_error;

    public static String impexp_import_conversion_error;

    public static String impexp_import_bad_connection_type;

    public static String impexp_import_file_not_found_exception;

    public static String impexp_import_no_designates;

    public static String impexp_import_designate_commit_error;

    public static String impexp_import_no_factory_pid_exception;

    public static String impexp_import_null_config_exception;

    public static String impexp_import_commit_designate;

    public static String impexp_import_deleteing_designate;

    public static String impexp_import_adding_designate;

    public static String impexp_import_updating_designate;

    public static String impexp_converter_missing_interval_exception;

    public static String impexp_converter_bad_time_exception;

    public static String impexp_converter_bad_interval_exception;

    public static String impexp_designate_merge_attributes;

    public static String impexp_designate_add_attribute;

    public static String impexp_designate_update_attribute;

    public static String impexp_designate_remove_attribute;

    /**
     * A single restore/backup key with no other members of its prefix in this class.
     */
    public static String restore_backup_service_description;

    /**
     * Group of audit_ keys for code outside this document.
     */
    public static String audit_log_service_description;

    public static String audit_log_exception;

    public static String audit_no_log_services;

    public static String audit_reader_exception;

    public static String audit_no_reader_services;

    /**
     * A single log4j key, loaded the same way as every other field.
     */
    public static String log4j_log_service_description;

    /**
     * The eligibility_ group; fields separated by blank lines with trailing spaces are still
     * ordinary entries loaded like the rest.
     */
    public static String eligibility_service_description;

    public static String eligibility_unregistered_exception;

    public static String eligibility_update_policy;

    public static String eligibility_bundle_stopped;

    public static String eligibility_queueing_bundle;

    public static String eligibility_process_bundle;

    public static String eligibility_missing_file;

    public static String eligibility_parse_error;

    public static String eligibility_missing_policy_name;

    public static String eligibility_process_local;

    public static String eligibility_url_error;

    public static String eligibility_nothing_to_deploy;

    public static String eligibility_not_active;

    public static String eligibility_no_elements;

    public static String eligibility_process_element;

    public static String eligibility_incorrect_specification;

    public static String eligibility_add_policy_error;

    public static String eligibility_policy_autoupdating;

    public static String eligibility_policy_autoupdate_error;

    public static String eligibility_default_policy_deploying;

    public static String eligibility_default_policy_deploy_error;

    public static String eligibility_policy_unavailable;

    public static String eligibility_policy_info;
    
    public static String eligibility_policy_deploying;

    public static String eligibility_policy_deployed;

    public static String eligibility_update_service_description;

    public static String eligibility_update_lock;

    public static String eligibility_update_unlock;

    public static String eligibility_policy_open;

    public static String eligibility_resolving_policies;

    public static String eligibility_resolving_policies_error;
    
    public static String eligibility_policies_resolved;

    public static String eligibility_filter_error;
    
    /**
     * The policy and decider keys each pair a service description with an unregistered-exception
     * text.
     */
    public static String policy_service_description;

    public static String policy_unregistered_exception;
    
    public static String decider_service_description;

    public static String decider_unregistered_exception;
    
    /**
     * Resource admin and resource listener keys are separate from the resourceadmin start/stop
     * texts used by Activator.
     */
    public static String res_admin_service_description;
    
    public static String res_listener_service_description;
    
    /**
     * Group of policy_update_ keys; the job, notify, callback and storing/loading entries are all
     * filled from the same properties file in the same reflective pass.
     */
    public static String policy_update_admin_service_description;
    
    public static String policy_update_admin_unregistered_exception;
    
    public static String policy_update_invalid_policy_ids_error;
    
    public static String policy_update_invalid_interval_error;
    
    public static String policy_update_starting;
    
    public static String policy_update_running;
    
    public static String policy_update_job_next_update;
    
    public static String policy_update_job_all_update;
    
    public static String policy_update_requested;
    
    public static String policy_update_success;
    
    public static String policy_update_policy_not_found;
    
    public static String policy_update_no_updates_available;
    
    public static String policy_update_failed;
    
    public static String policy_update_notify_listener;
    
    public static String policy_update_notify_listener_failed;
    
    public static String policy_update_callback_listener;
    
    public static String policy_update_callback_listener_failed;
    
    public static String policy_update_updater_unavailable;
    
    public static String policy_update_update_policy_error;
    
    public static String policy_update_update_deleting;
    
    public static String policy_update_update_deleted;
    
    public static String policy_update_update_updating;
    
    public static String policy_update_update_updated;
    
    public static String policy_update_job_target_update;
    
    public static String policy_update_job_target_complete;

    public static String policy_update_auto_starting;
    
    public static String policy_update_storing_policy;
    
    public static String policy_update_loading_policy;
    
    public static String policy_update_policy_not_stale;
    
    public static String policy_update_policies_not_stale;

    /**
     * Group of perutils_ keys, the last fields NLS fills; a key added to the properties file
     * without a matching field here is never read.
     */
    public static String perutils_generate_id;

    public static String perutils_id_generated;

    public static String perutils_id_generate_error;
    
    

}
