/*
 * Controls the PIN prompt during playback: resolvePin decides, per session, whether the prompt
 * should appear, and PIN entries from the pad are verified here. Visibility is tracked in
 * pinShowing and reported through the callbacks; an item change that the policy flags stops
 * playback before the prompt, and an accepted PIN hides it and starts playback if it is stopped.
 * allowNextPlayback and setRecheckRequired switch the next resolvePin onto other paths.
 */
package com.welteno.android.core.widgets.parental.player;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.parental.PinEnterListener;

public class PlaybackPinController implements PinEnterListener {

    private BasePlayerFragment fragment;
    private PinPolicy policy;
    /**
     * True once no prompt is needed for currentContent (an accepted PIN or unprotected content);
     * false means the prompt should be shown. updatePinState relies on this when the same asset is
     * resolved again.
     */
    boolean pinRequired;
    PlaybackSession<?> currentContent;
    private boolean pinShowing;
    private PlaybackPinCallbacks callbacks;

    /**
     * Set through setRecheckRequired; makes the next resolvePin consult isPinRequired again even
     * for the same asset, then clears itself.
     */
    private boolean requireRecheck;
    /**
     * Set by allowNextPlayback; the next resolvePin takes the applyPolicy path and clears it.
     */
    private boolean bypassPending;

    public PlaybackPinController(BasePlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Recheck path: clears the recheck flag and records the request. When the policy requires a
     * PIN, the prompt is shown and the method returns true; otherwise the prompt is hidden.
     */
    private boolean promptForPin(PlaybackSession<?> request){
        boolean rv = false;
        requireRecheck = false;
        currentContent = request;
        if(policy != null && policy.isPinRequired(request)){
            pinRequired = false;
            notifyPinShown();
            rv = true;
        }else{
            pinRequired = true;
            notifyPinHidden();
        }
        return rv;
    }

    private boolean applyPolicy(PlaybackSession<?> request){
        boolean rv = false;
        bypassPending = false;
        currentContent = request;
        if(policy != null){
            if(policy.isPinRequired(request)){
                pinRequired = false;
                notifyPinShown();
                rv = true;
            }else{
                pinRequired = true;
                notifyPinHidden();
            }
        }
        return rv;
    }

    private boolean updatePinState(PlaybackSession<?> request){
        boolean rv = false;

        // Only a new or different asset recomputes the requirement; the same asset again keeps the
        // earlier result, so an accepted PIN is not asked for twice. A null request counts as no
        // change.
        if(contentChanged(request)){
            updatePinRequirement(request);
        }

        if(!rv){
            if(pinRequired){
                rv = false;
            }else{
                rv = true;
            }

            if(rv){
                notifyPinShown();
            }else{
                notifyPinHidden();
            }
        }

        return rv;
    }

    private void updatePinRequirement(PlaybackSession<?> request){
        currentContent = request;
        // Unprotected content needs no prompt; with a null policy the requirement stays false, so
        // the prompt is shown.
        if(policy != null && !policy.isProtectedContent(request)){
            pinRequired = true;
        }else{
            pinRequired = false;
        }
    }

    private void hideFragment(){
        notifyPinHidden();
        if(!fragment.isPlaying()){
            fragment.play();
        }
    }

    private boolean contentChanged(PlaybackSession<?> item){
        return (currentContent == null && item != null) || (currentContent != null && item!= null && !currentContent.getAsset().equals(item.getAsset()));
    }

    private void showFragment(){
        if(fragment.isPlaying()){
            fragment.stop();
        }


        notifyPinShown();
    }


    private void notifyPinShown() {
        // A second show while already showing reports onPinDismissed instead of onPinPromptShown.
        if (!this.pinShowing) {
            this.pinShowing = true;
            if (callbacks != null) {
                callbacks.onPinPromptShown();
            }
        }else if (callbacks != null) {
            this.callbacks.onPinDismissed();
        }

    }

    private void notifyPinHidden() {
        if (this.pinShowing) {
            if (callbacks != null) {
                callbacks.onPinPromptHidden();
            }

            pinShowing = false;
        }
    }

    public void allowNextPlayback(){
        bypassPending = true;
        clearContent();
    }

    public void setCallbacks(PlaybackPinCallbacks callbacks){
        this.callbacks = callbacks;
    }

    public void setPolicy(PinPolicy policy){
        this.policy = policy;
    }

    @Override
    public void onPinEntered(String pinDigits) {

        // A throw during verification is treated as a rejection and logged.
        try {
            if(PinSettingsManager.getInstance().verifyPin(pinDigits)){
                onPinAccepted();

                if(callbacks != null){
                    callbacks.onPinVerified();
                }
            }else{
                if(callbacks != null){
                    callbacks.onPinRejected();
                }
            }
        } catch (Exception e) {
            if(callbacks != null){
                callbacks.onPinRejected();
            }

            AppLog.e("PinPlayerController", "Pin verify failed", e);
        }
    }

    public void setRecheckRequired(boolean required){
        requireRecheck = required;
    }
    /**
     * request pin prompt display
     *
     * @param request
     *            Request object containing information about content
     *            associated with request
     */
    public boolean resolvePin(PlaybackSession<?> request) {
        boolean rv = false;

        // A pending bypass wins over a pending recheck. True means the prompt is shown: a first
        // locked asset on the ordinary path is changed, protected content, so pinRequired is false
        // and the result is true.
        if(bypassPending){
            rv = applyPolicy(request);
        }else if(requireRecheck){
            rv = promptForPin(request);
        }else {
            rv = updatePinState(request);
        }

        return rv;

    }

    public boolean isPinShowing(){
        return pinShowing;
    }

    public void onPinAccepted(){
        // Marks the current content as cleared, so resolving the same asset again keeps the prompt
        // hidden.
        pinRequired = true;
        hideFragment();
    }

    public boolean isContentProtected(){
        return (currentContent != null && policy != null && policy.isPinRequired(currentContent));
    }
    public void clearContent() {
        currentContent = null;
        pinRequired = false;
    }

    public void onPlaybackChanged(PlaybackSession<SourceProvider> request, SourceProvider oldItem, SourceProvider newItem){
        if(request != null && policy != null){
            // When the policy returns true, playback stops and the prompt is shown; otherwise the
            // prompt is hidden and playback starts if it is stopped.
            if(policy.isPinRequiredForChange(request, oldItem, newItem)){
                showFragment();
            }else{
                hideFragment();
            }
        }
    }

    @Override
    public void onPinCancelled() {
        if(callbacks != null){
            callbacks.onPinCancelled();
        }
        // Marks the prompt hidden without the onPinPromptHidden callback; onPinCancelled is the
        // only report.
        pinShowing = false;
    }

}
