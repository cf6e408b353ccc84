/*
 * Holds hard-coded integer ids for animation resources as compile-time constants. Java inlines
 * such values into the code that reads them, so a changed value only reaches callers after they
 * are recompiled.
 */
package com.welteno.android.core.widgets;

/**
 * Contains application specific animation styles/resources.
 */
public final class AnimResIds {
  public static final int broadcaster_section_in = 0x7f040000;
  public static final int broadcaster_section_out = 0x7f040001;
  public static final int fade_in = 0x7f040002;
  public static final int fade_in_long = 0x7f040003;
  public static final int fade_out = 0x7f040004;
  public static final int fade_out_long = 0x7f040005;
  public static final int slide_in_from_bottom = 0x7f040007;
  public static final int slide_in_from_top = 0x7f040008;
  public static final int slide_out_to_bottom = 0x7f040009;
  public static final int slide_out_to_top = 0x7f04000a;
}
