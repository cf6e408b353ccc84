package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helper to help analyze a list a video quality levels and perform
 * some usual operations on it (filtering, selection, matching).
 *
 */
public class VideoQualityLevelHelper {

    /**
     * Extracts all the possible values for a specific selector name.
     * @param content the content from which to extract the list of values
     * @param selectorName the name of the selector for which to return values
     * @return The list of values for the given selector name.
     */
    public static Set<String> extractAvailableSelectorValues( DRMContent content, String selectorName ) {

        // The set removes duplicates across levels, and its iteration order is unspecified.
        Set<String> availableSelectorValues = new HashSet<>();

        // For all video quality levels
        List<VideoQualityLevel> vqlList = content.getVideoQualityLevels();

        // An empty level list yields an empty set.
        for (VideoQualityLevel vql : vqlList) {

            // For all selectors
            for (Map.Entry<String, Set<String>> entry : vql
                    .mSelectors
                    .entrySet()) {

                String key = entry.getKey();
                Set<String> values = entry.getValue();

                // Exact, case-sensitive match on the selector name.
                if (key.equals(selectorName)) {

                    // Values are merged across levels. For example, {"a","b"} and {"b","c"} under
                    // the same selector give {"a","b","c"}.
                    availableSelectorValues.addAll(values);
                }
            }
        }

        return availableSelectorValues;
    }

    /**
     * Extracts all the selector names used by the video quality levels.
     * @param content the content from which to extract the list of selectors
     * @return The set of selector names.
     */
    public static Set<String> extractAvailableSelectors(DRMContent content) {

        Set<String> availableSelectors = new HashSet<>();

        // For all video quality levels
        List<VideoQualityLevel> vqlList = content.getVideoQualityLevels();

        for (VideoQualityLevel vql : vqlList) {

            // For all selectors
            for (String key : vql
                    .mSelectors
                    .keySet()) {

                availableSelectors.add(key);
            }
        }

        return availableSelectors;
    }

    /**
     * Filters only the video quality levels with a specific selector key/value.
     * @param content the content to use as the source of the video quality levels
     * @param selector the selector to filter
     * @param selectorValue the selector value to filter
     * @return the list of video quelity levels after filtering
     */
    public static List<VideoQualityLevel> filterBySelectorAndSelectorValue( DRMContent content, String selector, String selectorValue ) {

        List<VideoQualityLevel> filteredVqlList = new ArrayList<>();

        // For all video quality levels
        List<VideoQualityLevel> vqlList = content.getVideoQualityLevels();

        for (VideoQualityLevel vql : vqlList) {

            Set<String> values = vql
                    .mSelectors // selectors
                    .get(selector); // key

            // Levels without this selector are skipped. A level is kept if any one of its values
            // equals selectorValue.
            if (values != null && values.contains(selectorValue)) {

                filteredVqlList.add(vql);
            }
        }

        return filteredVqlList;
    }

    /**
     * Helper to check if the content has selectors or not in its video quality levels
     * @param content the content to use as the source of the video quality level
     * @return true if the video quality levels have selectors, false otherwise
     */
    public static boolean hasVideoQualityLevelSelectors(DRMContent content) {

        // True if any level has at least one selector key, even if that key's value set is empty.
        return extractAvailableSelectors(content).size() > 0;
    }

    /**
     * Helper method to compare two video quality level instances.
     *
     * The method handles the special case where, if two video quality levels do not have bit rates,
     * it tries to compare them using their video profile instead.
     *
     * @param first the first video quality level to compare
     * @param second the second video quality level to compare
     * @return true if the two video quality level are the same, false otherwise
     */
    public static boolean isSameVideoQualityLevel(VideoQualityLevel first, VideoQualityLevel second) {

        // The profile is compared only when both bit rates are 0, and then mVideoProfile must be
        // non-null on both. If only one rate is 0, the rates are compared, so 0 vs 500000 gives
        // false.
        if( first.mBitRate == 0 && second.mBitRate == 0 ) {

            return first.mVideoProfile.name().equals(second.mVideoProfile.name());
        }
        else {

            return first.mBitRate == second.mBitRate;
        }
    }
}
