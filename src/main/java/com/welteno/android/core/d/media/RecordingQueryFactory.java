/*
 * Starts recording list queries for one container and returns them as RecordingListQuery pages.
 * Every query here excludes objects that have adbRecSpecialType. Each load requests
 * detailKeysSorted, which adds PlaybackItem fields, only when raw data is wanted, and otherwise
 * RecordingAsset.detailKeys.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingListQueryable;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import java.util.Set;

class RecordingQueryFactory extends GenericContainer implements RecordingListQueryable
{

    private static final long serialVersionUID = 6568650767726548044L;

    /** AMC Keys. */
    static final String[] detailKeysSorted = StringUtils.concat(RecordingAsset.detailKeys,
            PlaybackItem.fieldNames);

    RecordingQueryFactory(AmcObject obj)
    {
        super(obj);
    }

    @Override
    public AsyncResult<Recording> load(int startIndex, int numItems, boolean includeRawData)
    {
        StringBuilder filter = new StringBuilder()
                .append("(adbRecSpecialType exists false)");

        /* only include playback item keys when including raw data */
        return new RecordingListQuery(getContainerId(), startIndex, numItems, filter.toString(), "",
                includeRawData ? detailKeysSorted : RecordingAsset.detailKeys, includeRawData);
    }

    @Override
    public AsyncResult<Recording> loadFiltered(String searchTerm, int startIndex, int numItems,
            boolean includeRawData)
    {
        searchTerm = QueryEscaper.escape(searchTerm);
        // The escaped search term is quoted and joined to the exclusion with and; no sort argument
        // is passed.
        StringBuilder filter = new StringBuilder()
                .append("(adbRecSpecialType exists false) and name contains \"").append(searchTerm)
                .append('"');
        /* only include playback item keys when including raw data */
        return new RecordingListQuery(getContainerId(), startIndex, numItems, filter.toString(),
                includeRawData ? detailKeysSorted : RecordingAsset.detailKeys, includeRawData);
    }

    @Override
    public AsyncResult<Recording> loadByNames(Set<String> names, int startIndex, int numItems,
            boolean includeRawData)
    {
        StringBuilder filter = new StringBuilder();
        filter.append("(adbRecSpecialType exists false)");
        // Null or empty names leave only the exclusion, so the query is not narrowed by id and
        // does not come back empty.
        if (null != names && !names.isEmpty())
        {
            filter.append(" and (");
            // Tracks whether a clause is already written, so or goes only between clauses.
            boolean or = false;
            for (String name : names)
            {
                if (or)
                {
                    filter.append(" or ");
                }
                // Each value is matched against #id. For example, {x, y} gives (adbRecSpecialType
                // exists false) and (#id = "x" or #id = "y"), in the set's iteration order.
                filter.append("#id").append(" = \"").append(QueryEscaper.escape(name)).append('"');
                or = true;
            }
            filter.append(")");
        }

        /* only include playback item keys when including raw data */
        return new RecordingListQuery(getContainerId(), startIndex, numItems, filter.toString(),
                "", includeRawData ? detailKeysSorted : RecordingAsset.detailKeys, includeRawData);
    }
}
