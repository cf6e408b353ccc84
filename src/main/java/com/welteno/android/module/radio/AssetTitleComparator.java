/*
 * Orders channel details by their getId() string, with the repository sorting its sort category
 * with it. A null channel sorts before any non-null one, and a null id sorts before any non-null
 * id.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.data.ChannelDetails;

import java.util.Comparator;

class AssetTitleComparator implements Comparator {
    final RadioAssetRepository manager;

    AssetTitleComparator(RadioAssetRepository manager) {
        this.manager = manager;
    }

    public int compareAssets(ChannelDetails o1, ChannelDetails o2) {

        int result = 0;

        if (o1 != o2) {

            if (o1 != null && o2 != null) {

                String title1 = o1.getId();
                String title2 = o2.getId();

                if (title1 != title2) {

                    // a missing title sorts first
                    result = (title1 != null) ? ((title2 != null) ? title1.compareTo(title2) : 1) : -1;
                }
            } else {

                // Exactly one side is null here, and the null side sorts first: (null, x) gives -1
                // and (x, null) gives 1.
                result = (o1 != null) ? 1 : -1;
            }
        }
        return result;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareAssets((ChannelDetails) obj1, (ChannelDetails) obj2);
    }
}
