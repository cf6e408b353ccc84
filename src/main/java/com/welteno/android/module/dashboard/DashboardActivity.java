/*
 * Hosts the dashboard screen. It builds a row of module icons from class names stored in module
 * preferences, sets up two or three content rows under one RowLoaderGroup, and drives that group
 * through the activity lifecycle. Rows load only after the terms-of-use screen, started for a
 * result, has been accepted; onStart and onActivityResult share the termsOfUsePending and
 * startDeferredForTerms flags to defer that step and then replay it. Network state decides between
 * refreshing the rows and waiting with a connectivity listener, STB monitor state shows or hides
 * the STB section, and two back presses within a configured timeout kill the process.
 */
package com.welteno.android.module.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.player.DrmPlayerProvider;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbMonitorListener;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.util.AccessListener;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.BroadcasterSectionController;
import com.welteno.android.core.widgets.ExtendedViewSwitcher;
import com.welteno.android.core.widgets.IconButton;
import com.welteno.android.core.widgets.SourceName;
import com.welteno.android.module.dashboard.version.VersionCheckTask;
import com.welteno.ilite.starter.devreg.DevregException;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Set;

import org.json.JSONArray;

public class DashboardActivity extends RegistrationStarterActivity {
    private static final String TAG = "DashboardActivity";

    /**
     * Read in onCreate from the application context. It supplies the tablet check for the STB name
     * and the codec sets that decide vop and vod.
     */
    RuntimeConfiguration runtimeConfiguration;

    /**
     * Registered in onResume only while the network is unusable and panels exist, and removed
     * again in onPause.
     */
    private AccessListener connectivityListener;

    /**
     * Owns the dashboard rows. It stays null when the layout has no pannels view or onCreate took
     * the re-creation branch, so every use here checks it first.
     */
    RowLoaderGroup panelManager;

    /**
     * Dismissed in onDestroy when it has been set.
     */
    StbPopup stbPopup;

    private BroadcasterSectionController broadcasterSection;

    /** Time of the last panel reload. */
    private long lastVisitTime;

    private SharedPreferences preferences;

    /**
     * True when ActivityWindowUtils.toggleOrientation reported that this instance will be
     * re-created. onCreate then skips all view setup, and the lifecycle methods log the flag.
     */
    private boolean recreated;

    /**
     * Started in onResume, then cancelled with interruption and cleared in onPause.
     */
    private VersionCheckTask versionCheckTask;

    /**
     * Added to the static StbMonitor in registerNoInternetListener and removed in onDestroy, so
     * the monitor stops calling into this activity once it is destroyed.
     */
    private StbMonitorListener stbListener;
    /**
     * The hint toast from the last back press, cancelled before the next press is handled.
     */
    private Toast backToast;
    /**
     * Uptime in milliseconds of the last back press that showed the hint. -1 means no press yet,
     * so the first press never exits.
     */
    private long lastBackPressTime = -1;
    /**
     * Set while the terms-of-use screen started by showTermsOfUseOnFirstRun is waiting for its
     * result, and cleared in onActivityResult.
     */
    private boolean termsOfUsePending;
    /**
     * Set when onStart runs while the terms screen is pending, so that onActivityResult replays
     * the skipped onStart work once the result arrives.
     */
    private boolean startDeferredForTerms;

    /**
     * Create a panel populator instance.
     *
     * @param vop <code>true</true> if Internet is online
     * @param vod <code>true</true> if StB is online
     * @return Panel instance to populate
     */
    private MostWatchedRowLoader createSourcePanel(final boolean vop, final boolean vod) {
        // sourceType stays null when both sources or neither are available; when only one is
        // available, the row is pinned to it. Example: vop true and vod false below ICS gives
        // INTERNET_RTSP, while vop false and vod true gives STB.
        SourceType sourceType = null;
        if (!vop || !vod) {
            if (vop) {
                sourceType = RuntimeConfigurationProvider.isBelowIcs() ? SourceType.INTERNET_RTSP
                        : SourceType.INTERNET;
            } else if (vod) {
                sourceType = SourceType.STB;
            }
        }

        final MostWatchedRowLoader panel = new MostWatchedRowLoader(this, sourceType);
        // Items get a click listener only if at least one source can play them.
        if (vop || vod) {
            panel.setItemClickListener(new PreviewClickListener(this));
        }
        return panel;
    }

    private void setupSegmentedControl(ViewFlipper viewFlipper) {
        ((RadioGroup) findViewById(R.id.segmented_radio_button)).setOnCheckedChangeListener(new RadioTabListener(this,
                viewFlipper));
    }

