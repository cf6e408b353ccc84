package com.welteno.android.core.widgets.parental.player;

import com.welteno.android.core.data.Recordable;
import com.welteno.android.core.pin.PinSettings;
import com.welteno.android.core.pin.PinSettingsManager;

public class RatingLockChecker {

    public static boolean isLocked(PinSettings settings,
            Recordable item){
        // A null item is never locked. An adult item is always locked. Otherwise the settings
        // decide, based on the item's parental rating.
        return (item != null && (item.isAdult() || PinSettingsManager.isRatingBlocked(settings, item.getParentalRating())));
    }
}
