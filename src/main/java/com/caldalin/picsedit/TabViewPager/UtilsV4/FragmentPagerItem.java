package com.caldalin.picsedit.TabViewPager.UtilsV4;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** One page of a FragmentPagerItemAdapter: its title, and the fragment class with its arguments. */
public class FragmentPagerItem {
    final CharSequence title;
    final Class<? extends Fragment> clazz;
    final Bundle args;

    private FragmentPagerItem(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        this.title = title;
        this.clazz = clazz;
        this.args = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, clazz, args);
    }
}