    /**
     * Apply currently connected stb name.
     *
     * @param connected
     * @param stbData
     */
    private void updateStbName(final boolean connected, final UpnpDevice stbData) {
        // The label view may be missing from the layout, hence the null check.
        final TextView label = (TextView) findViewById(R.id.stbFriendlyName);
        if (label != null) {
            // The name appears only on a connected tablet. Otherwise, or when there is no STB
            // data, the label is blanked.
            if (connected && runtimeConfiguration.isTablet()) {
                label.setText(stbData != null ? stbData.getFriendlyName() : "");
            } else {
                label.setText("");
            }
        }
    }

    /**
     * Create a panel populator instance.
     *
     * @param vop <true> if Internet is online
     * @return Panel instance to populate
     */
    private VodRowLoader createStbPanel(final boolean vop) {
        final VodRowLoader panel = new VodRowLoader(this);
        // Without an Internet source the VOD items get no click listener.
        if (vop) {
            panel.setItemClickListener(new VodClickListener(this, panel));
        }
        return panel;
    }

    /**
     * Shows the poster background and stretches the icon's parent.
     *
     * @param icon
     * @param text
     */
    static void setPosterIcon(final ImageButton icon, final TextView text) {
        // Only a View parent is stretched to fill its own parent; the text is made visible in
        // every case.
        final ViewParent parent = icon.getParent();
        if (parent != null && parent instanceof View) {
            icon.setImageResource(R.drawable.poster_background);
            final View vparent = (View) parent;
            final ViewGroup.LayoutParams lp = vparent.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.FILL_PARENT;
            lp.width = ViewGroup.LayoutParams.FILL_PARENT;
            vparent.setLayoutParams(lp);
        }
        text.setVisibility(View.VISIBLE);
    }

    private void registerNoInternetListener() {
        final View stbIcon = findViewById(R.id.stbIcon);
        // Taps on the STB icon go to StbClickListener. StbUpdateListener receives state changes
        // from the static StbMonitor until onDestroy removes it.
        stbIcon.setOnClickListener(new StbClickListener(this));

        stbListener = new StbUpdateListener(this);
        StbMonitor.addListener(stbListener);
    }

    /**
     * Shows or hides the STB section depending on the STB state and stores the
     * name of the current STB.
     * <p>
     * Called from onResume() to update every time.
     */
    final void registerMobileAccessListener() throws DevregException {
        // Runs on every onResume, and layouts without stbSection skip the whole update. Any
        // failure inside, including one from RegistrationManager, is logged instead of thrown.
        final View stbSection = findViewById(R.id.stbSection);
        try {
            if (stbSection != null) {
                final UpnpDevice stbData = RegistrationManager.getStbData();
                // Any STB state other than NOT_AVAILABLE counts as present.
                final boolean stbState = StbMonitor.getState() != StbState.NOT_AVAILABLE;
                // The preferences file and the key inside it are both named PARAM_SOURCE_TYPE, and
                // the stored value is the STB friendly name.
                final SharedPreferences prefs = getSharedPreferences("PARAM_SOURCE_TYPE", Context.MODE_PRIVATE);
                if (stbState) {
                    stbSection.setVisibility(View.VISIBLE);
                    if (stbData != null && prefs != null) {
                        // commit writes synchronously. The name is saved only when STB data
                        // exists, so a present STB without data leaves any older stored name in
                        // place.
                        prefs.edit().putString("PARAM_SOURCE_TYPE", stbData.getFriendlyName()).commit();
                    }
                } else {
                    // INVISIBLE keeps the section's space in the layout. The stored name is
                    // removed so that no absent STB stays recorded.
                    stbSection.setVisibility(View.INVISIBLE);
                    if (prefs != null) {
                        prefs.edit().remove("PARAM_SOURCE_TYPE").commit();
                    }
                }
                // The label follows the same presence flag, so it is also cleared whenever the
                // section is hidden.
                updateStbName(stbState, stbData);
            }
        } catch (final Throwable e) {
            AppLog.e(TAG, "Could not get stb data!", e);
        }
    }

    private void showTermsOfUseOnFirstRun() {
        AppLog.d(TAG, "> showTermsOfUseOnFirstRun()");
        // The flag defaults to true, so a fresh install sees the terms screen. Only a result code
        // of 2 in onActivityResult sets it to false.
        final boolean showTermsOfUse = preferences.getBoolean("show_terms_of_use", true);
        AppLog.d(TAG, "    * showTermsOfUseOnFirstRun() showTermsOfUse: " + showTermsOfUse);
        if (showTermsOfUse) {
            final Intent intent = new Intent(IntentActions.getActionName(this, IntentAction.SHOW_TERMS_OF_USE));
            // Request code 0 is not checked later; onActivityResult treats any result as the end
            // of the terms screen.
            startActivityForResult(intent, 0);
            termsOfUsePending = true;
        }
        AppLog.d(TAG, "< showTermsOfUseOnFirstRun()");
    }

