/*
 * Hosts the image pager for a top-collection picture and picks the fragment from the screen name
 * stored in AppPrefs. SquareImagePrev shows TSImagePagerFragment, PortraitImagePrev shows
 * TPImagePagerFragment, and any other value leaves the container empty. Back from either pager
 * closes this screen and reopens TopCollectionActivity after resetting the preference to Portrait,
 * so that screen shows its portrait grid.
 */
package com.caldalin.picsedit.TopCollection.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.TopCollection.pagerFragment.TPImagePagerFragment;
import com.caldalin.picsedit.TopCollection.pagerFragment.TSImagePagerFragment;
import com.caldalin.picsedit.Utils.AppPrefs;

public class TopCollctionPagerActivity extends LocalBaseActivity {
    /**
     * Static handle set on each onCreate to the latest instance; onBackPressed finishes the screen
     * through it.
     */
    public static AppCompatActivity activity;
    AppPrefs appPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = TopCollctionPagerActivity.this;
        appPrefs = new AppPrefs(activity);
        if (appPrefs.getFragment().equals("SquareImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = new TSImagePagerFragment();
            // The transaction goes on the back stack, so the default back action would pop it and
            // leave the container empty; onBackPressed handles that case itself.
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        }
        else if (appPrefs.getFragment().equals("PortraitImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = new TPImagePagerFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // Only the two pager fragments take the custom path; anything else in the container gets
        // the default back handling.
        if (fragment instanceof TPImagePagerFragment || fragment instanceof TSImagePagerFragment ) {
            activity.finish();
            startActivity(new Intent(this, TopCollectionActivity.class));
            // Written in the same call as startActivity, before the new activity's onCreate reads
            // it, so that screen maps Portrait to TopCollectionFragmentP.
            appPrefs.setFragment("Portrait");
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            super.onBackPressed();
        }
    }
}
