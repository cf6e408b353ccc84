package com.welteno.android.core.d.media;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import java.util.List;
import java.util.concurrent.TimeoutException;

class PackageContainer extends GenericContainer implements Channel {
    private static final long serialVersionUID = -5319889433912826438L;

    static final String[] containerFields = StringUtils.concat(GenericContainer.defaultFields, new String[] {
            "elements",
            "packageId"
    });

    PackageContainer(AmcObject amc) {
        super(amc);
    }

    /**
     * Load container contents with filter and sorting.
     *
     * @param fromIdx start index
     * @param toIdx end index
     * @param orderBy sorting order
     * @param getItems whether to get items or containers
     * @return Asynchronous result.
     */
    private AsyncResult<Program> loadSorted(int fromIdx, int toIdx, String orderBy,
            boolean getItems) {
        // Asking for containers when the package has any gives an empty result; otherwise the list
        // is built, filtered to items when getItems is set and unfiltered otherwise.
        if (hasElements() && !getItems) {
            return RecordingUtils.emptyResult();
        } else {
            // get singular assets
            String filter = getItems ? "#type = \"item\"" : "*";

            return new ContainerList<Program>(getContainerId(),
                    fromIdx, toIdx, filter, orderBy, MovieAsset.sourceKeys, getItems);
        }
    }

    public AsyncResult<Program> load(int fromIdx, int toIdx, boolean getItems) {
        return loadSorted(fromIdx, toIdx, "", getItems);
    }

    public AsyncResult<Program> loadFiltered(String term, int fromIdx, int toIdx, boolean getItems) {
        // The term is escaped before it is placed inside the quoted filter.
        String search = "object contains \"" + QueryEscaper.escape(term) + "\"";
        return new ContainerList<Program>(getContainerId(), fromIdx, toIdx,
                search, MovieAsset.sourceKeys, getItems);
    }

    public boolean hasElements() {
        // Anything but the exact string "0" counts as having containers, including a null value.
        return !("0".equals(getString("elements")));
    }

    public AsyncResult<Channel> loadPage(int fromIdx, int toIdx,
            boolean getItems) {
        if (getItems) {
            throw new UnsupportedOperationException("Search for VOD subcontainers not supported!");
        }
        // The remote VOD root is always listed, even when its elements field is "0".
        if (!hasElements() && !MediaProvider.remoteVodId.equals(getContainerId())) {
            // empty package container has no subcontainers
            return RecordingUtils.emptyResult();
        } else {
            return new ContainerList<Channel>(getContainerId(), fromIdx, toIdx,
                    "*", containerFields, getItems);
        }
    }

    public String getLogoUrl() {
        String containerId = getId();
        // Null for a null or blank id; otherwise the image path is built from the id as stored,
        // untrimmed.
        return containerId != null && containerId.trim().length() > 0
                ? "imgs://providers/" + getId() + "_logo.png" : null;
    }

    public int getTotalCount() {
        // Fixed at 50, the same page size findByPackageId searches.
        return 50;
    }

    /**
     * Search package entries for a VOD asset by promoId.
     *
     * @param promoId Promotion id to search for.
     * @return Program entry or null.
     * @throws TimeoutException
     */
    Program findByPromoId(String promoId) throws TimeoutException {
        String filter = "promoId = \"" + QueryEscaper.escape(promoId) + "\"";
        // Requests indexes 0 to 1 with items only, enough to return the first match.
        final ContainerList<Program> window = new ContainerList<Program>(getContainerId(), 0, 1, filter, MovieAsset.sourceKeys, true);
        try {
            List<Program> result = window.getItems();
            if (result.isEmpty()) {
                return null;
            } else {
                return result.get(0);
            }
        } finally {
            // The window is destroyed whether a match was found, none was, or the load threw.
            window.destroy();
        }
    }

    /**
     * Load container contents sorted by descending licensingWindowStart.
     */
    public AsyncResult<Program> loadNewestFirst(int fromIdx, int toIdx,
            boolean getItems) {
        // The leading minus sorts descending; loadSortedByName uses "+name" for ascending.
        return loadSorted(fromIdx, toIdx, "-licensingWindowStart", getItems);
    }

    /**
     * Get high definition status.
     *
     * @return true when HD
     */
    public boolean isHd() {
        return getInt("packageId", -1) > 1000;
    }

    public int getNumber() {
        return getInt("packageId", -1);
    }

    Channel findByPackageId(String packageId) throws TimeoutException {
        if (packageId != null) {
            // Only indexes 0 to 50 are searched; a package listed beyond that is not found.
            AsyncResult<Channel> iterable = loadPage(0, 50, false);
            try {
                for (Channel iter: iterable.getItems()) {
                    // Only PackageContainer entries carry a packageId to compare; other entry
                    // types are skipped.
                    if (iter instanceof PackageContainer &&
                            packageId.equals(((PackageContainer)iter).getString("packageId"))) {
                        return iter;
                    }
                }
            } finally {
                iterable.destroy();
            }
        }
        return null;
    }

    public AsyncResult<Program> loadSortedByName(int fromIdx, int toIdx,
            boolean getItems) {
        return loadSorted(fromIdx, toIdx, "+name", getItems);
    }

    public String toString() {
        return describe(PackageContainer.containerFields);
    }

}
