package com.welteno.android.core.data;

import android.content.Context;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.constants.BaseModuleConfiguration;
import com.welteno.android.core.d.media.MediaProvider;
import com.welteno.android.core.util.ModuleUtils;

import java.util.concurrent.TimeoutException;

/**
 * An instance of this class can be obtained using the {@link #getInstance(Context)}-factory method.
 */
public abstract class RecordingService {

    private static RecordingService instance;

    /**
     * @param context any context; its application context is used
     * @return the shared RecordingService instance
     */
    @SuppressWarnings("unchecked")
    public synchronized static RecordingService getInstance(final Context context) {
        // Created once under the class lock; a failed creation leaves instance null, so the next
        // call tries again.
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // retain a short-lived Activity.
            final Context ctx = context.getApplicationContext();
            final RuntimeConfiguration config = RuntimeConfigurationProvider.get(ctx.getApplicationContext());
            // Mode 1 is also the default when the preference is unset. The raw Class cast is why
            // the unchecked warning is suppressed.
            final int mode = ModuleUtils
                    .getModulePreferences(ctx,
                            (Class<? extends BaseModuleConfiguration>) (Class) MediaModeConfiguration.class)
                    .getInt("media_objects_mode", 1);
            switch (mode) {
                case 1:
                    instance = new MediaProvider(config, ctx);
                    break;
                // Any other mode throws on every call, since instance stays null.
                default:
                    throw new IllegalStateException("illegal mode: " + mode);
            }
        }
        return instance;
    }

    /**
     * Obtain the item for the given id.
     *
     * @param id The id of the requested item.
     * @throws TimeoutException
     */
    public abstract RecordingItem getRecordingById(String id) throws TimeoutException;

    public abstract RecordingQuery getScheduled();

    public abstract RecordingQuery getRecordings();
    public abstract Channel getChannel(String id) throws TimeoutException;
    public abstract Program getProgram(String id) throws TimeoutException;
    public abstract RecordingListQueryable getPlaybackQueries();

    public abstract StatusQueryable getStatus();
    public abstract ChannelQueryable getChannels();

    public abstract Channel getLiveChannels();
    public abstract Channel getMovies();
}
