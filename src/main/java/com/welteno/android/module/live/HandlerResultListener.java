/*
 * Turns an async load result into a handler message that carries the first loaded item, tagged
 * with the what code given at construction.
 */
package com.welteno.android.module.live;

import android.os.Handler;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;

import java.lang.ref.WeakReference;
import java.util.List;

class HandlerResultListener implements ResultListener
{
    /**
     * Held weakly so that a pending result does not keep the handler alive; once the handler is
     * collected, results are ignored.
     */
    final WeakReference<Handler> handlerRef;
    final int what;

    public HandlerResultListener(Handler handler, int what)
    {
        this.handlerRef = new WeakReference<Handler>(handler);
        this.what = what;
    }

    @Override
    public void onResult(AsyncResult<? extends Identifiable> result)
    {
        final Handler handler = this.handlerRef.get();
        if(handler != null)
        {
            List<? extends Identifiable> items = null;

            // Any failure while reading items, including a timeout, is treated as no result and
            // sends nothing.
            try
            {
                items = result.getItems();
            }
            catch (Throwable t)
            {
                // do nothing
            }
            // Only the first item is forwarded; a null or empty list sends no message.
            if(items != null && !items.isEmpty())
            {
                final Identifiable item = items.get(0);
                handler.sendMessage(handler.obtainMessage(this.what, item));
            }
        }

    }
}
