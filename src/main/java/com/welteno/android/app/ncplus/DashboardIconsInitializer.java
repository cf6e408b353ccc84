/*
 * Builds the ordered list of dashboard icon class names and saves it as a JSON array string in the
 * dashboard module's preferences under "dashboard_modules_icons_json_array". Which icons appear
 * depends on the playback codec sets for STB and internet sources and on compact mode. It then
 * records the command bar layout resource id in the Tagged widget preferences. MainActivity
 * inserts it at the head of its validation task list.
 */
package com.welteno.android.app.ncplus;

import android.content.Context;
import android.content.SharedPreferences;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.activities.Initializer;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.Tagged;
import com.welteno.android.module.dashboard.DashboardItemMarker;

import java.util.Set;

import org.json.JSONArray;

final class DashboardIconsInitializer implements Initializer {

  @Override
  public void initialize(Context context) {
    SharedPreferences.Editor editor =
        ModuleUtils
            .getModulePreferences(context,
                (Class<? extends BaseModuleConfiguration>) (Class) DashboardItemMarker.class)
            .edit();
    RuntimeConfiguration runtimeConfig = RuntimeConfigurationProvider.get(context);
    // The array starts empty and is saved even if the try block throws. A failure part-way saves
    // the names already added; a failure in getPlaybackConfiguration saves "[]".
    JSONArray iconsArray = new JSONArray();
    try {
      PlaybackRuntimeConfiguration cfg = runtimeConfig.getPlaybackConfiguration();
      Set<VideoCodec> stbCodecs = cfg.getCodecs(SourceType.STB);
      Set<VideoCodec> internetCodecs = cfg.getCodecs(SourceType.INTERNET);
      // A null codec set counts the same as an empty one and hides the icon. For example, STB
      // codecs present, no internet codecs and not compact gives LIVE, RECORDINGS, EPG, RADIO,
      // RCU, SETTINGS.
      if (stbCodecs != null && !stbCodecs.isEmpty()) {
        iconsArray.put(MainActivity.LIVE_ICON.getCanonicalName());
      }
      // Internet codec support turns on two icons, live internet and VOD, in that order.
      if (internetCodecs != null && !internetCodecs.isEmpty()) {
        iconsArray.put(MainActivity.LIVE_INTERNET_ICON.getCanonicalName());
        iconsArray.put(MainActivity.VOD_ICON.getCanonicalName());
      }
      // These icons are added in every successful run, and the put order is the stored display
      // order.
      iconsArray.put(MainActivity.RECORDINGS_ICON.getCanonicalName());
      iconsArray.put(MainActivity.EPG_ICON.getCanonicalName());
      iconsArray.put(MainActivity.RADIO_ICON.getCanonicalName());
      iconsArray.put(MainActivity.RCU_ICON.getCanonicalName());

      // The reminder icon is only added in compact configuration, always just before settings.
      if (runtimeConfig.isCompact()) {
        iconsArray.put(MainActivity.REMINDER_ICON.getCanonicalName());
      }

      iconsArray.put(MainActivity.SETTINGS_ICON.getCanonicalName());

    } catch (Throwable t) {
      AppLog.e("MainActivity", "Could not create modules icons class name array!", t);
    }
    // commit() writes synchronously, so the list is stored before the next initializer runs.
    editor.putString("dashboard_modules_icons_json_array", iconsArray.toString());
    editor.commit();
    SharedPreferences taggedPreferences =
        ModuleUtils.getModulePreferences(context,
            (Class<? extends BaseModuleConfiguration>) (Class) Tagged.class);
    editor = taggedPreferences.edit();
    int layoutId = R.layout.command_bar_icons_layout_hgm;
    // The -1 default makes the first run write the id; later runs skip the commit when the stored
    // id already matches.
    if (taggedPreferences.getInt("icons_layout_id", -1) != layoutId) {
      editor.putInt("icons_layout_id", layoutId);
      editor.commit();
    }

  }
}
