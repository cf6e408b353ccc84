/*
 * Reacts to registration for a channel icon tap. On success, if the set-top box state is
 * AVAILABLE_HGM_READY or AVAILABLE_HGM_PENDING, it opens the live player with source type STB.
 * Otherwise it posts a DecoderErrorRunnable on the icon to show an error popup. A failed
 * registration is ignored.
 */
package com.welteno.android.module.live;

import android.content.Intent;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.RegistrationCallback;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;

/**
 * Компонент для обработки нажатий на иконку канала.
 *
 */
class LiveIconClickListener implements RegistrationCallback
{
    final LiveIcon icon;

    /**
     * Конструктор по умолчанию.
     * @param icon
     */
    LiveIconClickListener(LiveIcon icon)
    {
        this.icon = icon;
    }

    @Override
    public void onRegistrationSuccess()
    {
        // A null context means there is nothing to start from, so nothing happens.
        if(this.icon.getContext() != null)
        {
            final StbState state = StbMonitor.getState();
            // Both the ready and pending states count as usable; any other state shows the decoder
            // error through a post to the icon.
            if( state == StbState.AVAILABLE_HGM_READY ||
                    (state == StbState.AVAILABLE_HGM_PENDING))
            {
                this.startPlayer();
            }
            else
                this.icon.post(new DecoderErrorRunnable(this));
        }
    }

    @Override
    public void onRegistrationFailed()
    {

    }

    /**
     * Запустить плеер
     */
    public void startPlayer()
    {
        final Intent playerIntent = new Intent(this.icon.getContext(), LivePlayerActivity.class);
        // Uses the same extra key that PlayServiceAssetClickListener uses for the source type.
        playerIntent.putExtra("PARAM_PREVIEW_SOURCE_TYPE", SourceType.STB);
        this.icon.getContext().startActivity(playerIntent);
    }
}
