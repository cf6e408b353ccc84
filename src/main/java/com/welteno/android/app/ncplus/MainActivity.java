/*
 * Splash screen activity that holds the dashboard icon classes as constants and adds
 * DashboardIconsInitializer to the validation tasks it inherits. The icon constants are what that
 * initializer turns into stored class names. onCreate only wraps the superclass call in log lines.
 */
package com.welteno.android.app.ncplus;

import android.os.Bundle;

import com.welteno.android.core.activities.Initializer;
import com.welteno.android.core.activities.SplashScreenActivity;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.IconButton;
import com.welteno.android.module.epg.EpgIcon;
import com.welteno.android.module.live.LiveIcon;
import com.welteno.android.module.live.LiveInternetIcon;
import com.welteno.android.module.radio.RadioIcon;
import com.welteno.android.module.rcu.RcuIcon;
import com.welteno.android.module.recordings.RecordingsIcon;
import com.welteno.android.module.reminders.ReminderIcon;
import com.welteno.android.module.settings.SettingsIcon;
import com.welteno.android.module.vod.VodIcon;

import java.util.List;

public class MainActivity extends SplashScreenActivity {
  /**
   * DashboardIconsInitializer stores getCanonicalName() of each class, so replacing one changes
   * the stored dashboard list.
   */
  static final Class<? extends IconButton> LIVE_ICON = LiveIcon.class;
  static final Class<? extends IconButton> LIVE_INTERNET_ICON = LiveInternetIcon.class;
  static final Class<? extends IconButton> VOD_ICON = VodIcon.class;
  static final Class<? extends IconButton> RECORDINGS_ICON = RecordingsIcon.class;
  static final Class<? extends IconButton> EPG_ICON = EpgIcon.class;
  static final Class<? extends IconButton> RADIO_ICON = RadioIcon.class;
  static final Class<? extends IconButton> RCU_ICON = RcuIcon.class;
  static final Class<? extends IconButton> REMINDER_ICON = ReminderIcon.class;
  static final Class<? extends IconButton> SETTINGS_ICON = SettingsIcon.class;
  
  
  @Override
  protected List<Initializer> createValidationTasks() {
    List<Initializer> ini = super.createValidationTasks();

    // Inserted at index 0, ahead of the inherited tasks. The list returned by the superclass must
    // support add, or this throws UnsupportedOperationException.
    ini.add(0, new DashboardIconsInitializer());
    
    return ini;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    final String LOGTAG = "MainActivity";
    AppLog.d(LOGTAG, "> onCreate(Bundle)");
    super.onCreate(savedInstanceState);
    AppLog.d(LOGTAG, "< onCreate(Bundle)");
  }

}
