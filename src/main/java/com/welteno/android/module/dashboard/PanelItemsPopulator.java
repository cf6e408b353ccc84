package com.welteno.android.module.dashboard;

import android.widget.LinearLayout;

import com.welteno.android.core.data.Identifiable;

import java.util.Collection;

/**
 * Distributes the loaded items over the rows of the loader's container.
 *
 */
class PanelItemsPopulator implements Runnable
{
   final SectionLoader loader;

   final boolean isReset;

   final Collection items;

   private int nextChild;

   PanelItemsPopulator(SectionLoader loader, boolean isReset, Collection items)
   {
      this.loader = loader;
      this.isReset = isReset;
      this.items = items;

      // A reset replaces loadedCount with this batch's size; otherwise the size is added to it.
      if (this.isReset)
      {
         nextChild = 0;
         this.loader.loadedCount.set(this.items.size());
      }
      else
      {
         this.loader.loadedCount.getAndAdd(this.items.size());
      }
   }

   @Override
   public void run()
   {
      // On a reset every row is emptied before binding, so only this batch is shown afterwards.
      final int childCount = loader.container.getChildCount();
      for (int i = 0; isReset && i < childCount; i++)
      {
         ((LinearLayout) loader.container.getChildAt(i)).removeAllViews();
      }

      final int len = loader.container.getChildCount();
      for (final Object item : items)
      {
         final Identifiable identifiable = (Identifiable) item;
         // Round-robin over the rows. Example: 5 items and 2 rows fill rows 0,1,0,1,0. Non-empty
         // items need at least one row, or the modulo throws.
         final LinearLayout entry = (LinearLayout) loader.container.getChildAt((nextChild++) % len);

         loader.bindItem(entry, identifiable);
      }
   }
}
