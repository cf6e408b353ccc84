/*
 * Holds fixed int constants, each named after a registration message, warning or failure title and
 * body. Because they are compile-time constants, Java inlines them into the code that reads them,
 * so changing a value requires recompiling those callers.
 */
package com.welteno.android.core.registration;

public final class RegistrationResourceIds {

    public static final int warning_app_requires_internet = 2131099687;



    public static final int registration_allowance_time_available = 2131099674;

    public static final int registration_allowance_time_unavailable = 2131099673;

    public static final int registration_error_account_suspended = 2131099684;

    public static final int registration_error_buffer_check = 2131099679;

    public static final int registration_error_debt_overdraw = 2131099681;

    public static final int registration_error_device_not_registered = 2131099683;

    public static final int registration_error_incorrect_agreement_status = 2131099676;

    public static final int registration_error_incorrect_client_type = 2131099680;

    public static final int registration_error_invalid_parameter = 2131099682;

    public static final int registration_error_invalid_pin = 2131099686;

    public static final int registration_error_pending_orders = 2131099678;

    public static final int registration_error_unsupported_agreement_subscription = 2131099675;

    public static final int registration_error_wrong_credentials = 2131099677;


    public static final int deregistered_failure_title = 2131099688;

    public static final int registration_failure_default_body = 2131099685;
}
