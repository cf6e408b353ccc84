/*
 * An activity base whose back button goes to the home screen instead of closing, but only when no
 * fragment is on the back stack. Subclasses return false from goesHomeOnBack to keep the default
 * behaviour.
 */
package com.welteno.android.core.activities;

import android.content.Intent;

import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;

public class ModuleMainActivity  extends RegistrationStarterActivity {
    /**
     * Whether pressing back on an empty back stack returns to the home screen.
     */
    protected boolean goesHomeOnBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (goesHomeOnBack() && getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            Intent action = new Intent(IntentActions.getActionName(this, IntentAction.GOTO_HOMESCREEN));
            // CLEAR_TOP drops the activities above an existing home-screen instance instead of
            // stacking a new one on top.
            action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(action);
            finish();
            return;
        }
        super.onBackPressed();
    }
}
