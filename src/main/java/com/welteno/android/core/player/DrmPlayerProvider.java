package com.welteno.android.core.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import junit.framework.Assert;

/**
 * Creates and releases media players through the loaded player plug-ins on a single background thread. Callbacks are delivered on the main thread.
 */
public final class DrmPlayerProvider {

    /**
     * Guarded by the provider's monitor. CreatePlayerTask reuses currentPlayer when the same
     * source is requested again, and resets all three on failure.
     */
    int playerCount;
    MediaPlayer currentPlayer;
    com.welteno.android.core.MediaSource currentSource;

    /**
     * volatile makes the double-checked locking below see a fully built instance.
     */
    private static volatile DrmPlayerProvider instance;

    private final Handler.Callback callback;

    final Handler handler;

    private final ExecutorService executor;

    final List<PlayerPlugin> plugins;

    /*
     * Map holding all (codec -> Set<DRM type>) pairs. This map is built on construction from the plug-ins.
     */
    private final Map<VideoCodec, Set<DrmType>> supportedSources;

    /**
     * Releases the player creator/releaser instance.
     */
    public static final void release() {
        // Queued work is stopped and plug-ins are destroyed before the instance is cleared. After
        // this, initialize may build a new one.
        if (instance != null) {
            synchronized (DrmPlayerProvider.class) {
                if (instance != null) {
                    instance.shutdownPlugins();
                    instance = null;
                }
            }
        }
    }

    /**
     * Initializes the provider. {@link #release()} should be called once the instance is no longer used to shut down threads.
     * 
     * @param context
     *            an application context
     * @param hotPlugins
     *            the player plug-ins, may be <code>null</code>
     */
    public static final void initialize(Context context, List<PlayerPlugin> hotPlugins) {
        // A second call throws IllegalStateException until release is called. A null plug-in list
        // counts as empty.
        if (instance == null) {
            synchronized (DrmPlayerProvider.class) {
                if (instance == null) {
                    List<PlayerPlugin> validHotPlugins = hotPlugins == null ? Collections.<PlayerPlugin> emptyList() : hotPlugins;
                    instance = new DrmPlayerProvider(context, validHotPlugins);
                } else {
                    throw new IllegalStateException("DrmPlayerProvider has already been initialized!");
                }
            }
        } else {
            throw new IllegalStateException("DrmPlayerProvider has already been initialized!");
        }
    }

    /**
     * Never creates an instance; initialize must run first, or this throws IllegalStateException.
     */
    public static final DrmPlayerProvider getInstance() {
        if (instance == null) {
            synchronized (DrmPlayerProvider.class) {
                if (instance == null) {
                    throw new IllegalStateException("DrmPlayerProvider has not been yet initialized!");
                }
            }
        }
        return instance;
    }

    /**
     * Constructs a new <code>DrmPlayerProvider</code>. This is a singleton class.
     * 
     * @param context
     *            an application context
     * @param hotPlugins
     *            the player plug-ins
     */
    private DrmPlayerProvider(Context context, List<PlayerPlugin> hotPlugins) {
        callback = new CallbackDispatcher(this);
        plugins = hotPlugins;

        // DRM types from all plug-ins are merged per codec: codec c with {p1} in one plug-in
        // and {p2} in another gives c -> {p1, p2}.
        if (!plugins.isEmpty()) {
            Map<VideoCodec, Set<DrmType>> internalSourcesMap = new HashMap<VideoCodec, Set<DrmType>>();
            for (PlayerPlugin hotPlugin : hotPlugins) {
                Set<VideoCodec> supportedCodecs = hotPlugin.getSupportedCodecs();
                for (VideoCodec codec : supportedCodecs) {
                    Set<DrmType> supportedDrmTypes = hotPlugin.getSupportedDrmTypes(codec);
                    if (internalSourcesMap.containsKey(codec)) {
                        internalSourcesMap.get(codec).addAll(supportedDrmTypes);
                    } else {
                        // Copied, so the addAll calls from later plug-ins never change a plug-in's
                        // own set.
                        internalSourcesMap.put(codec, new HashSet<DrmType>(supportedDrmTypes));
                    }
                }
            }

            /* Make all the sets immutable. */
            for (VideoCodec codec : internalSourcesMap.keySet()) {
                Set<DrmType> internalSet = internalSourcesMap.get(codec);
                Set<DrmType> immutableSet = Collections.unmodifiableSet(internalSet);
                // Replacing the value of an existing key is not a structural change, so iterating
                // keySet here does not throw ConcurrentModificationException.
                internalSourcesMap.put(codec, immutableSet);
            }

            /* Put the map with the immutable sets in the cache. */
            supportedSources = Collections.unmodifiableMap(internalSourcesMap);
        } else {
            supportedSources = Collections.emptyMap();
        }

        // Callbacks always arrive on the main looper, whatever thread sent the message.
        handler = new Handler(Looper.getMainLooper(), callback);

        // A single thread runs create, release and activity tasks one at a time, in submission
        // order.
        executor = Executors.newSingleThreadExecutor(new PlayerThreadFactory(this));
    }

