/*
 * Apps page of the remote-control screen. Selecting a grid item takes that item's name and sends
 * it as a shortcut in a ShortcutSender task on ThreadUtils' serial executor, away from the UI
 * thread. The grid adapter is created in onAttach. showYouTubeItem and hideYouTubeItem can be
 * called by the activity before then, which is why they check for null. The activity reference is
 * held only between attach and detach.
 */
package com.welteno.android.module.rcu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;

public class ApplicationsRcuFragment extends Fragment implements AppSelectionListener {
    private AppGridAdapter adapter;
    RcuActivity activity;

    private void launchApp(String app) {
        ThreadUtils.getSerialExecutor().execute(new ShortcutSender(this, app));
    }
    /**
     * adapter exists only after onAttach, hence the null check here and in hideYouTubeItem.
     */
    public void showYouTubeItem() {
        if (adapter != null) {
            adapter.showYouTubeItem();
        }
    }

    @Override
    public void onItemSelected(int viewId) {
    	// A view id with no matching app item yields null and the selection is ignored.
    	AppItem item = adapter.getAppItem(viewId);
        if(item!=null){	
        	launchApp(item.getName());
        }
    }

    public void hideYouTubeItem() {
        if (adapter != null) {
            adapter.hideYouTubeItem();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Built before the base onAttach, so the adapter already exists by the time onCreateView
        // uses it.
        adapter = new AppGridAdapter(activity);
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an RcuActivity.
        this.activity = (RcuActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d("ApplicationsRcuFragment", "onCreateView()");
        ViewGroup root = (ViewGroup) inflater.inflate(LayoutIds.applications_rcu_fragment, null, false);
        ListView appsList = (ListView) root.findViewById(ViewIds.applicationsListView);
        // Registering here is what routes grid selections to onItemSelected.
        adapter.setSelectionListener(this);
        appsList.setAdapter(adapter);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }


}
