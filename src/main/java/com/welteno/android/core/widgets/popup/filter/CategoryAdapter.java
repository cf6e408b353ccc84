/*
 * Backs both the category and quality lists: it holds a list of strings and one selected entry,
 * and each row shows its entry trimmed and styled with a given text appearance, with an indicator
 * on the selected entry. The list is held by reference, so the popups add and remove entries on it
 * directly and then call notifyDataSetChanged.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Package-private and shared with CategoryPopup, which edits it in place.
     */
    List<String> categories;
    String selectedCategory;
    private int textAppearance;

    public CategoryAdapter(Context context, List<String> categories, String selectedCategory, int captionTextAppearance) {
        this.context = context;
        this.categories = categories;
        this.selectedCategory = selectedCategory;
        this.textAppearance = captionTextAppearance;
    }
    
    public String getSelectedCategory() {
        return selectedCategory;
    }
    
    public String getCategory(int position) {
        return categories.get(position);
    }
    
    public void setSelectedCategory(String categoryName) {
        this.selectedCategory = categoryName;
    }
    
    public int indexOfCategory(String categoryName) {
        // Returns -1 when the name is absent.
        return categories.indexOf(categoryName);
    }
    
    @Override
    public int getCount() {
        return categories.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no row carries an
        // indicator left over from another position.
        View returnedView = LayoutInflater.from(context).inflate(LayoutIds.category_list_element, parent, false);
        
        String category = categories.get(position);
        TextView categoryView = (TextView) returnedView.findViewById(ViewIdResources.categoryName);
        categoryView.setTextAppearance(context, textAppearance);
        // Trimming affects only the shown text; selection compares the untrimmed string, so " A"
        // and "A" are separate entries.
        categoryView.setText(category!=null ? category.trim() : null);
        
        if (category.equals(selectedCategory)) {
            returnedView.findViewById(ViewIdResources.categorySelectionIndicator).setVisibility(View.VISIBLE);
        }
        return returnedView;
    }
}
