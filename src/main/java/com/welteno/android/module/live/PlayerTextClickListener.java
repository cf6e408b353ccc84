package com.welteno.android.module.live;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Listener which sends event to the activity when the top text is pressed.
 */
class PlayerTextClickListener implements View.OnClickListener
{
    final ServiceAssetPlayerFragment fragment;

    /**
     * Default constructor.
     * @param fragment link to the parent fragment.
     */
    PlayerTextClickListener(ServiceAssetPlayerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // getActivity() is null once the fragment is detached. The click is also ignored unless
        // the activity implements OnTextClickListener and the view is a TextView.
        final FragmentActivity activity = this.fragment.getActivity();
        if (activity != null && activity instanceof OnTextClickListener)
            if(view instanceof TextView)
                ((OnTextClickListener)activity).onTextClicked(((TextView)view));
    }
}
