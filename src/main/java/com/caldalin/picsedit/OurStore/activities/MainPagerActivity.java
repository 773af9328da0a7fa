/*
 * Hosts the full-size image pager chosen by the fragment key in AppPrefs. "SquareImagePrev"
 * selects the square pager and "PortraitImagePrev" the portrait one. Pressing back on either pager
 * reopens Main2Activity and resets the key to "Portrait", so the grid comes back in portrait
 * layout whichever pager was showing.
 */
package com.caldalin.picsedit.OurStore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.OurStore.fragment.PImagePagerFragment;
import com.caldalin.picsedit.OurStore.fragment.SImagePagerFragment;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;

public class MainPagerActivity extends LocalBaseActivity {

    public static AppCompatActivity activity;
    AppPrefs appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = MainPagerActivity.this;
        appPrefs = new AppPrefs(activity);
        // Any other key leaves MainContainer empty.
        if (appPrefs.getFragment().equals("SquareImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            SImagePagerFragment fragment = new SImagePagerFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        } else if (appPrefs.getFragment().equals("PortraitImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PImagePagerFragment fragment = new PImagePagerFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (f instanceof PImagePagerFragment || f instanceof SImagePagerFragment) {
            // activity was set to this instance in onCreate, so this closes the pager screen
            // itself.
            activity.finish();
            startActivity(new Intent(MainPagerActivity.this, Main2Activity.class));
            // Main2Activity's onCreate runs only after this method returns, so it reads "Portrait"
            // when it picks its fragment.
            appPrefs.setFragment("Portrait");
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            super.onBackPressed();
        }
    }
}
