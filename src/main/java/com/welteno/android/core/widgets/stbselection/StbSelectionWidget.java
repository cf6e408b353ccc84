/*
 * Keeps the list of found devices for a host activity, decides which one is selected, and shows
 * that choice in a name view and a selection popup. The list comes from the host's getStbs, first
 * through a background LoadStbsTask started by start and then after each StbSearcher completion.
 * Both paths store it in stbs and call updateStbData on the UI thread, which picks the selection
 * and pushes list and choice through itemsListener to the views. A pick in the popup flows back
 * through SelectionListener to selectStb, which stores the UDN. start, stop and release must
 * follow the host's lifecycle, because listeners sit on the static StbMonitor and StbSearcher.
 */
package com.welteno.android.core.widgets.stbselection;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbMonitorListener;
import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.ArrayList;

public class StbSelectionWidget{
    final static String TAG = StbSelectionWidget.class.getSimpleName();
    /**
     * The host activity seen through its callback interface; set to null by release.
     */
    StbWidgetCallback callback;
    private UpnpDevice selectedStb;
    /**
     * Latest device list; null until the first load or search result arrives.
     */
    ArrayList<UpnpDevice> stbs;
    TextView nameView;
    /**
     * Every listener checks this before posting work, so setting it to null in release silences
     * late callbacks.
     */
    FragmentActivity activity;
    private int captionResId;
    private StbPreferences prefs;
    private ItemsListener itemsListener;
    private StbMonitorListener stbListener;
    /**
     * Created by the first show and reused for later taps.
     */
    StbSelectionPopup popup;
    private boolean centered;
    private StbSearchCallback searchCallback;

    /**
     * The host must be a FragmentActivity that implements StbWidgetCallback, or the cast throws
     * ClassCastException. The monitor listener is registered here, while the search listener waits
     * for start.
     */
    public StbSelectionWidget(StbWidgetCallback activity, int nameViewId, int captionResId, String searchSuffix, boolean isCentered) {
        this.activity = (FragmentActivity) activity;
        this.captionResId = captionResId;
        this.callback = activity;
        prefs = new StbPreferences(searchSuffix);
        selectedStb = null;
        this.nameView = (TextView) this.activity.findViewById(nameViewId);
        this.centered = isCentered;
        if (nameView != null) {
            nameView.setOnClickListener(new ClickListener(this));
        }
        itemsListener = new ItemsChangedListener(this);
        stbListener = new StbSearchListener(this);
        StbMonitor.addListener(stbListener);
    }

    /**
     * Stores the user's pick and sends out the list with it again, so the popup and name view
     * match.
     */
    void selectStb(UpnpDevice stb) {
        saveSelection(stb);
        if (itemsListener != null) {
            itemsListener.onItemsChanged(stbs, selectedStb);
        }
    }

    private void saveSelection(UpnpDevice stb) {
        // After release nothing is saved or selected; the preferences file is opened and let go
        // around the single write.
        if (activity != null) {
            prefs.open(activity);
            prefs.saveSelectedUdn(stb.getUdn());
            prefs.clearPrefs();
            selectedStb = stb;
        }
    }


    private void showNoAccessError() {
        if (activity != null)
            PopupManager.showInfo(activity, activity.getString(StringRes.error_selection_message_no_access_to_decoder),
                    activity.getString(StringRes.decoder_not_detected));
    }