    private void exitApplication() {
        // Stop radio service
        stopService(new Intent(IntentActions.getActionName(this, IntentAction.RADIO_SERVICE)).setPackage(getPackageName()));
        DrmPlayerProvider.release();

        // Killing the process ends everything at once, so the service stop and DRM release above
        // must come first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private DashboardRowLoader createBroadcasterPanel() {
        // Added only when isCompact is true (see onCreate). Its items open through
        // RadioClickListener.
        final DashboardRowLoader panel = new DashboardRowLoader(this);
        panel.setItemClickListener(new RadioClickListener(this));
        return panel;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppLog.d(TAG, "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: "
                + data);
        // A result code of 2 clears show_terms_of_use. After that the panels load and the terms
        // screen no longer starts.
        if (2 == resultCode) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_terms_of_use", false);
            editor.commit();
        }
        // Cleared for any request code and result code.
        termsOfUsePending = false;
        // When onStart was skipped while the terms screen was pending, its work is replayed here.
        // Panels load only if the terms were accepted; otherwise the terms screen starts again and
        // sets the pending flag once more.
        if (startDeferredForTerms) {
            startDeferredForTerms = false;
            if (!preferences.getBoolean("show_terms_of_use", true) && panelManager != null) {
                panelManager.loadAll();
            }
            showTermsOfUseOnFirstRun();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Cancelling the previous hint keeps toasts from stacking across presses.
        if (backToast != null) {
            backToast.cancel();
            backToast = null;
        }

        // The exit window comes from an integer resource in the dashboard module.
        final int backExitTimeoutMillis = getResources().getInteger(
                com.welteno.android.module.dashboard.R.integer.backExitTimeoutMillis);

        final long currentUptimeMillis = SystemClock.uptimeMillis();
        // Uptime is unaffected by wall-clock changes. Example: with a 2000 ms window, presses at
        // 10000 and 11500 differ by 1500, so the second press exits; a press at 12500 instead only
        // restarts the window and shows the hint again.
        if (lastBackPressTime != -1 && currentUptimeMillis - lastBackPressTime < backExitTimeoutMillis) {
            exitApplication();
        } else {
            lastBackPressTime = currentUptimeMillis;
            backToast = ToastUtils.makeTextToast(getBaseContext(),
                    getText(com.welteno.android.module.dashboard.R.string.back_press_message), Toast.LENGTH_SHORT);
            backToast.show();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppLog.d(TAG, "> onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        runtimeConfiguration = RuntimeConfigurationProvider.get(getApplicationContext());
        // toggleOrientation reports whether this instance will be re-created. In that case only
        // the preferences are loaded and no views are built.
        recreated = ActivityWindowUtils.toggleOrientation(this);
        // The raw double cast lets DashboardItemMarker.class pass as a BaseModuleConfiguration
        // class for the module preferences lookup.
        preferences = ModuleUtils.getModulePreferences(this,
                (Class<? extends BaseModuleConfiguration>) (Class) DashboardItemMarker.class);
        if (!recreated) {
            AppLog.d(TAG, "    * No re-creation");

            // Holds runtimeConfiguration.isCompact() and only decides whether a third, broadcaster
            // row is added.
            final boolean tablet = runtimeConfiguration.isCompact();

            setContentView(R.layout.activity_dashboard);

            // The stored value is a JSON array of fully qualified IconButton class names. Without
            // it, no icons are added.
            final String icons = preferences.getString("dashboard_modules_icons_json_array", null);
            AppLog.d(TAG, "    * Dashboard Modules: " + icons);
            if (icons != null) {
                final LinearLayout iconsContainer = (LinearLayout) findViewById(com.welteno.android.module.dashboard.R.id.icons);
                try {
                    final JSONArray jIcons = new JSONArray(icons);
                    final int length = jIcons.length();
                    for (int i = 0; i < length; i++) {
                        // A separator goes before every icon except the first. Example: three
                        // names give icon, separator, icon, separator, icon.
                        if (i > 0) {
                            getLayoutInflater().inflate(R.layout.icons_separator, iconsContainer);
                        }
                        // Each class needs a public (Context, AttributeSet, int) constructor. It
                        // receives a null attribute set and DashboardIconStyle as the style.
                        final Class<?> clazz = Class.forName(jIcons.getString(i));
                        final Constructor<?> constructor = clazz.getConstructor(Context.class, AttributeSet.class,
                                Integer.TYPE);
                        final IconButton iconButton = (IconButton) constructor.newInstance(this, null,
                                R.style.DashboardIconStyle);
                        iconButton.setTextAppearance(this, R.style.DashboardIconStyle);
                        iconButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

                        // Width 0 with weight 1 gives every icon an equal share of the container
                        // width.
                        iconsContainer.addView(iconButton, new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    }
                } catch (final Throwable e) {
                    // One bad entry ends the loop: icons before it stay, later ones are not added,
                    // and the error is logged only at debug level.
                    AppLog.d(TAG, "Exceptions while creating dashboard modules icons! " + icons, e);
                }
            }

            // Starts the reference time that onRestart's idle check compares against.
            lastVisitTime = new Date().getTime();

            // Rows are set up only when the layout has the pannels view.
            if (findViewById(R.id.pannels) != null) {
                final PlaybackRuntimeConfiguration playbackConfiguration = runtimeConfiguration
                        .getPlaybackConfiguration();
                final Set<VideoCodec> videoOnDemandCodecs = playbackConfiguration.getCodecs(SourceType.STB);
                final Set<VideoCodec> videoOnPlayCodecs = playbackConfiguration.getCodecs(RuntimeConfigurationProvider
                        .isBelowIcs() ? SourceType.INTERNET_RTSP : SourceType.INTERNET);

                // A source counts as available when the playback configuration lists at least one
                // codec for it. Below ICS, the Internet source is its RTSP variant.
                final boolean vod = videoOnDemandCodecs != null && !videoOnDemandCodecs.isEmpty();
                final boolean vop = videoOnPlayCodecs != null && !videoOnPlayCodecs.isEmpty();

                // Rows are added in the order STB, source, then broadcaster.
                panelManager = new RowLoaderGroup(this);
                panelManager.addRow(createStbPanel(vop));
                panelManager.addRow(createSourcePanel(vop, vod));
                if (tablet) {
                    panelManager.addRow(createBroadcasterPanel());
                }
            }

            // Built even without the panels view. onWindowFocusChanged loads its page if it is not
            // loaded yet.
            broadcasterSection = new BroadcasterSectionController(this,
                    findViewById(com.welteno.android.module.dashboard.R.id.broadcasterSectionAppIcon),
                    (WebView) findViewById(com.welteno.android.module.dashboard.R.id.broadcasterSectionWebView),
                    (ExtendedViewSwitcher) findViewById(com.welteno.android.module.dashboard.R.id.broadcasterExtendedViewSwitcher),
                    SourceName.DASHBOARD);

            // The STB click and monitor listeners are set up only in this non-recreated branch.
            registerNoInternetListener();

            final ViewFlipper viewFlipper = (ViewFlipper) findViewById(com.welteno.android.module.dashboard.R.id.viewFlipper);
            if (viewFlipper != null) {
                setupSegmentedControl(viewFlipper);
            }

        } else {
            // No views or listeners are set up on this path, so panelManager and stbListener stay
            // null.
            AppLog.d(TAG, "    * Forced re-creation");
        }
        AppLog.d(TAG, "< onCreate(Bundle)");
    }

    @Override
    protected void onDestroy() {
        AppLog.d(TAG, "> onDestroy()");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));

        // Stops all row loading before the activity goes away.
        if (panelManager != null) {
            panelManager.stopAll();
        }

        // Pairs with StbMonitor.addListener in registerNoInternetListener.
        StbMonitor.removeListener(stbListener);

        if (stbPopup != null) {
            stbPopup.dismiss();
        }

        super.onDestroy();
        AppLog.d(TAG, "< onDestroy()");
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // An intent with PARAM_EXIT_APPLICATION set to true finishes this activity and then kills
        // the process. Without it, only the superclass handles the intent.
        final boolean exit = intent.getBooleanExtra("PARAM_EXIT_APPLICATION", false);
        AppLog.d(TAG, "onNewIntent() exit = " + exit);
        if (exit) {
            finish();
            exitApplication();
        }
    }

    @Override
    protected void onPause() {
        AppLog.d(TAG, "> onPause()");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));
        super.onPause();

