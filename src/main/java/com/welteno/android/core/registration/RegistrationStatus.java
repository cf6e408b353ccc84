/*
 * Translates registration results from the DevregStatus enum into app-level RegistrationStatus
 * values, and turns those values into short report codes and localized user messages.
 * fromResultCode looks up a status in a table filled once during class initialization, and getCode
 * reads a second table keyed the other way, by status. getErrorText and getFailureText each pick a
 * string resource from RegistrationResourceIds through a Context, and getFailureText covers more
 * statuses. The enum constants exist before the two static blocks run in textual order, so both
 * tables are complete before any method is called.
 */
package com.welteno.android.core.registration;

import android.content.Context;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregStatus;

import java.util.HashMap;

/**
 * Not every constant is a value in codeToStatus: MULTIPLE_ACCOUNTS_AVAILABLE never comes out of
 * the table, and ERROR_UNKNOWN only appears as the fallback in fromResultCode.
 */
public enum RegistrationStatus
{
	SUCCESS, MULTIPLE_ACCOUNTS_AVAILABLE, ALLOWANCE_TIME_UNAVAILABLE, ALLOWANCE_TIME_AVAILABLE, ERROR_GENERAL, ERROR_NO_REGISTRATION_INFO, ERROR_ALREADY_REGISTERED, ERROR_DEVICES_LIMIT_EXCEEDED, ERROR_CONNECTION_PROBLEM, ERROR_INVALID_PIN, ERROR_WRONG_CREDENTIALS, ERROR_UNSUPPORTED_AGREEMENT_SUBSCRIPTION, ERROR_INCORRECT_AGREEMENT_STATUS, ERROR_PENDING_ORDERS, ERROR_INCORRECT_CLIENT_TYPE, ERROR_DEBT_OVERDRAW, ERROR_CREDENTIALS_NOT_SET, ERROR_DEVICE_NOT_REGISTRED, ERROR_BUFFER_CHECK, ERROR_MISSING_PARAMETERS, ERROR_PROCESS_FAILED, ERROR_INVALID_PARAMETERS, ERROR_OPERATION_NOT_POSSIBLE, ERROR_INVALID_STATE, ERROR_UNKNOWN;

	/**
	 * Holds one entry per known library status. It is written only by the static block below, so
	 * lookups after class initialization just read a fixed map.
	 */
	private final static HashMap<DevregStatus, RegistrationStatus> codeToStatus = new HashMap<DevregStatus, RegistrationStatus>();

	static
	{
		codeToStatus.put(DevregStatus.OK, SUCCESS);
		codeToStatus.put(DevregStatus.ALLOWANCE_TIME_AVAILABLE, ALLOWANCE_TIME_AVAILABLE);
		codeToStatus.put(DevregStatus.ALLOWANCE_TIME_UNAVAILABLE, ALLOWANCE_TIME_UNAVAILABLE);
		codeToStatus.put(DevregStatus.ERROR, ERROR_GENERAL);
		codeToStatus.put(DevregStatus.INVALID_PARAMETER, ERROR_INVALID_PARAMETERS);
		codeToStatus.put(DevregStatus.NO_REGISTRATION_INFO, ERROR_NO_REGISTRATION_INFO);
		codeToStatus.put(DevregStatus.DEVICE_ALREADY_REGISTERED, ERROR_ALREADY_REGISTERED);
		codeToStatus.put(DevregStatus.DEVICE_LIMIT_EXCEEDED, ERROR_DEVICES_LIMIT_EXCEEDED);
		codeToStatus.put(DevregStatus.CREDENTIALS_NOT_SET, ERROR_CREDENTIALS_NOT_SET);
		codeToStatus.put(DevregStatus.CANNOT_CONNECT, ERROR_CONNECTION_PROBLEM);
		codeToStatus.put(DevregStatus.PIN_INVALID, ERROR_INVALID_PIN);
		codeToStatus.put(DevregStatus.WRONG_CREDENTIALS, ERROR_WRONG_CREDENTIALS);
		codeToStatus.put(DevregStatus.UNSUPPORTED_AGREEMENT_SUBSCRIPTION, ERROR_UNSUPPORTED_AGREEMENT_SUBSCRIPTION);
		codeToStatus.put(DevregStatus.INCORRECT_AGREEMENT_STATUS, ERROR_INCORRECT_AGREEMENT_STATUS);
		codeToStatus.put(DevregStatus.PENDING_ORDERS, ERROR_PENDING_ORDERS);
		codeToStatus.put(DevregStatus.INCORRECT_CLIENT_TYPE, ERROR_INCORRECT_CLIENT_TYPE);
		codeToStatus.put(DevregStatus.DEBT_OVERDRAW, ERROR_DEBT_OVERDRAW);
		codeToStatus.put(DevregStatus.MISSING_DEVICE, ERROR_DEVICE_NOT_REGISTRED);
		codeToStatus.put(DevregStatus.BUFFER_CHECK, ERROR_BUFFER_CHECK);
		codeToStatus.put(DevregStatus.MISSING_PARAMETERS, ERROR_MISSING_PARAMETERS);
		codeToStatus.put(DevregStatus.PROCESS_ERROR, ERROR_PROCESS_FAILED);
		codeToStatus.put(DevregStatus.NOT_POSSIBLE, ERROR_OPERATION_NOT_POSSIBLE);
		codeToStatus.put(DevregStatus.INVALID_STATE, ERROR_INVALID_STATE);
	}

