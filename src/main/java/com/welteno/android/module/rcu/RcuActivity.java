/*
 * Remote-control screen that lets the user pick a set-top box and adapts its pages to what that
 * box supports. In compact configuration it creates three fragments itself and shows them in a
 * ViewPager with a page indicator image. Otherwise the layout supplies the fragments, which are
 * found by id, and a broadcaster section is set up. A StbSelectionWidget, started in onResume and
 * stopped in onPause, draws on getStbs and reports count changes and selection updates. A
 * selection switches the apps page, the YouTube item and the keyboard button on or off, and
 * showDecoderError builds the error popup.
 */
package com.welteno.android.module.rcu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.BroadcasterSectionController;
import com.welteno.android.core.widgets.ExtendedViewSwitcher;
import com.welteno.android.core.widgets.SourceName;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.stbselection.StbSelectionWidget;
import com.welteno.android.core.widgets.stbselection.StbWidgetCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RcuActivity extends RegistrationStarterActivity implements StbWidgetCallback {
    private static final String TAG = RcuActivity.class.getSimpleName();
    /**
     * Indicator images indexed by page: three for remote, simple and apps, two when the apps page
     * is left out. pageIconIds must point to the array whose length matches the current page
     * count.
     */
    private static final int[] FULL_PAGE_LABELS = new int[]{DrawableIds.page_0, DrawableIds.page_1, DrawableIds.page_2};
    private static final int[] SHORT_PAGE_LABELS = new int[]{DrawableIds.page_0_short, DrawableIds.page_1_short};

    /**
     * Static, so the indicator images chosen by one instance are seen by every user of this class.
     */
    static int[] pageIconIds;
    private BroadcasterSectionController broadcasterSection;
    /**
     * When set, onCreate builds nothing, leaving deviceSelector, pager and the fragments null.
     */
    private boolean blocked;
    private ViewPager pager;
    private RcuPagerAdapter pagerAdapter;
    private ApplicationsRcuFragment appsFragment;
    private ExtendedRcuFragment remoteFragment;
    private SimpleRcuFragment simpleFragment;
    private List<Fragment> pageFragments;
    private StbSelectionWidget deviceSelector;
    private Handler mainHandler;


    /**
     * Clears and refills the same list object, so earlier adapters built from it see the change.
     * The order is remote, simple, then apps when requested: false gives 2 pages, true gives 3.
     */
    private List<Fragment> buildPageList(boolean includeApps) {
        pageFragments.clear();
        pageFragments.add(remoteFragment);
        pageFragments.add(simpleFragment);
        if (includeApps) {
            pageFragments.add(appsFragment);
        }
        return pageFragments;
    }

    private void createFragments() {
        pageFragments = new ArrayList<Fragment>();
        appsFragment = new ApplicationsRcuFragment();
        remoteFragment = new ExtendedRcuFragment();
        simpleFragment = new SimpleRcuFragment();
    }

    private void setupPager() {
        ImageView imageView = (ImageView) findViewById(ViewIds.imageView);
        pagerAdapter = new RcuPagerAdapter(this, getSupportFragmentManager(), buildPageList(true));
        pageIconIds = FULL_PAGE_LABELS;
        pager = (ViewPager) findViewById(ViewIds.viewpager);
        pager.setAdapter(pagerAdapter);
        // Opens on page 1, the simple remote, and the indicator image uses the same index.
        pager.setCurrentItem(1);
        imageView.setBackgroundResource(pageIconIds[1]);
        pager.setOnPageChangeListener(new PageIndicatorListener(this, imageView));
    }


    PopupDialogFragment dialog;

    final void showDecoderError() {
        dialog = PopupManager.showInfo(
                this, getString(StringIds.error_message_no_access_to_decoder),
                getString(StringIds.registration_decoder_not_detected)
        );
        // The popup's listener receives this activity.
        dialog.addListener(new FinishListener(this));
    }


    @Override
    public void onStbCountChanged(int count) {
        final RcuActivity activity = this;
        // runOnUiThread lets the task touch views whichever thread reports the count.
        runOnUiThread(new DismissFragmentTask(activity, count));
    }

    @Override
    public void onStbFound(UpnpDevice stb) {

    }

    @Override
    public void onSelectionUpdated(UpnpDevice stb) {
        // An empty box list gives no selection; onStbCountChanged(0) has already shown the
        // decoder error.
        if (stb == null) {
            return;
        }
        // The compact branch relies on pager, pagerAdapter and the fragments from setupPager,
        // which exist only in compact mode.
        if (RuntimeConfigurationProvider.get(getApplicationContext()).isCompact()) {

            // The current page is restored after the adapter swap. Going from 3 pages on page 2 to
            // a box without shortcuts gives 2 pages; ViewPager clamps the request to page 1, so
            // the indicator reads SHORT_PAGE_LABELS[1].
            int oldcount = pager.getCurrentItem();

            // A new adapter over the rebuilt list replaces the old one rather than refreshing it.
            pagerAdapter = new RcuPagerAdapter(this, getSupportFragmentManager(), buildPageList(stb.hasShortcut()));
            pageIconIds = (stb.hasShortcut()) ? FULL_PAGE_LABELS : SHORT_PAGE_LABELS;
            if (stb.hasShortcut()) {
                // The YouTube item is toggled only when the apps page is included; otherwise the
                // apps fragment is left untouched.
                if (stb.hasYoutube()) {
                    appsFragment.showYouTubeItem();
                } else {
                    appsFragment.hideYouTubeItem();
                }
            }
            remoteFragment.focusEditText();
            if (stb.hasKeyboard()) {
                remoteFragment.enableKeyboard();
            } else {
                remoteFragment.disableKeyboard();
            }
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(oldcount);
            ImageView imageView = (ImageView) findViewById(ViewIds.imageView);
            imageView.setBackgroundResource(pageIconIds[pager.getCurrentItem()]);
        } else {
            // Outside compact mode the fragments come from the layout and may be absent, hence the
            // null checks.
            ApplicationsRcuFragment fragment = (ApplicationsRcuFragment) getSupportFragmentManager().findFragmentById(ViewIds.applicationsRcuFragment);
            if (fragment != null) {
                ExtendedViewSwitcher viewSwitcher = (ExtendedViewSwitcher) findViewById(ViewIds.extendedViewSwitcher);
                if (stb.hasShortcut()) {
                    // Child 0 shows the apps fragment for boxes with shortcuts; child 1 is shown
                    // for the others.
                    viewSwitcher.setDisplayedChild(0);
                    if (stb.hasYoutube()) {
                        fragment.showYouTubeItem();
                    } else {
                        fragment.hideYouTubeItem();
                    }
                } else {
                    viewSwitcher.setDisplayedChild(1);
                }
            }
            ExtendedRcuFragment extendedFragment = (ExtendedRcuFragment) getSupportFragmentManager().findFragmentById(ViewIds.extendedRcuFragment);
            if (extendedFragment != null) {
                extendedFragment.focusEditText();
                if (stb.hasKeyboard()) {
                    extendedFragment.enableKeyboard();
                } else {
                    extendedFragment.disableKeyboard();
                }
            }
        }
    }

    @Override
    public List<UpnpDevice> getStbs() {
        // If the search throws, the empty list stands and the method returns an empty result
        // instead of failing.
        List<UpnpDevice> upnpDeviceList = Collections.emptyList();
        try {
        	upnpDeviceList = StbSearcher.getStbsInNetwork();
        } catch (Throwable ex) {
            AppLog.e(TAG, "Error while getting stb list!", ex);
        }
        List<UpnpDevice> list = new ArrayList<UpnpDevice>();
        for(UpnpDevice stb:upnpDeviceList){
        	 // Only boxes offering the remote-control service are returned, in search order, in a
        	 // new list.
        	 if(stb.isRemoteControlService()){
        		 list.add(stb);
        	 }
        }
        return list;
    }

    public UpnpDevice getSelectedStb() {
        // Null when onCreate was blocked.
        if (deviceSelector == null) {
            return null;
        }
        return deviceSelector.getSelectedStb();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityWindowUtils.applyLegacyWindowSettings(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // A true result means the orientation is being changed, and all setup below is skipped.
        blocked = ActivityWindowUtils.toggleOrientation(this);
        if (!blocked) {
            setContentView(LayoutIds.activity_rcu);
            // The compact flag chooses the pager or the layout fragments and is also passed to the
            // selection widget.
            boolean isScrolling = RuntimeConfigurationProvider.get(getApplicationContext()).isCompact();
            
            if (isScrolling) {
                createFragments();
                setupPager();
            } else {
                broadcasterSection = new BroadcasterSectionController(
                        this,
                        findViewById(ViewIds.broadcasterSectionAppIcon),
                        (WebView) findViewById(ViewIds.broadcasterSectionWebView),
                        (ExtendedViewSwitcher) findViewById(ViewIds.broadcasterExtendedViewSwitcher),
                        SourceName.RCU
                );
            }
            mainHandler = new Handler(getMainLooper());
            
            deviceSelector = new StbSelectionWidget(this, ViewIds.deviceName, StringIds.select_decoder_rcu, TAG, isScrolling);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate was blocked; onPause and onResume check for the same case.
        if (deviceSelector != null) {
            deviceSelector.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceSelector != null) {
            deviceSelector.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceSelector != null) {
            deviceSelector.start();
        }
    }
}