        // The touch interceptor is shown while paused and hidden again in onResume.
        final View touchInterceptor = findViewById(R.id.touchInterceptor);
        if (touchInterceptor != null) {
            touchInterceptor.setVisibility(View.VISIBLE);
        }

        if (panelManager != null) {
            // Paused rows are started again later by onResume, onRestart or onWindowFocusChanged.
            panelManager.pauseAll();
        }

        if (connectivityListener != null) {
            // Removes the listener that onResume added while offline, so it cannot reload rows
            // after the activity has paused.
            NetworkMonitor.getInstance().removeAccessListener(connectivityListener, this);
        }

        if (versionCheckTask != null) {
            // cancel(true) may interrupt a running check. The field is cleared, and onResume
            // starts a fresh one.
            versionCheckTask.cancel(true);
            versionCheckTask = null;
        }

        AppLog.d(TAG, "< onPause()");
    }

    @Override
    protected void onRestart() {
        AppLog.d(TAG, "> onRestart()");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));
        super.onRestart();
        final long currentVisitDate = new Date().getTime();

        final NetworkMonitor networkManager = NetworkMonitor.getInstance();
        // Without a usable network nothing reloads here, and lastVisitTime stays unchanged.
        if (networkManager.isNetworkUsable(this)) {
            // Reload only if idle over given amounts of time.
            if (Math.abs(currentVisitDate - lastVisitTime) > 180000L) {
                lastVisitTime = currentVisitDate;
                if (panelManager != null) {
                    panelManager.resumeAll();
                }
            }
        }

        AppLog.d(TAG, "< onRestart()");
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        AppLog.d(TAG, "> onRestoreInstanceState(Bundle)");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));
        super.onRestoreInstanceState(savedInstanceState);
        AppLog.d(TAG, "< onRestoreInstanceState(Bundle)");
    }

    @Override
    protected void onResume() {
        AppLog.d(TAG, "> onResume()");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));
        super.onResume();

        final View touchInterceptor = findViewById(R.id.touchInterceptor);
        if (touchInterceptor != null) {
            touchInterceptor.setVisibility(View.GONE);
        }

        if (panelManager != null) {
            // With a usable network the rows refresh and index 0 is applied. Otherwise index 4 is
            // applied, and a DashboardConnectivityListener waits to apply 0 and resume the rows
            // once access returns.
            final boolean connectionAvailable = NetworkMonitor.getInstance().isNetworkUsable(this);
            if (connectionAvailable) {
                panelManager.refreshAll();
                panelManager.applyIndex(0);
            } else {
                panelManager.applyIndex(4);
                connectivityListener = new DashboardConnectivityListener(this);
                NetworkMonitor.getInstance().addAccessListener(connectivityListener, this);
            }
        }

        if (preferences != null) {
            // Without a stored version_url the default URL is used, so a version check starts on
            // every resume.
            final String url = preferences.getString("version_url", "imgs://android_version/version.txt");
            if (url != null) {
                versionCheckTask = new VersionCheckTask(this, preferences);
                versionCheckTask.execute(url);
            }
        }

        try {
            // Runs on every resume so the STB section matches the current StbMonitor state.
            // Failures are logged, not rethrown.
            this.registerMobileAccessListener();
        } catch (final Throwable t) {
            AppLog.e(TAG, "Could not update stb section!", t);
        }
        AppLog.d(TAG, "< onResume()");
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        AppLog.d(TAG, "> onSaveInstanceState(Bundle)");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));
        super.onSaveInstanceState(outState);
        AppLog.d(TAG, "< onSaveInstanceState(Bundle)");
    }

    @Override
    protected void onStart() {
        AppLog.d(TAG, "> onStart()");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));
        super.onStart();
        // While the terms screen is pending, loading is deferred, and onActivityResult replays the
        // rest of this method.
        if (termsOfUsePending) {
            startDeferredForTerms = true;
            AppLog.d(TAG, "< onStart()");
            return;
        }
        // Missing preferences count as terms not yet accepted, so the panels wait.
        final boolean showTermsOfUse = preferences != null ? preferences.getBoolean("show_terms_of_use", true) : true;
        if (!showTermsOfUse) {
            if (panelManager != null) {
                panelManager.loadAll();
            }
        }

        // Called even after the panels load, but it starts the terms screen only while the flag is
        // still true.
        showTermsOfUseOnFirstRun();
        AppLog.d(TAG, "< onStart()");
    }

    @Override
    protected void onStop() {
        AppLog.d(TAG, "> onStop()");
        AppLog.d(TAG, "    * " + (recreated ? "Forced re-creation" : "No re-creation"));
        super.onStop();
        AppLog.d(TAG, "< onStop()");
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On gaining focus with a usable network, rows that are still empty resume, and an
        // unloaded broadcaster page is loaded.
        if (hasFocus && NetworkMonitor.getInstance().isNetworkUsable(this)) {
            if (panelManager != null) {
                panelManager.resumeEmptyRows();
            }
            if (broadcasterSection != null && !broadcasterSection.isPageLoaded()) {
                broadcasterSection.loadContent(false);
            }
        }
    }

}