	/**
	 * Returns null for a null code and the mapped status for a known code. For a DevregStatus
	 * value with no entry it logs the value and returns ERROR_UNKNOWN, so a non-null input never
	 * yields null.
	 */
	static RegistrationStatus fromResultCode(DevregStatus code)
	{
		RegistrationStatus status = null;

		if (code != null)
		{
			status = codeToStatus.get(code);

			if (status == null)
			{
				AppLog.wtf("RegistrationStatus", "Unknown registration status number: " + code);
				status = ERROR_UNKNOWN;
			}
		}

		return status;
	}

	/**
	 * Short message set covering three statuses; every other status, SUCCESS included, falls
	 * through to the device-not-registered text. error must not be null, because a switch on a
	 * null enum throws NullPointerException.
	 */
	public static CharSequence getErrorText(Context context, RegistrationStatus error)
	{
		CharSequence message;

		switch (error)
		{
			case ERROR_BUFFER_CHECK:
				message = context.getText(RegistrationResourceIds.registration_error_buffer_check);
				break;

			case ERROR_INVALID_PARAMETERS:
				message = context.getText(RegistrationResourceIds.registration_error_invalid_parameter);
				break;
			case ERROR_CONNECTION_PROBLEM:
				message = context.getText(RegistrationResourceIds.warning_app_requires_internet);
				break;
			default:
				message = context.getText(RegistrationResourceIds.registration_error_device_not_registered);

		}

		return message;
	}

	/**
	 * Reverse table from status to a short string code, D0 to D22. It must stay declared above the
	 * static block that fills it, because that block refers to it by simple name.
	 */
	private final static HashMap<RegistrationStatus, String> statusToCode = new HashMap<RegistrationStatus, String>();

	static
	{
		statusToCode.put(RegistrationStatus.SUCCESS, "D0");
		statusToCode.put(RegistrationStatus.ERROR_GENERAL, "D1");
		statusToCode.put(RegistrationStatus.ERROR_INVALID_PARAMETERS, "D2");
		statusToCode.put(RegistrationStatus.ERROR_NO_REGISTRATION_INFO, "D3");
		statusToCode.put(RegistrationStatus.ERROR_ALREADY_REGISTERED, "D4");
		statusToCode.put(RegistrationStatus.ERROR_DEVICES_LIMIT_EXCEEDED, "D5");
		statusToCode.put(RegistrationStatus.ERROR_CREDENTIALS_NOT_SET, "D6");
		statusToCode.put(RegistrationStatus.ERROR_OPERATION_NOT_POSSIBLE, "D7");
		statusToCode.put(RegistrationStatus.ERROR_CONNECTION_PROBLEM, "D8");
		statusToCode.put(RegistrationStatus.ERROR_INVALID_PIN, "D9");
		statusToCode.put(RegistrationStatus.ERROR_WRONG_CREDENTIALS, "D10");
		statusToCode.put(RegistrationStatus.ALLOWANCE_TIME_UNAVAILABLE, "D11");
		statusToCode.put(RegistrationStatus.ERROR_UNSUPPORTED_AGREEMENT_SUBSCRIPTION, "D12");
		statusToCode.put(RegistrationStatus.ERROR_INCORRECT_AGREEMENT_STATUS, "D13");
		statusToCode.put(RegistrationStatus.ERROR_PENDING_ORDERS, "D14");
		statusToCode.put(RegistrationStatus.ERROR_INCORRECT_CLIENT_TYPE, "D15");
		statusToCode.put(RegistrationStatus.ERROR_DEBT_OVERDRAW, "D16");
		statusToCode.put(RegistrationStatus.ERROR_DEVICE_NOT_REGISTRED, "D17");
		statusToCode.put(RegistrationStatus.ERROR_BUFFER_CHECK, "D18");
		statusToCode.put(RegistrationStatus.ERROR_MISSING_PARAMETERS, "D19");
		statusToCode.put(RegistrationStatus.ERROR_PROCESS_FAILED, "D20");
		statusToCode.put(RegistrationStatus.ALLOWANCE_TIME_AVAILABLE, "D21");
		statusToCode.put(RegistrationStatus.ERROR_INVALID_STATE, "D22");
	}