    private void shutdownPlugins() {
        // shutdownNow drops queued tasks, so their callbacks never fire. Plug-ins are destroyed on
        // the calling thread.
        executor.shutdownNow();
        for (PlayerPlugin plugin : plugins) {
            plugin.destroy();
        }
    }

    /**
     * Forwarded to the plug-ins on the background thread, after any work already queued.
     */
    public final void onActivityCreated(Activity createdActivity) {
        ActivityCreatedTask createdTask = new ActivityCreatedTask(this, createdActivity);
        executor.execute(createdTask);
    }

    /**
     * Destroys the created player in an asynchronous manner on background thread. Upon destruction an optional <code>OnPlayerReleasedCallback</code> is
     * notified of successful or failed player destruction on the main thread.
     * <br>
     * Destroying of a player which is currently in use may lead to unspecified state, hence it is important to guarantee that the input media player is not
     * being used by an activity (such as playing) on the main thread at the time this method is called.
     * 
     * @param session
     *            the playback session of the player
     * @param player
     *            the media player to destroy
     * @param callback
     *            optional on player released callback to be notified about the destruction
     */
    public final void releasePlayer(final PlaybackSession<?> session, final MediaPlayer player, final OnPlayerReleasedCallback callback) {

        // junit Assert throws AssertionFailedError, which cannot be switched off the way the
        // assert keyword can.
        Assert.assertNotNull("Playback session cannot be null!", session);
        Assert.assertNotNull("MediaPlayer cannot be null!", player);

        AppLog.d("DrmPlayerProvider", "> releasePlayer(DRMPlaybackSession<?>, OnPlayerReleasedCallback)");

        /* Schedule player release on background thread. */
        ReleasePlayerRunnable release = new ReleasePlayerRunnable(this, session, player, callback, false);
        // Returns at once; the outcome reaches the callback, if any, on the main thread.
        executor.execute(release);

        AppLog.d("DrmPlayerProvider", "< releasePlayer(DRMPlaybackSession<?>, OnPlayerReleasedCallback)");
    }

    /**
     * Creates a <code>MediaPlayer</code> asynchronously, and returns the player in the <code>OnPlayerCreatedCallback</code>
     * 
     * @param session
     *            the playback session that needs to be attached to the player
     * @param callback
     *            the callback to execute when the <code>MediaPlayer</code> is created
     */
    public final void createPlayer(final PlaybackSession<?> session, final OnPlayerCreatedCallback callback) {

        Assert.assertNotNull("Playback session cannot be null!", session);
        Assert.assertNotNull("OnPlayerCreatedCallback cannot be null!", callback);

        AppLog.d("DrmPlayerProvider", "> createPlayer(DRMPlaybackSession<?>, OnPlayerCreatedCallback)");

        /* Schedule player creation on background thread. */
        CreatePlayerTask creation = new CreatePlayerTask(this, session, callback);
        // Queued behind earlier requests. The result or failure reaches the callback on the main
        // thread.
        executor.execute(creation);

        AppLog.d("DrmPlayerProvider", "< createPlayer(DRMPlaybackSession<?>, OnPlayerCreatedCallback)");
    }

    public final void onActivityDestroyed(Activity destroyedActivity) {
        ActivityDestroyedTask destroyedTask = new ActivityDestroyedTask(this, destroyedActivity);
        executor.execute(destroyedTask);
    }

    /**
     * @return Map of all (codec -> Set<DRM type>) pairs for all supported sources by the currently loaded plug-ins.
     */
    public Map<VideoCodec, Set<DrmType>> getSupportedSources() {
        // Unmodifiable at every level; an empty map when no plug-ins were given.
        return supportedSources;
    }

}
