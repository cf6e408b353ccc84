/*
 * Fragment pager adapter for the VOD provider list. Each page is a new VodProvidersPageFragment
 * that receives its index, grid size and container mode as arguments. The page count is an item
 * count divided by the grid capacity, rounded up.
 */
package com.welteno.android.module.vod;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class ProviderListPagerAdapter extends FragmentStatePagerAdapter {
    final VodProviderListActivity activity;

    public ProviderListPagerAdapter(VodProviderListActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        VodProvidersPageFragment f = new VodProvidersPageFragment();
        Bundle b = new Bundle();
        b.putInt("providersListPage", position);
        b.putInt("providersListRows", activity.columnCount);
        b.putInt("providersListColumns", activity.rowCount);
        b.putBoolean("PARAM_VOD_XXX_CONTAINER", activity.isVodContainer);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getCount() {
        // Example: a 4×3 grid holds 12, so a count of 25 from registerMobileAccessListener() gives
        // 2 full pages plus 1 for the remainder, 3 in total. columnCount and rowCount must be
        // non-zero, or the division throws.
        int pageCapacity = (activity.columnCount * activity.rowCount);
        int fullPages = activity.registerMobileAccessListener() / pageCapacity;

        if ((activity.registerMobileAccessListener() % pageCapacity) != 0) {
            return fullPages + 1;
        }

        return fullPages;
    }

    @Override
    public void restoreState(Parcelable savedState, ClassLoader loader) {
        super.restoreState(savedState, loader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
