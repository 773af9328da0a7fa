/*
 * Hosts the top-collection grid and chooses the portrait or square fragment from the screen name
 * in AppPrefs. Values other than Portrait and Square add no fragment. The layout is switched by
 * writing a new value to the preference and restarting this activity; TopCollectionFragmentP does
 * this from its menu, and the pager activity does it on back. Back from either grid opens
 * MainActivity and closes this screen.
 */
package com.caldalin.picsedit.TopCollection.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.TopCollection.fragment.TopCollectionFragmentP;
import com.caldalin.picsedit.TopCollection.fragment.TopCollectionFragmentS;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.activities.MainActivity;

public class TopCollectionActivity extends LocalBaseActivity {

    /**
     * Static handle set on each onCreate, pointing at the latest instance.
     */
    public static AppCompatActivity activity;
    AppPrefs appPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = TopCollectionActivity.this;
        appPrefs = new AppPrefs(activity);
        if (appPrefs.getFragment().equals("Portrait")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = new TopCollectionFragmentP();
            // Added to the back stack, so the plain back action would pop it to an empty
            // container; onBackPressed catches that case.
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        }
        else if (appPrefs.getFragment().equals("Square")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = new TopCollectionFragmentS();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        }

    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (fragment instanceof TopCollectionFragmentP || fragment instanceof TopCollectionFragmentS ) {
            // MainActivity starts before this screen finishes, and the default transition is
            // replaced by the right_in/left_out slide.
            startActivity(new Intent(TopCollectionActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            super.onBackPressed();
        }
    }
}