    /**
     * Precondition: stbs is non-null. Picks selectedStb from stbs, then tells the views and the
     * host.
     */
    final void updateStbData() throws DevregException {
        boolean stbSelected = false;
        if (callback != null) {
            callback.onStbCountChanged(stbs.size());
        }
        UpnpDevice currentStb = RegistrationManager.getStbData();
        AppLog.d(TAG, "UpdateStbData - callback from StbSearcher");
        // No devices clears the selection.
        if (stbs.size() == 0) {
            selectedStb = null;
        } else if (stbs.size() == 1) {
            if (selectedStb != null) {
                if (!selectedStb.getUdn().equals(stbs.get(0).getUdn())) {
                    showNoAccessError();
                }
            }
            selectedStb = stbs.get(0);
        } else if (stbs.size() > 1) {
            // lets find selected STB
            // if user saved any UDN for STB, prefer the saved one
            boolean savedStbSelected = false;
            String savedUdn = null; // saved STB UDN if user specified one

            // With several devices, the saved UDN wins if it matches a listed device; for example,
            // saved B with list A, B, C selects B.
            if (activity != null) {
                prefs.open(activity);
                savedUdn = prefs.loadSelectedUdn();
                prefs.clearPrefs();
                if (savedUdn != null) {
                    for (UpnpDevice stb : stbs) {
                        if (stb.getUdn().equals(savedUdn)) {
                            selectedStb = stb;
                            savedStbSelected = true;
                            break;
                        }
                    }
                }
            }

            // Otherwise a previous selection is kept if its UDN is still listed; when selectedStb
            // is null, savedStbSelected is necessarily false, because a saved match always sets
            // selectedStb.
            if (selectedStb != null) {
                for (UpnpDevice stb : stbs) {
                    if (stb.getUdn().equals(selectedStb.getUdn())) {
                        stbSelected = true;
                        break;
                    }
                }
            } else {
                stbSelected = savedStbSelected;
            }

            // Next fallback is the device that registration data reports as current, if it is
            // listed; replacing an earlier choice shows the no-access error.
            if (!stbSelected) {
                for (UpnpDevice stb : stbs) {
                    if (stb.getUdn().equals(currentStb.getUdn())) {
                        if (selectedStb != null) {
                            showNoAccessError();
                        }
                        selectedStb = currentStb;
                        stbSelected = true;
                        break;
                    }
                }
            }

            // Last fallback is the first device; for example, a previous X no longer listed, no
            // saved match and the current device missing gives stbs[0] plus the error.
            if (!stbSelected) {
                if (selectedStb != null) {
                    showNoAccessError();
                }
                selectedStb = stbs.get(0);
            }
        }
        // The views get the list and choice first, then the host learns the selection.
        if (itemsListener != null) {
            itemsListener.onItemsChanged(stbs, selectedStb);
        }
        if (callback != null) {
            callback.onSelectionUpdated(selectedStb);
        }
    }

    /**
     * Forgets the saved UDN and the selection, then refreshes the views; the next update with
     * several devices falls back to the current or first device. Does nothing after release.
     */
    public void clearSelection() {
        if (activity != null) {
            prefs.open(activity);
            prefs.clearSelectedUdn();
            prefs.clearPrefs();
            selectedStb = null;
            if (itemsListener != null) {
                itemsListener.onItemsChanged(stbs, selectedStb);
            }
        }
    }

    /**
     * The popup takes stbs, the selection and the current device once, when created; later changes
     * reach it through setItems and setCurrent. If getStbData throws, popup stays null and the
     * next tap tries again.
     */
    public void show(View root) throws DevregException {
        if (popup == null) {
            popup = new StbSelectionPopup(root.getContext(), root, stbs, getSelectedStb(), RegistrationManager.getStbData(),
                    captionResId, centered);
            popup.setCallback(new SelectionListener(this));
        }
        if (centered)
            popup.showCentered(root);
        else
            popup.showDropDown(root);
    }

    /**
     * Clears the selection, loads the list off the UI thread and registers for search completions;
     * each start needs a stop or release to unregister.
     */
    public void start() {
        selectedStb = null;
        // load STB list in background task
        ThreadUtils.execute(new LoadStbsTask(this), new Void[0]);
        searchCallback = new StbSearchCallback(this);
        StbSearcher.addListener(searchCallback);
    }

    /**
     * Unregisters only search updates; the monitor listener stays until release.
     */
    public void stop() {
        if (searchCallback != null)
            StbSearcher.removeListener(searchCallback);
    }

    public UpnpDevice getSelectedStb() {
        return selectedStb;
    }

    /**
     * Dismisses the popup and sets activity, callback and prefs to null, so later listener calls
     * stop posting work; then unregisters from both static sources.
     */
    public void release() {
        if (popup != null)
            popup.dismiss();
        activity = null;
        callback = null;
        prefs = null;
        StbMonitor.removeListener(stbListener);
        if (searchCallback != null)
            StbSearcher.removeListener(searchCallback);
    }
}
