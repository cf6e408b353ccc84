/*
 * Turns one page of AMC objects from a recording container into a list of RecordingAsset objects.
 * convertObjects routes each object by its type prefix into recordings or bookmarks, then attaches
 * each bookmark to the recording whose container id matches the bookmark's parent id.
 * sortAndFilter then orders recordings by container id and nests pending series episodes under the
 * recording whose container id equals their recordScheduleID. A reused RecordingNameComparator
 * carries per-search state in pendingItem and pendingKey, which sortAndFilter sets before each
 * lookup and clears afterwards.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.ChannelInfo;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Recording-specific wrapper. Extracts bookmark data as well.
 */
class RecordingListQuery extends AmcMediaView<Recording>
{
    RecordingListQuery(String containerId, int startIndex, int numItems, String filter,
            String sortOrder, String[] properties, boolean includeRawData)
    {
        super(containerId,
              startIndex,
              numItems,
              filter,
              sortOrder,
              properties,
              includeRawData);
    }

    RecordingListQuery(String containerId, int startIndex, int numItems, String filter,
            String[] properties, boolean includeRawData)
    {
        super(containerId,
                startIndex,
                numItems,
                filter,
                properties,
                includeRawData);
    }

    @Override
    protected Identifiable createItem(AmcObject obj)
    {
        return wrapObject(obj);
    }

    @Override
    protected List<Recording> convertObjects(AmcObject[] objects)
    {
        List<Recording> retval = Collections.emptyList();
        // Null or empty input gives an immutable empty list; objects that are null or have no type
        // are skipped.
        if (objects != null && objects.length > 0)
        {
            Recording r = null;

            retval = new ArrayList<Recording>(objects.length);
            Map<String, ChannelInfo> mybookmarks = new HashMap<String, ChannelInfo>();
            for (AmcObject obj : objects)
            {
                if (obj == null)
                {
                    continue;
                }
                String t = obj.getType();
                if (t == null)
                {
                    continue;
                }
                if (t.startsWith("container"))
                {
                    r = createContainerRecording(obj);
                    if (null != r)
                    {
                        retval.add(r);
                    }
                }
                else if (t.startsWith("item.bookmark"))
                {
                    // This branch is tested before the plain item prefix, which would otherwise
                    // capture bookmark types too. A PlaybackItem that fails to build is logged and
                    // dropped.
                    PlaybackItem bm = null;
                    try
                    {
                        bm = new PlaybackItem(obj);

                    }
                    catch (Throwable e)
                    {
                        AppLog.e(getTag(), "Could not create bookmark item!", e);
                    }

                    if (bm != null)
                    {
                        String id = bm.getId();
                        // A bookmark needs both an id and a parent id; a later bookmark with the
                        // same parent id replaces an earlier one.
                        if (id != null && !id.isEmpty())
                        {
                            String parentId = bm.getParentId();
                            if (parentId != null && !parentId.isEmpty())
                            {
                                mybookmarks.put(parentId, bm);
                            }
                        }
                    }
                }
                else if (t.startsWith("item"))
                {
                    // Every other item type becomes a recording through wrapObject.
                    r = wrapObject(obj);
                    if (r != null)
                    {
                        retval.add(r);
                    }
                }
            }

            // Attaching bookmarks after the loop lets each one find its recording whatever their
            // order in the array. Only offsets above 1000 ms are kept, so a bookmark at 800 ms is
            // ignored.
            if (!mybookmarks.isEmpty())
            {
                for (Recording assets : retval)
                {
                    RecordingAsset recAsset = (RecordingAsset) assets;
                    ChannelInfo recBookmark = mybookmarks.get(recAsset.getContainerId());
                    if (recBookmark != null && recBookmark.getOffsetMillis() > 1000)
                    {
                        recAsset.setBookmark(recBookmark);
                    }
                }
            }

            // Sort by name and attach pending episodes to their recordings
            retval = Collections.unmodifiableList(sortAndFilter(retval));
        }
        else
        {
            retval = Collections.<Recording>emptyList();
        }
        return retval;
    }

    @Override
    protected Identifiable createContainer(AmcObject obj)
    {
        return createContainerRecording(obj);
    }

    /**
     * Both factories build a RecordingAsset. convertObjects casts every result to RecordingAsset
     * when bookmarks exist, and sortAndFilter drops anything that is not one.
     */
    protected Recording wrapObject(AmcObject obj)
    {
        return new RecordingAsset(obj);
    }

    protected Recording createContainerRecording(AmcObject obj)
    {
        return new RecordingAsset(obj);
    }

    /**
     * Created on first use and reused by later sortAndFilter calls on this query.
     */
    private RecordingNameComparator comparator;

    private List<Recording> sortAndFilter(List<Recording> list)
    {
        List<Recording> workingSet = new ArrayList<Recording>();
        List<Recording> pendingSeriesItems = new ArrayList<Recording>();

        for (Recording item : list)
        {
            if ((null != item) && (item instanceof RecordingAsset))
            {
                RecordingAsset assetItem = (RecordingAsset) item;
                String state = assetItem.getString("state");
                String seriesId = assetItem.getString("recordScheduleID");
                // A pending series episode has a non-blank recordScheduleID and a state beginning
                // with PENDING_. Everything else stays in the working set, including a PENDING_
                // item without a schedule id.
                if ((null != seriesId) && (!seriesId.trim().isEmpty()) && (null != state)
                        && (state.startsWith("PENDING_")))
                {
                    pendingSeriesItems.add(assetItem);
                }
                else
                {
                    workingSet.add(assetItem);
                }
            }
        }
        if (null == comparator)
        {
            comparator = new RecordingNameComparator();
        }
        else
        {
            // Clears search state left from an earlier call, so the sort compares plain container
            // ids.
            comparator.pendingItem = null;
            comparator.pendingKey = null;
        }

        // Orders by container id rather than title, which the binarySearch below depends on.
        Collections.sort(workingSet, comparator);

        if (!pendingSeriesItems.isEmpty())
        {
            Iterator<Recording> i = pendingSeriesItems.iterator();
            while (i.hasNext())
            {
                RecordingAsset pendingEpisode = (RecordingAsset) i.next();
                String pendingKey = pendingEpisode.getString("recordScheduleID").trim();
                // With these fields set, the comparator keys the pending episode by its trimmed
                // schedule id, so the search finds the recording whose container id equals it.
                // Example: sorted ids [a, s1, z] and schedule id " s1 " find index 1.
                comparator.pendingItem = pendingEpisode;
                comparator.pendingKey = pendingKey;
                int index = Collections.binarySearch(workingSet,
                                                     pendingEpisode,
                                                     comparator);
                // A negative index means no parent was found; the episode stays in
                // pendingSeriesItems and is appended after the sorted list.
                if (index >= 0)
                {
                    ((RecordingAsset) workingSet.get(index)).addPendingEpisode(pendingEpisode);
                    i.remove();
                }
            }
            workingSet.addAll(pendingSeriesItems);
        }

        // Cleared so the comparator keeps no reference to the last episode.
        comparator.pendingItem = null;
        comparator.pendingKey = null;

        return workingSet;
    }
}
