/*
 * Lets the activity cancel its running background task through one field.
 */
package com.welteno.android.module.registration;

public interface RegistrationCancelListener{

    void cancel();
}
