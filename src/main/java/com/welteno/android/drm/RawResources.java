/*
 * The class has no instances or methods: it is final and holds only public static final int
 * fields. Those fields compile into the code that reads them as constants, so changing a value
 * here means that code must be rebuilt.
 */
package com.welteno.android.drm;

public final class RawResources {
	
	public static final int adbs_keystore         = 2131034112;
	public static final int gestures              = 2131034114;
	public static final int inside                = 2131034115;
	public static final int pr_certificate        = 2131034116;
	public static final int pr_certificate_tmp    = 2131034117;
	public static final int pr_privatekey         = 2131034118;
	public static final int pr_privatekey_tmp     = 2131034119;
	public static final int wm_certificate        = 2131034120;
	public static final int wm_certificate_tmp    = 2131034121;
	public static final int wm_privatekey         = 2131034122;
	public static final int wm_privatekey_tmp     = 2131034123;

}
