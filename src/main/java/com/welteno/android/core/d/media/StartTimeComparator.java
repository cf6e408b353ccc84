/*
 * Orders recordings by start time for the sorted insertion of pending episodes, treating a null
 * recording like a null start time.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Recording;

import java.util.Comparator;
import java.util.Date;

class StartTimeComparator implements Comparator
{

    public int compareStartTime(Recording first, Recording second)
    {
        int retval = 0;

        Date firstStartTime = (null != first ? first.getStartTime() : null);
        Date secondStartTime = (null != second ? second.getStartTime() : null);

        // The same reference, including two nulls, compares equal, and a present time sorts before
        // a missing one; for example, (null, 20:00) gives 1.
        if (firstStartTime == secondStartTime)
        {
            retval = 0;
        }
        else if (null != firstStartTime && null == secondStartTime)
        {
            retval = -1;
        }
        else if (null != firstStartTime)
        {
            retval = firstStartTime.compareTo(secondStartTime);
        }
        else
        {
            retval = 1;
        }

        return retval;
    }

    @Override
    public int compare(Object objA, Object objB)
    {
        Recording a = (Recording) objA;
        Recording b = (Recording) objB;
        return compareStartTime(a, b);
    }
}