	/**
	 * Returns the code from statusToCode, so ERROR_INVALID_PIN gives "D9".
	 * MULTIPLE_ACCOUNTS_AVAILABLE and ERROR_UNKNOWN have no entry, so they return null.
	 */
	public String getCode()
	{
		return statusToCode.get(this);
	}

	/**
	 * Fuller message set than getErrorText, with the same non-null rule on error. Several statuses
	 * share one text: ERROR_INVALID_PARAMETERS, ERROR_MISSING_PARAMETERS and ERROR_PROCESS_FAILED
	 * all show the invalid-parameter message. Anything not listed, such as SUCCESS or
	 * ERROR_UNKNOWN, gets the default failure body.
	 */
	public static CharSequence getFailureText(Context context, RegistrationStatus error, boolean showGuestAccountSettingsTextBelow)
	{
		CharSequence message;

		switch (error)
		{
			case ERROR_BUFFER_CHECK:
				message = context.getText(RegistrationResourceIds.registration_error_buffer_check);
				break;

			// Both allowance-time statuses get their own text here, while getErrorText gives them
			// its default.
			case ALLOWANCE_TIME_UNAVAILABLE:
				message = context.getText(RegistrationResourceIds.registration_allowance_time_unavailable);
				break;

			case ALLOWANCE_TIME_AVAILABLE:
				message = context.getText(RegistrationResourceIds.registration_allowance_time_available);
				break;

			case ERROR_PENDING_ORDERS:
				message = context.getText(RegistrationResourceIds.registration_error_pending_orders);
				break;

			case ERROR_UNSUPPORTED_AGREEMENT_SUBSCRIPTION:
				message = context.getText(RegistrationResourceIds.registration_error_unsupported_agreement_subscription);
				break;

			case ERROR_INCORRECT_CLIENT_TYPE:
				message = context.getText(RegistrationResourceIds.registration_error_incorrect_client_type);
				break;

			case ERROR_CONNECTION_PROBLEM:
				message = context.getText(RegistrationResourceIds.warning_app_requires_internet);
				break;

			case ERROR_INVALID_PARAMETERS:
				message = context.getText(RegistrationResourceIds.registration_error_invalid_parameter);
				break;

			case ERROR_MISSING_PARAMETERS:
				message = context.getText(RegistrationResourceIds.registration_error_invalid_parameter);
				break;

			case ERROR_INCORRECT_AGREEMENT_STATUS:
				message = context.getText(RegistrationResourceIds.registration_error_incorrect_agreement_status);
				break;

			case ERROR_DEBT_OVERDRAW:
				message = context.getText(RegistrationResourceIds.registration_error_debt_overdraw);
				break;

			case ERROR_WRONG_CREDENTIALS:
				// The flag chooses the text: true gives the wrong-credentials message, and false
				// gives the incorrect-agreement-status message.
				if (showGuestAccountSettingsTextBelow)
					message = context.getText(RegistrationResourceIds.registration_error_wrong_credentials);
				else
					message = context.getText(RegistrationResourceIds.registration_error_incorrect_agreement_status);
				break;

			case ERROR_PROCESS_FAILED:
				message = context.getText(RegistrationResourceIds.registration_error_invalid_parameter);
				break;

			case ERROR_INVALID_PIN:
				message = context.getText(RegistrationResourceIds.registration_error_invalid_pin);
				break;

			case ERROR_DEVICE_NOT_REGISTRED:
				message = context.getText(RegistrationResourceIds.registration_error_incorrect_client_type);
				break;

			default:
				message = context.getText(RegistrationResourceIds.registration_failure_default_body);
		}

		return message;
	}
}
