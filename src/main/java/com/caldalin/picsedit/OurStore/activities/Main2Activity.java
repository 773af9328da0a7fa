/*
 * Builds the shuffled tile list for the category saved in AppPrefs and shows it in a portrait or
 * square tab fragment. Every label row from the local database is paired with every entry of
 * CommonUtilities.arrayListThemeName. The pairs go into the static CommonUtilities.arrayListURL,
 * which the grid fragments read. The fragment key in AppPrefs then picks which fragment fills
 * MainContainer. Pressing back while either fragment is on top closes the activity.
 */
package com.caldalin.picsedit.OurStore.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.OurStore.fragment.PortraitPagerTabFragment;
import com.caldalin.picsedit.OurStore.fragment.SquarePagerTabFragment;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.bean.CommonBeen;
import com.caldalin.picsedit.bean.NameArtBeen;

import java.util.ArrayList;
import java.util.Collections;

public class Main2Activity extends LocalBaseActivity {

    /**
     * Static handle to the current instance, overwritten by every onCreate.
     */
    public static AppCompatActivity activity;
    AppPrefs appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = Main2Activity.this;
        appPrefs = new AppPrefs(activity);

        DatabaseAdapter databaseAdapter = new DatabaseAdapter(Main2Activity.this);
        ArrayList<NameArtBeen> arrayListLable = new ArrayList<>();
        // An empty result for the category leaves the tile list empty.
        arrayListLable.addAll(databaseAdapter.getAllThemeByCategoryName(appPrefs.getCategoryName()));

        // A new list replaces the old one, so tiles from an earlier category are dropped. With 3
        // labels and 4 themes the nested loops add 12 entries, label by label, before the shuffle.
        CommonUtilities.arrayListURL = new ArrayList<>();
        for (int i = 0; i < arrayListLable.size(); i++) {
            for (int j = 0; j < CommonUtilities.arrayListThemeName.size(); j++) {
                String lableName = arrayListLable.get(i).getFonts();
                String ThemeName = CommonUtilities.arrayListThemeName.get(j);
                CommonUtilities.arrayListURL.add(new CommonBeen(lableName.trim(),
                        ThemeName));
            }
        }
        Log.e("Size : ", "" + CommonUtilities.arrayListURL.size());
        // The order changes each time this activity is created.
        Collections.shuffle(CommonUtilities.arrayListURL);
        // Only "Portrait" and "Square" attach a fragment; any other key leaves the container
        // empty.
        if (appPrefs.getFragment().equals("Portrait")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PortraitPagerTabFragment fragment = new PortraitPagerTabFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        } else if (appPrefs.getFragment().equals("Square")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            SquarePagerTabFragment fragment = new SquarePagerTabFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // Popping the back stack here would leave an empty container, so the activity finishes
        // instead.
        if (f instanceof PortraitPagerTabFragment || f instanceof SquarePagerTabFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
