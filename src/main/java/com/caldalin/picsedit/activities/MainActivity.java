/*
 * Runs the app's main screen: it sets up a toolbar with a navigation drawer, starts two background
 * services and puts a MainFragment in the R.id.MainContainer container. Drawer selections either
 * swap the fragment in that container, open another activity or call CommonUtilities helpers, and
 * the home, privacy and my-work items wait for the interstitial ad callback before acting. Back
 * presses close the drawer first; on the main fragment they then choose between a rating dialog,
 * the settings screen or exiting, based on a stored counter and on whether the database returns
 * app rows. The static fields are assigned in onCreate, so onBackPressed depends on onCreate
 * having run.
 */
package com.caldalin.picsedit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.caldalin.picsedit.AppDataBeans;
import com.caldalin.picsedit.DatabaseAdapter1;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.exit.SettingActivity;
import com.caldalin.picsedit.exit.services.Common;
import com.caldalin.picsedit.fragment.FontsStoreFragment;
import com.caldalin.picsedit.fragment.MainFragment;
import com.caldalin.picsedit.fragment.PrivacyPolicyFragment;
import com.caldalin.picsedit.services.CategoryFaviconService;
import com.caldalin.picsedit.services.FonsUnZipService;

import java.util.ArrayList;

public class MainActivity extends LocalBaseActivity
                                            implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public static reference to the most recently created instance, assigned in onCreate so other
     * classes can reach it without being handed one.
     */
    public static AppCompatActivity activity;
    /**
     * Created in onCreate and read by onBackPressed for the rating-dialog counter.
     */
    static AppPrefs appPrefs;
    /**
     * Refilled from the database on each back press from the main fragment and on each nav_OurApp
     * tap; only its size is used to pick a branch.
     */
    ArrayList<AppDataBeans> appDataBeansArrayList;
    float finalratings = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, and the drawer toggle below is bound to the same
        // toolbar.
        setSupportActionBar(toolbar);
        activity = this;

        appPrefs = new AppPrefs(this);



        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Both services are started on every onCreate, including when the activity is recreated.
        Intent intent = new Intent(this, FonsUnZipService.class);
        startService(intent);
        startService(new Intent(this, CategoryFaviconService.class));

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        MainFragment mainFragment = new MainFragment();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Replace keeps a single fragment in the container, and this first transaction is not on
        // the back stack, so back on the main fragment reaches the custom handling in
        // onBackPressed rather than popping.
        transaction.replace(R.id.MainContainer, mainFragment).commit();

        navigationView.getMenu();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        getSupportFragmentManager();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes priority: that back press only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentById instanceof MainFragment) {


            // A counter of 10 or less, for example 3, shows the rating dialog and the activity
            // finishes only through the remind-later callback; 11 or more goes to the database
            // check.
            if (appPrefs.getisRatingDialog() <= 10){
                showRatingDialog(this, false, new OnRateListner() {


                    @Override
                    public void onReminderLater() {
                        MainActivity.this.finish();
                    }
                });

            }
            else {

                // Any stored app rows send the user to SettingActivity before exiting; with none,
                // the activity finishes and the shared Common lists are cleared.
                DatabaseAdapter1 db = new DatabaseAdapter1(this);
                appDataBeansArrayList = new ArrayList<>();
                appDataBeansArrayList.addAll(db.getAppdata());
                if (appDataBeansArrayList.size() != 0){
                    startActivity(new Intent(this, SettingActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                else {
                    finish();
                    // finish() only schedules teardown, so these clears still run after it.
                    Common.commonAllAppsArrayList.clear();
                    Common.allAppsArrayList.clear();
                    Common.withoutBannersArrayList.clear();
                    Common.withBannersArrayList.clear();
                }
            }
        } else if (fragmentById instanceof FontsStoreFragment) {
            // In the fonts store, default back handling happens only when DCounter is 0; otherwise
            // the press is consumed with no action.
            if (FontsStoreFragment.DCounter == 0) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Final so the anonymous ad listeners below can use it.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (id == R.id.nav_home) {

            displayInterstitialAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    MainFragment mainFragment = new MainFragment();
                    // Added to the back stack, so back from the new fragment pops to the previous
                    // one through the default handling.
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();

                }
            });

        }  else if (id == R.id.nav_Privacy) {
            displayInterstitialAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    PrivacyPolicyFragment privacyFragment = new PrivacyPolicyFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, privacyFragment).addToBackStack(null).commit();

                }
            });

        } else if (id == R.id.nav_MyWork) {
            displayInterstitialAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    // Finishing before starting GalleryView removes this activity from the stack,
                    // so back from the gallery does not return here.
                    MainActivity.this.finish();
                    Intent intent = new Intent(MainActivity.this, GalleryView.class);
                    MainActivity.this.startActivity(intent);

                    MainActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }
            });

        } else if (id == R.id.nav_OurApp) {
            // Same check as the back path: stored app rows open SettingActivity and finish,
            // otherwise the more-apps helper runs.
            DatabaseAdapter1 db = new DatabaseAdapter1(this);
            appDataBeansArrayList = new ArrayList<>();
            appDataBeansArrayList.addAll(db.getAppdata());
            if (appDataBeansArrayList.size() != 0){
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            }
            else {
                CommonUtilities.moreApps(this);
            }

        } else if (id == R.id.nav_MoreApp) {
            CommonUtilities.moreApps(this);

        } else if (id == R.id.nav_RateUs) {
            CommonUtilities.ratingDialog(this);
        }

        // The drawer closes for every item, even before any ad callback fires, and returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
