/*
 * setViewPager reads the adapter once and builds one TextView tab per page inside a single
 * horizontal strip. A tap on a tab sets the pager's page. The pager's page-change callback calls
 * select, which recolours the tabs and scrolls to centre the chosen one. The pager must already
 * have its adapter, because the tab count and titles are taken from it at that moment.
 */
package com.caldalin.picsedit.TabViewPager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A scrolling strip with one tab per page title of a ViewPager, kept in step with the pager. */
public class SmartTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child; tabs are added in page order, so child index equals page
     * position.
     */
    private final LinearLayout tabStrip;
    private ViewPager viewPager;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Old tabs are removed so that another call rebuilds the strip for the new pager.
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 16 dp in pixels: at density 2.0 this gives 32 px on the sides and 16 px above and below.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener needs its own copy of the index, since the loop variable
            // changes.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // onPageSelected only fires on later changes, so the starting page is marked here.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            // Only the tab at position is selected and white; a position outside the strip leaves
            // every tab light grey.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // Centres the tab: left 400, width 100 and a 300-wide view give 400 - (300 - 100) / 2
            // = 300. The scroll view clamps values outside its range.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
