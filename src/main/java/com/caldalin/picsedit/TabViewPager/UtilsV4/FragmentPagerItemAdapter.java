/*
 * Adapts a FragmentPagerItems list to FragmentPagerAdapter. The count and titles come straight
 * from the list. Each page's fragment is built from its class name and arguments, in the list's
 * context.
 */
package com.caldalin.picsedit.TabViewPager.UtilsV4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Makes each page's fragment from its class, with its own arguments. */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPagerItem page = pages.get(position);
        // Fragment.instantiate creates the class through its no-argument constructor and sets
        // page.args as the fragment's arguments.
        return Fragment.instantiate(pages.context, page.clazz.getName(), page.args);
    }

    @Override
    public int getCount() {
        // Follows the list's size at call time, so items added later change the count.
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
