/*
 * Holds device details that a caller fills in field by field, and turns them into a localized,
 * multi-section text report. buildReport reads every field and formats one label-value line per
 * item into General, CPU, Display and Misc sections separated by dashed lines. It logs the result
 * and returns it. It changes no fields, so it can be called again after they are updated.
 */
package com.welteno.android.module.settings.dialogs;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.Strings;

import java.util.List;
import java.util.Locale;

final class HardwareInfo {

	/**
	 * features and dm start null and must be set before buildReport, which dereferences both. The
	 * other fields print as "null" or zero when left unset.
	 */
	int coreCount = 0;
	String family = null;
	String architecture = null;
	List<String> features = null;
	String brand = null;
	String manufacturer = null;
	String model = null;
	String product = null;
	double maxMemory = 0.0;
	DisplayMetrics dm = null;
	String size = null;
	boolean isTablet = false;

	public String buildReport(Fragment f) {
		final StringBuilder sb = new StringBuilder();
		// %n ends each line with the platform line separator rather than a fixed newline.
		final String separator = String.format("--------------------------%n");

		sb.append(String.format(f.getText(Strings.hw_info_General_Info) + "%n"));
		sb.append(String.format(f.getText(Strings.hw_info_Android_version) + " %s%n", android.os.Build.VERSION.RELEASE));
		sb.append(String.format(f.getText(Strings.hw_info_SDK_version) + " %s%n", android.os.Build.VERSION.SDK_INT));
		sb.append(String.format(f.getText(Strings.hw_info_Brand) + " %s%n", brand));
		sb.append(String.format(f.getText(Strings.hw_info_Model) + " %s%n", model));
		sb.append(String.format(f.getText(Strings.hw_info_Product) + " %s%n", product));
		sb.append(String.format(f.getText(Strings.hw_info_Manufacturer) + " %s%n", manufacturer));

		sb.append(separator);
		sb.append(String.format(f.getText(Strings.hw_info_CPU_Info) + "%n"));
		sb.append(String.format(f.getText(Strings.hw_info_Architecture) + " %s%n", architecture));
		sb.append(String.format(f.getText(Strings.hw_info_Family) + " %s%n", family));
		sb.append(String.format(f.getText(Strings.hw_info_Core_Count) + " %s%n", coreCount));
		// The brackets from the list's toString are stripped, so features [neon, vfp] print as
		// "neon, vfp".
		sb.append(String.format(f.getText(Strings.hw_info_Features) + " %s%n", features.toString().replaceAll("\\[", "").replaceAll("\\]", "")));

		sb.append(separator);
		sb.append(String.format(f.getText(Strings.hw_info_Display_Info) + "%n"));
		sb.append(String.format(f.getText(Strings.hw_info_Screen_size) + " %s%n", size));
		sb.append(String.format(f.getText(Strings.hw_info_Density_factor) + " %f%n", dm.density));
		sb.append(String.format(f.getText(Strings.hw_info_Density_value) + " %d%n", dm.densityDpi));
		sb.append(String.format(f.getText(Strings.hw_info_Font_factor) + " %f%n", dm.scaledDensity));
		sb.append(String.format(f.getText(Strings.hw_info_Screen_size) + " %4d px x %4d px%n", dm.widthPixels, dm.heightPixels));
		// Pixels divided by density give dp: a width of 1080 px at density 3.0 prints as 360.00
		// dp.
		sb.append(String.format(f.getText(Strings.hw_info_Screen_size) + " %.2f dp x %.2f dp%n", dm.widthPixels / dm.density, dm.heightPixels / dm.density));
		sb.append(String.format(f.getText(Strings.hw_info_Screen_dpi) + " %.2f dpi x %.2f dpi%n", dm.xdpi, dm.ydpi));

		sb.append(separator);
		sb.append(String.format(f.getText(Strings.hw_info_Misc_Info) + "%n"));
		// maxMemory is treated as bytes and divided by 1024 * 1024. Locale.US keeps a dot as the
		// decimal mark, so 268435456 prints as "256.00 MB".
		sb.append(String.format(f.getText(Strings.hw_info_Max_memory) + " %s%n", String.format(Locale.US, "%.2f MB", (maxMemory / (1024 * 1024)))));
		sb.append(String.format(f.getText(Strings.hw_info_Is_Tablet) + " %b%n", isTablet));

		AppLog.i(HardwareInfoDialog.TAG, sb.toString());

		return sb.toString();
	}
}
