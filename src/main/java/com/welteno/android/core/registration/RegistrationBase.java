/*
 * Empty package-private class with no fields, methods or state.
 */
package com.welteno.android.core.registration;

class RegistrationBase {
}
