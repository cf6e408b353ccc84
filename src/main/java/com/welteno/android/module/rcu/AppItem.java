/*
 * Holds one app-grid entry: a name key plus the icon and label resource ids that AppGridAdapter
 * draws on a cell.
 */
package com.welteno.android.module.rcu;

public class AppItem {
    final AppGridAdapter owner;
    int iconRes;
    int labelRes;
    private String name;

    public AppItem(AppGridAdapter owner, String name, int iconRes, int labelRes) {
        this.owner = owner;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
