/*
 * Guards player state changes: each requested state is checked against the states it may be
 * entered from, and an invalid change throws a DRMAgentException with INVALID_STATE after logging.
 * Entering BUFFERING or SEEKING from PREPARING, PLAYING, PREPARED or PAUSED, or BUFFERING from
 * SEEKING, saves the old state on a stack. Passing LAST_PUSHED_STATE pops that stack and returns
 * to the saved state. Transitions are synchronized, so calls from several threads apply one at a
 * time.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * State machine for the {@link PlayerState} of a player. It makes sure it won't be possible
 * to go from state A to state B if it is not allowed.
 * <p>
 * Note that this state machine comes with a 'pushed state': going from PLAYING, PREPARED,
 * PAUSED or PREPARING to BUFFERING or SEEKING, or from SEEKING to BUFFERING, pushes the
 * current state.
 * <p>
 * To transition to the pushed state again, the type
 * {@link PlayerState#LAST_PUSHED_STATE} can be used. See {@link #transition(PlayerState)}.
 */
public final class PlayerStateMachine {

    /**
     * Stack of states saved by entering BUFFERING or SEEKING; entries leave it only when popped
     * through LAST_PUSHED_STATE, so nested waits unwind in reverse order.
     */
    private Stack<PlayerState> pushedStates = new Stack<>();
    /**
     * Every machine starts in NONE, from which only IDLE may be entered.
     */
    private PlayerState state = PlayerState.NONE;

    public final PlayerState getState() {
        return state;
    }

