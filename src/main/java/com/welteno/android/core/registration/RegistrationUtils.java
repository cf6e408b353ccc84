/*
 * Final public class with no fields or methods, so it holds nothing.
 */
package com.welteno.android.core.registration;

public final class RegistrationUtils {
}
