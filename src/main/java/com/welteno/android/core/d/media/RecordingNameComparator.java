/*
 * Orders recordings by container id, except that the one recording held in pendingItem, matched by
 * identity, is keyed by pendingKey instead. RecordingListQuery sets these fields to locate a
 * series parent by schedule id. Both arguments must be RecordingAsset objects.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Recording;

import java.util.Comparator;

class RecordingNameComparator implements Comparator
{
    RecordingAsset pendingItem;
    String pendingKey;

    public int compareByName(Recording first, Recording second)
    {
        int retval = 0;

        String firstKey = (pendingItem == first) ? pendingKey
                : ((RecordingAsset) first).getContainerId();

        String secondKey = (pendingItem == second) ? pendingKey
                : ((RecordingAsset) second).getContainerId();

        if (null == firstKey || null == secondKey)
        {
            // A null key sorts before any non-null key, and two nulls compare equal.
            retval = (null != firstKey) ? 1 : ((null != secondKey ? -1 : 0));
        }
        else
        {
            retval = firstKey.compareTo(secondKey);
        }

        return retval;
    }

    @Override
    public int compare(Object objA, Object objB)
    {
        Recording a = (Recording) objA;
        Recording b = (Recording) objB;
        return compareByName(a, b);
    }
}
