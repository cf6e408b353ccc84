/*
 * Shows the program protection levels as a selectable list. The labels and the currently chosen
 * label are handed to a CategoryAdapter, and taps go to ProgramProtectionItemClickListener. That
 * listener reports the index to the target fragment and closes this screen.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Styles;
import com.welteno.android.core.widgets.popup.filter.CategoryAdapter;

import java.util.List;

public class ProgramProtectionDialog extends Fragment {
    private List<String> items;
    private String selectedItem;

    /**
     * Package-private because ProgramProtectionItemClickListener reads and updates the selection
     * through it.
     */
    CategoryAdapter programProtectionAdapter;
    private View rootView;

    /**
     * items and selectedItem are stored in fields, not in arguments, and they must be set before
     * onCreateView builds the adapter.
     */
    public static ProgramProtectionDialog newInstance(List<String> items, String selectedItem) {
        ProgramProtectionDialog fragment = new ProgramProtectionDialog();
        fragment.items = items;
        fragment.selectedItem = selectedItem;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layouts.dialog_program_protection, null, false);
        ListView programProtectionList =
                (ListView) rootView.findViewById(SettingsViewIds.programProtectionList);

        // The adapter is built before the listener is attached, because the listener reads
        // programProtectionAdapter on every tap.
        programProtectionAdapter = new CategoryAdapter(getActivity().getBaseContext(), items,
                selectedItem, Styles.AppTextAppearance_Medium);
        programProtectionList.setAdapter(programProtectionAdapter);
        programProtectionList.setOnItemClickListener(new ProgramProtectionItemClickListener(this));
        return rootView;
    }

}
