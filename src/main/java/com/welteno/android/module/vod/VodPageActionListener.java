package com.welteno.android.module.vod;

import com.welteno.android.core.data.Program;

/**
 * Callback interface notified by VodExtendedInfoPageFragment of the actions performed on it.
 */
public interface VodPageActionListener {

    /**
     * Called when the primary action button was clicked.
     *
     * @param page the VodExtendedInfoPageFragment that raised the event.
     */
    public void onPrimaryAction(VodExtendedInfoPageFragment page);

    /**
     * Called when the secondary action button was clicked.
     *
     * @param page the VodExtendedInfoPageFragment that raised the event.
     */
    public void onSecondaryAction(VodExtendedInfoPageFragment page);

    /**
     * Called when the primary asset action button was clicked.
     *
     * @param page the VodExtendedInfoPageFragment that raised the event.
     */
    public void onPrimaryAssetAction(VodExtendedInfoPageFragment page, Program asset);

    /**
     * Called when the secondary asset action button was clicked.
     *
     * @param page the VodExtendedInfoPageFragment that raised the event.
     */
    public void onSecondaryAssetAction(VodExtendedInfoPageFragment page, Program asset);

    /**
     * Called when the tertiary asset action button was clicked.
     *
     * @param page the VodExtendedInfoPageFragment that raised the event.
     */
    public void onTertiaryAssetAction(VodExtendedInfoPageFragment page, Program asset);
}
