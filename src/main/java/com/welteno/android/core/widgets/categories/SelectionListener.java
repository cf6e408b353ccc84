package com.welteno.android.core.widgets.categories;

import com.welteno.android.core.data.Queryable;

/**
 * all is true when the chosen row stands for a whole parent level rather than a single category.
 */
public interface SelectionListener
{

	/** This method is called when user selects item.
	 * @param node selected item
	 */
	void onSelected(Queryable node, boolean all);

}