    /**
     * Example: PLAYING to SEEKING pushes PLAYING, SEEKING to BUFFERING pushes SEEKING; two
     * LAST_PUSHED_STATE calls then return to SEEKING and then PLAYING.
     */
    public final synchronized void transition(PlayerState newState) {
        boolean pushCurrentState = false;

        if (newState == PlayerState.LAST_PUSHED_STATE) {

            // Restoring with nothing saved is an error rather than a no-op.
            if (pushedStates.isEmpty()) {
                throw new DRMAgentException("No pushed state available", DRMError.INVALID_STATE);
            }

            PlayerState pushedState = pushedStates.pop();

            final List<PlayerState> validTransitions;

            // Here each list is keyed by the popped state, not by the current one.
            switch (pushedState) {

                case PREPARING:
                    validTransitions = Arrays.asList(PlayerState.PREPARED, PlayerState.PREPARING);
                    break;

                case PREPARED:
                    validTransitions = Arrays.asList(PlayerState.PLAYING, PlayerState.SEEKING, PlayerState.STOPPED, PlayerState.BUFFERING, PlayerState.PREPARED);
                    break;

                case IDLE:
                    validTransitions = Arrays.asList(PlayerState.INITIALIZED);
                    break;

                case INITIALIZED:
                    validTransitions = Arrays.asList(PlayerState.PREPARING, PlayerState.PREPARED);
                    break;

                case PAUSED:
                    validTransitions = Arrays.asList(PlayerState.PAUSED, PlayerState.STOPPED, PlayerState.PLAYING, PlayerState.SEEKING, PlayerState.BUFFERING);
                    break;

                case PLAYING:
                    validTransitions = Arrays.asList(PlayerState.PLAYING, PlayerState.SEEKING, PlayerState.STOPPED, PlayerState.COMPLETE);
                    break;

                case SEEKING:
                    validTransitions = Arrays.asList(PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.COMPLETE, PlayerState.PREPARED, PlayerState.SEEKING);
                    break;

                case STOPPED:
                    validTransitions = Arrays.asList(PlayerState.PREPARING, PlayerState.PREPARED, PlayerState.STOPPED);
                    break;

                case BUFFERING:
                    validTransitions = Arrays.asList(PlayerState.SEEKING, PlayerState.PREPARING, PlayerState.PLAYING, PlayerState.PREPARED);
                    break;

                case COMPLETE:
                    validTransitions = Arrays.asList(PlayerState.STOPPED, PlayerState.PLAYING);
                    break;

                case ERROR:
                    validTransitions = Arrays.asList(PlayerState.END);
                    break;

                case END:
                    validTransitions = Arrays.asList(PlayerState.END);
                    break;

                case RELEASING:
                    validTransitions = Arrays.asList(PlayerState.END);
                    break;

                default:
                    throw new DRMAgentException("Unknown playerstate: " + pushedState, DRMError.INVALID_STATE);
            }

            // The popped state is looked up in its own list; each state this class pushes
            // (PREPARING, PREPARED, PAUSED, PLAYING, SEEKING) is in its own list, so restoring it
            // succeeds.
            if (validTransitions.contains(pushedState)) {
                newState = pushedState;
            } else {
                DRMUtilities.logError("ExoplayerStateMachine", "Invalid state transition " + pushedState + " -> " + pushedState);
                throw new DRMAgentException("Invalid state transition " + pushedState + " -> " + pushedState, DRMError.INVALID_STATE);
            }
        } else {
            final List<PlayerState> validTransitions;

            // In this branch each list names the states the current state must be one of for the
            // new state to be entered, so a fresh player must go NONE, IDLE, INITIALIZED, then
            // PREPARING or PREPARED.
            switch (newState) {

                case PLAYING:
                    validTransitions = Arrays.asList(PlayerState.PLAYING, PlayerState.PREPARED, PlayerState.SEEKING, PlayerState.STOPPED, PlayerState.PAUSED);
                    break;

                case PREPARING:
                    validTransitions = Arrays.asList(PlayerState.INITIALIZED);
                    break;

                case PREPARED:
                    validTransitions = Arrays.asList(PlayerState.INITIALIZED, PlayerState.PREPARING, PlayerState.SEEKING);
                    break;

                case IDLE:
                    validTransitions = Arrays.asList(PlayerState.NONE);
                    break;

                case INITIALIZED:
                    validTransitions = Arrays.asList(PlayerState.IDLE);
                    break;

                case PAUSED:
                    validTransitions = Arrays.asList(PlayerState.PAUSED, PlayerState.STOPPED, PlayerState.PLAYING, PlayerState.SEEKING);
                    break;

                case BUFFERING:
                    validTransitions = Arrays.asList(PlayerState.PREPARING, PlayerState.PLAYING, PlayerState.SEEKING, PlayerState.PREPARED, PlayerState.PAUSED);
                    break;

                case SEEKING:
                    validTransitions = Arrays.asList(PlayerState.PLAYING, PlayerState.PREPARED, PlayerState.PAUSED, PlayerState.COMPLETE);
                    break;

                case STOPPED:
                    validTransitions = Arrays.asList(PlayerState.PREPARING, PlayerState.PREPARED, PlayerState.STOPPED, PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.BUFFERING, PlayerState.SEEKING);
                    break;

                case RELEASING:
                    // RELEASING and ERROR use a lone WILDCARD, so they can be entered from any
                    // state.
                    validTransitions = Arrays.asList(PlayerState.WILDCARD);
                    break;

                case COMPLETE:
                    validTransitions = Arrays.asList(PlayerState.STOPPED, PlayerState.PLAYING);
                    break;

                case ERROR:
                    validTransitions = Arrays.asList(PlayerState.WILDCARD);
                    break;

                case END:
                    validTransitions = Arrays.asList(PlayerState.RELEASING, PlayerState.END);
                    break;

                // NONE, WILDCARD and LAST_PUSHED_STATE are not valid targets here and end up in
                // this branch.
                default:
                    throw new DRMAgentException("Unknown playerstate: " + newState, DRMError.INVALID_STATE);
            }

            // A lone WILDCARD allows the transition from any state
            if (validTransitions.size() != 1 || !validTransitions.contains(PlayerState.WILDCARD)) {
                // Plain linear search; the lists hold at most seven entries.
                boolean validTransition = false;

                for (final PlayerState possibleState : validTransitions) {
                    if (state == possibleState) {
                        validTransition = true;
                        break;
                    }
                }

                if (!validTransition) {
                    DRMUtilities.logError("ExoplayerStateMachine", "Invalid state transition " + state + " -> " + newState);
                    throw new DRMAgentException("Invalid state transition " + state + " -> " + newState, DRMError.INVALID_STATE);
                }
            }
        }

        // The push check runs for restored states too, using the state being left and the state
        // being entered.
        switch (state) {
            case PREPARING:
            case PLAYING:
            case PREPARED:
            case PAUSED:
            {
                switch(newState) {
                    case BUFFERING:
                    case SEEKING:
                    {
                        pushCurrentState = true;
                    }
                        break;
                    default:
                        break;
                }
            }
            break;

            // From SEEKING only BUFFERING pushes, so a seek that completes straight to PLAYING or
            // PAUSED saves nothing.
            case SEEKING:
            {
                switch(newState) {
                    case BUFFERING:
                    {
                        pushCurrentState = true;
                    }
                        break;
                    default:
                        break;
                }
            }
            break;

            default:
                break;
        }

        // Pushing happens only after validation has passed, so a rejected transition leaves both
        // the stack and the state unchanged.
        if (pushCurrentState) {
            DRMUtilities.logDebug("ExoplayerStateMachine", "State %s pushes state %s", newState, state);
            pushedStates.push(state);
        }

        // Set new state:
        DRMUtilities.logDebug("ExoplayerStateMachine", "State transition: %s -> %s", state, newState);
        state = newState;
    }
}
