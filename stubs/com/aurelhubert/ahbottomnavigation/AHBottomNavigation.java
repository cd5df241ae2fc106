/* Stand-in for AHBottomNavigation's AHBottomNavigation: only the members this app calls, written from its callers. */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs, each an icon over a title. The current tab is drawn in the accent
 * colour and the others in grey; tab 0 is current at start.
 */
public class AHBottomNavigation extends LinearLayout {
    private static final int ACCENT_COLOR = 0xFF3F51B5;
    private static final int INACTIVE_COLOR = 0xFF757575;

    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        /** Returns true to make the tab the current one. */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private OnTabSelectedListener tabSelectedListener;
    private boolean behaviorTranslationEnabled = true;
    private int currentItem = 0;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** false hides every title (ALWAYS_HIDE); true shows them all (ALWAYS_SHOW). */
    public void setTitleVisible(boolean visible) {
        setTitleState(visible ? TitleState.ALWAYS_SHOW : TitleState.ALWAYS_HIDE);
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState == null ? TitleState.SHOW_WHEN_ACTIVE : titleState;
        refresh();
    }

    /** Kept for the caller; this stand-in never hides itself on scroll either way. */
    public void setBehaviorTranslationEnabled(boolean enabled) {
        this.behaviorTranslationEnabled = enabled;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /** Adds one tab per item. */
    public void addItems(List<AHBottomNavigationItem> newItems) {
        for (AHBottomNavigationItem item : newItems) addTab(item);
        refresh();
    }

    /** The item of the tab at position. */
    public AHBottomNavigationItem getItem(int position) {
        // A position outside the tabs throws IndexOutOfBoundsException in this stub, while the
        // library's getItem logs a warning and returns null.
        return items.get(position);
    }

    private void addTab(AHBottomNavigationItem item) {
        final int position = items.size();
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setClickable(true);
        tab.setContentDescription(item.getTitle(context));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(position);
            }
        });

        ImageView icon = new ImageView(context);
        Drawable drawable = item.drawable();
        icon.setImageDrawable(drawable);
        int iconSize = (int) (24 * density);
        tab.addView(icon, new LayoutParams(iconSize, iconSize));

        TextView title = new TextView(context);
        title.setText(item.getTitle(context));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (2 * density);
        tab.addView(title, titleParams);

        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        items.add(item);
        icons.add(icon);
        titles.add(title);
    }

    private void onTabClicked(int position) {
        boolean wasSelected = position == currentItem;
        boolean accept = tabSelectedListener == null
                || tabSelectedListener.onTabSelected(position, wasSelected);
        if (accept) {
            currentItem = position;
            refresh();
        }
    }

    /** Colours the tabs and shows the titles for the current tab and title state. */
    private void refresh() {
        for (int i = 0; i < items.size(); i++) {
            boolean current = i == currentItem;
            int color = current ? ACCENT_COLOR : INACTIVE_COLOR;
            icons.get(i).setImageTintList(ColorStateList.valueOf(color));
            TextView title = titles.get(i);
            title.setTextColor(color);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && current);
            title.setVisibility(showTitle ? VISIBLE : GONE);
        }
    }
}
