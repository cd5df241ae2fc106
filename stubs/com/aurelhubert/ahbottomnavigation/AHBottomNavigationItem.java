/* Stand-in for AHBottomNavigation's AHBottomNavigationItem: only the members this app calls, written from its callers. */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One tab of an AHBottomNavigation: a title and an icon. */
public class AHBottomNavigationItem {
    private final String title;
    private final Drawable drawable;

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    /** The title. */
    public String getTitle(Context context) {
        return title;
    }

    Drawable drawable() {
        return drawable;
    }
}
