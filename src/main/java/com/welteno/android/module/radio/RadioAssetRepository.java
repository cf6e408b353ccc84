/*
 * Indexes radio channels by category on top of a multi-value map. Each channel is filed under each
 * of its own categories and under a base category, and is also kept by id and in one flat list. A
 * separate sort category holds the favorites, kept in step with a FavoritesManager, and is sorted
 * by id each time getCategory reads it. Lookups of unknown categories fall back to the base
 * category's list. setBaseCategory and setSortCategory must be called before channels or favorites
 * are added.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.util.MultiValueMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class that holds list of string key -> radio channel value pairs. Contains
 * data of radio manager in radio module.
 */
public class RadioAssetRepository extends MultiValueMap<String, ChannelDetails> {

    /**
     * Distinct categories of the last list passed to addAssets; null until addAssets first runs.
     */
    private List<String> categoryNames;
    private List<ChannelDetails> allAssets = new ArrayList<ChannelDetails>();
    /**
     * A later channel with the same id replaces the earlier one here, while both stay in
     * allAssets.
     */
    private HashMap<String, ChannelDetails> assetsById = new HashMap<String, ChannelDetails>();
    private FavoritesManager favorites;
    private AssetTitleComparator titleComparator = new AssetTitleComparator(this);
    private String baseCategory;
    private String sortCategory;

    /**
     * Collects the distinct categories of the given assets, sorted ignoring case; for
     * example "fr", "EN", "de" become "de", "EN", "fr". Each call replaces the previous list.
     */
    private void collectCategories(List<ChannelDetails> anAssets) {

        Set<String> categories = new HashSet<String>();

        for (ChannelDetails asset : anAssets) {

            String[] languages = asset.getCategories();

            for (String language : languages)
                categories.add(language);
        }

        categoryNames = new ArrayList<String>(categories);
        Collections.sort(categoryNames, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Returns the index position of specific channel in a category.
     * 
     * @param aCategory --
     *            the name of the category
     * @param aRadioAsset --
     *            a {@link ChannelDetails} asset
     * @return {@link Integer} starting by 0.
     * @throws RadioLoadException if an argument is null or the asset is not present.
     */

    public int indexOfAsset(String aCategory, ChannelDetails aRadioAsset)
            throws RadioLoadException {

        if (aCategory == null) {

            throw new RadioLoadException("Category name is null!");
        }

        if (aRadioAsset == null) {

            throw new RadioLoadException("aRadioAsset is null!");
        }

        // getCategory falls back to the base category, so an unknown category name searches all
        // channels.
        List<ChannelDetails> assets = getCategory(aCategory);

        if (assets == null) {

            throw new RadioLoadException(aRadioAsset.getId() + " not found!");
        }

        for (int index = 0; index < assets.size(); ++index) {

            // A match is either an equal object or one with the same id, so a different instance
            // of the same channel is still found.
            if (assets.get(index).equals(aRadioAsset)
                    || assets.get(index).getId().equals(aRadioAsset.getId())) {

                return index;
            }
        }

        throw new RadioLoadException(aRadioAsset.getId() + " not found!");
    }

    public ChannelDetails getDefaultAsset() throws RadioLoadException {

        // Checks the base list for null or empty before taking its first entry, so callers get a
        // RadioLoadException, not a runtime error.
        if (getCategory(baseCategory) == null || getCategory(baseCategory).isEmpty()) {

            throw new RadioLoadException("BaseCategory is empty!");
        }

        return getCategory(baseCategory).get(0);
    }

    @Override
    public List<ChannelDetails> get(String aCategory) {
        // Sends the map's own lookup through getCategory so callers also get the base fallback and
        // the sorted favorites.
        return getCategory(aCategory); 
    }
    
    
    /**
     * An asset is filed under each of its categories and under the base category, so
     * baseCategory must be set first.
     */
    public void addAsset(ChannelDetails anAsset) {

        String[] languages = anAsset.getCategories();

        for (String language : languages) {
            put(language, anAsset);
        }

        put(baseCategory, anAsset);

        assetsById.put(anAsset.getId(), anAsset);

        allAssets.add(anAsset);
    }

    public void setFavorites(FavoritesManager aManager) {

        favorites = aManager;
        refreshFavorites();
    }

    public void setBaseCategory(String aName) {

        baseCategory = aName;
    }

    public void addAssets(List<ChannelDetails> anAssets) {

        // Categories are recomputed from this batch only, so a second call drops names from
        // earlier batches while their channels stay filed.
        collectCategories(anAssets);

        for (ChannelDetails asset : anAssets) {

            addAsset(asset);
        }
    }

    public ChannelDetails findAsset(String anId) throws RadioLoadException {

        ChannelDetails asset = null;

        // A null id with no entry returns the first base channel; any other unknown id throws.
        if (assetsById.containsKey(anId)) {

            asset = assetsById.get(anId);
        } else if (anId == null && getCategory(baseCategory) != null
                && !getCategory(baseCategory).isEmpty()) {

            asset = getCategory(baseCategory).get(0);
        } else {

            throw new RadioLoadException(anId + " not found!");
        }
        return asset;
    }

    public List<String> getCategoryNames() {

        return categoryNames;
    }

    public void refreshFavorites() {

        // Each stored id goes through addFavorite, which skips ids already filed or unknown to
        // assetsById.
        if (favorites != null) {

            favorites.reloadFavorites();

            for (String assetId : favorites.getFavorites()) {

                addFavorite(assetId);
            }
        }
    }

    public void removeFavorite(String anId) {

        remove(sortCategory, assetsById.get(anId));
        // favorites must be set before this, addFavorite or hasNoFavorites is called, as each uses
        // the manager directly.
        favorites.removeFavorite(anId);
    }

    public void addFavorite(String anId) {

        boolean found = false;
        // Reads map directly, not through getCategory, so the membership check neither sorts nor
        // falls back to the base list.
        List<ChannelDetails> assets = map.get(sortCategory);

        if (assets != null) {

            for (ChannelDetails asset : assets) {

                if (asset.getId().equals(anId)) {

                    found = true;
                    break;
                }
            }
        }

        // Only ids known from addAsset are filed, but the id is passed to the manager either way.
        if (!found && assetsById.containsKey(anId)) {

            put(sortCategory, assetsById.get(anId));
        }

        favorites.addFavorite(anId);
    }

    public boolean hasNoFavorites() {

        return favorites.isEmpty();
    }

    public final FavoritesManager getFavorites() {

        return favorites;
    }

    public void setSortCategory(String aName) {

        sortCategory = aName;
    }

    public List<ChannelDetails> getCategory(String aKey) {

        List<ChannelDetails> assets;

        // Unknown keys, including the sort category before any favorite is filed, return the base
        // category's list, which may itself be null.
        if (map.containsKey(aKey)) {

            assets = map.get(aKey);
        } else {

            assets = map.get(baseCategory);
        }

        // Only an existing sort-category list is sorted, in place, by id on every read; the base
        // fallback is never sorted here.
        if (aKey.equals(sortCategory) && map.containsKey(aKey)) {

            Collections.sort(assets, titleComparator);
        }

        return assets;
    }

}
