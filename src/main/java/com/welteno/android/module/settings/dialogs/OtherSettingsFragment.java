/*
 * Builds the other-settings screen. It inflates the layout, attaches click listeners that open the
 * About, Terms of Use, Legal and hardware-info screens, and fills two text views with the app
 * version and build time. The full-version flag is read once here from the runtime configuration
 * and handed to the About listener. Version and build time come from the package manager and the
 * installed APK file. A lookup failure is logged and leaves the remaining text at its layout
 * default.
 */
package com.welteno.android.module.settings.dialogs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class OtherSettingsFragment extends Fragment {

	public static final String TAG = OtherSettingsFragment.class.getSimpleName();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		AppLog.d(TAG, "onCreateView");
		final View fragView = inflater.inflate(Layouts.dialog_other_settings, null, false);

		// Read when the view is created, so a later configuration change reaches the About screen
		// only after the view is rebuilt.
		final boolean showFullContent = RuntimeConfigurationProvider.get(getActivity().getApplicationContext()).isFullVersion();

		final Button about = (Button)fragView.findViewById(SettingsViewIds.aboutButton);
		about.setOnClickListener(new AboutClickListener(this, showFullContent));

		final Button terms = (Button)fragView.findViewById(SettingsViewIds.termsOfUseButton);
		terms.setOnClickListener(new TermsClickListener(this));

		final Button legal = (Button)fragView.findViewById(SettingsViewIds.legalInformationButton);
		legal.setOnClickListener(new LegalClickListener(this));
		
		final Button hardwareInfo = (Button)fragView.findViewById(SettingsViewIds.hwInfoDialogId);
		hardwareInfo.setOnClickListener(new DebugClickListener(this));

		final Button debug = (Button)fragView.findViewById(SettingsViewIds.debugDialogId);
				
		final Button stbProxy = (Button)fragView.findViewById(SettingsViewIds.stbProxyId);

		try {
			final PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
			
			// Display the Git revision as well
			final String gitRevision = getResources().getString(Strings.git_revision);

			final PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getApplication().getPackageName(), 0);
			String appVersion = getString(Strings.application_version) + packageInfo.versionName;
			final TextView versionText = (TextView)fragView.findViewById(SettingsViewIds.applicationVersionTextView);
			
			// With a revision present, versionName 2.1 and revision abc give the version label
			// followed by "2.1 (ID: abc)".
			if (gitRevision != null) {
				appVersion = String.format("%s (ID: %s)", appVersion, gitRevision);
			}
			
			// Set before the compilation-date lookup. If getApplicationInfo throws
			// NameNotFoundException, the version is still shown while the date text keeps its
			// layout default.
			versionText.setText(appVersion);
			
			// The compilation date is taken from the timestamp of classes.dex in the APK
			final ApplicationInfo applicationInfo = getActivity().getApplicationContext().getPackageManager()
					.getApplicationInfo(getActivity().getApplication().getPackageName(), 0);
			// Stays 0 when the APK cannot be opened, so the date shown is the Unix epoch in the
			// default time zone.
			long compilationTime = 0;
			try {
				final ZipFile zf = new ZipFile(applicationInfo.sourceDir);
				try {
					final ZipEntry ze = zf.getEntry("classes.dex");
					compilationTime = ze.getTime();
				}
				finally {
					// Closing in finally releases the archive even if reading the entry throws.
					zf.close();
				}
			} 
			catch (final IOException e) {
				// keep 0 when the archive can't be read
			}

			final Date date = new Date(compilationTime);
			final Locale locale = Locale.getDefault();
			// Uses the default locale and time zone with a 24-hour clock, so the text follows the
			// device settings.
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
			final String compilationDate = getString(Strings.application_compilation_date) + simpleDateFormat.format(date);
			
			final TextView compilationDateText = (TextView)fragView.findViewById(SettingsViewIds.applicationCompilationDateTextView);
			compilationDateText.setText(compilationDate);
			
			AppLog.i(TAG, "Application version: " + appVersion + ", Compilation date: " + date);
		} 
		catch (final PackageManager.NameNotFoundException e) {
			AppLog.e(TAG, e.getMessage());
		}

		return fragView;
	}

}
