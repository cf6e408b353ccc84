/*
 * Routes handler messages to the player fragment: what 0 delivers the present event and what 1 the
 * following event, with message.obj cast to ScheduledItem.
 */
package com.welteno.android.module.live;

import android.os.Handler;
import android.os.Message;

import com.welteno.android.core.data.ScheduledItem;

import java.lang.ref.WeakReference;

/**
 * Handler for message processing.
 */
final class FragmentMessageHandler  implements Handler.Callback
{
    final WeakReference<ServiceAssetPlayerFragment> fragmentRef;

    /**
     * Handler used to trigger server updates
     * @param fragment player fragment
     */
    public FragmentMessageHandler(ServiceAssetPlayerFragment fragment)
    {
        super();
        // The weak reference lets the fragment be collected while messages are still queued;
        // messages that arrive after that are dropped.
        this.fragmentRef = new WeakReference<ServiceAssetPlayerFragment>(fragment);
    }

    @Override
    public boolean handleMessage(Message message)
    {
        if(message != null)
        {
            final ServiceAssetPlayerFragment fragment = this.fragmentRef.get();
            if(fragment != null)
            {
                if(message.what == 0)
                {
                    fragment.onPresentEventReceived((ScheduledItem) message.obj);
                }
                else if(message.what == 1)
                {
                    fragment.onFollowingEventReceived((ScheduledItem) message.obj);
                }
            }
        }
        // Returns true for every message, including null and unknown codes, so the Handler's own
        // handleMessage is never called for them.
        return true;
    }
}
