/*
 * Pager adapter whose pages come from the activity's createFragment and whose page count is the
 * data source's loaded item count divided by its page size, rounded up.
 */
package com.welteno.android.module.vod;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class VodPagerAdapter extends FragmentStatePagerAdapter {
    final VodPagerActivityBase activity;

    public VodPagerAdapter(VodPagerActivityBase activity, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.activity = activity;
    }

    @Override
    public int getCount() {
        int loadedCount = activity.dataSource.getLoadedCount();
        int pageSize = activity.dataSource.getPageSize();
        // Example: 25 loaded items with a page size of 10 give 2 full pages plus 1 partial page,
        // so 3 in total.
        int fullPages = loadedCount / pageSize;

        if ((loadedCount % pageSize) != 0) {
            return fullPages + 1;
        }

        return fullPages;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.createFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged.
        return POSITION_NONE;
    }
}
