/*
 * Robolectric tests for the home screen: its tiles, the navigation drawer, and Back with its
 * rating prompt. startToHome is passed true in the tests where other apps are stored and false
 * where none are. That flag decides what Our Apps and the last Back open. shown idles before
 * reading the container so queued fragment changes are in place. select passes a drawer item
 * straight to onNavigationItemSelected.
 */
package com.caldalin.picsedit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.caldalin.picsedit.CreateName.activities.CreateNameActivity;
import com.caldalin.picsedit.TopCollection.activities.TopCollectionActivity;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.activities.GalleryView;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.exit.SettingActivity;
import com.caldalin.picsedit.fragment.FontsStoreFragment;
import com.caldalin.picsedit.fragment.MainFragment;
import com.caldalin.picsedit.fragment.NameArtStoreFragment;
import com.caldalin.picsedit.fragment.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Fragment shown(MainActivity home) {
        AppTestSupport.idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private static boolean select(MainActivity home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        return home.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainActivity home = AppTestSupport.startToHome(false);
        assertTrue(shown(home) instanceof MainFragment);

        home.findViewById(R.id.menu_HDWallpaper).performClick();
        assertTrue(shown(home) instanceof FontsStoreFragment);
        home.onBackPressed();
        assertTrue(shown(home) instanceof MainFragment);

        home.findViewById(R.id.menu_photoFrame).performClick();
        assertTrue(shown(home) instanceof NameArtStoreFragment);
        home.onBackPressed();

        // After Back, the Top tile is found in the home fragment's view. It stores "Portrait" as
        // the fragment and finishes home.
        shown(home).getView().findViewById(R.id.menu_TopWallpaper).performClick();
        AppTestSupport.assertStarted(TopCollectionActivity.class);
        assertEquals("Portrait", new AppPrefs(home).getFragment());
        assertTrue(home.isFinishing());

        // Home is relaunched from an intent because the previous instance is finishing.
        home = AppTestSupport.launch(new Intent(home, MainActivity.class));
        home.findViewById(R.id.menu_Gradient).performClick();
        AppTestSupport.assertStarted(CreateNameActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsWithTheStoredOtherApps() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);

        select(home, R.id.nav_Privacy);
        Fragment privacy = shown(home);
        assertTrue(privacy instanceof PrivacyPolicyFragment);
        WebView web = privacy.getView().findViewById(R.id.webView);
        // The privacy page loads a fixed address into its WebView.
        assertEquals("https://studio.example/privacy", shadowOf(web).getLastLoadedUrl());

        select(home, R.id.nav_home);
        assertTrue(shown(home) instanceof MainFragment);

        // More Apps and Rate Us both start intents whose data is a store page. Rate Us points at
        // the app's own listing by package name.
        select(home, R.id.nav_MoreApp);
        assertEquals(home.getString(R.string.store_page), AppTestSupport.nextStarted().getDataString());
        select(home, R.id.nav_RateUs);
        assertEquals("https://play.google.com/store/apps/details?id=com.caldalin.picsedit", AppTestSupport.nextStarted().getDataString());

        // With other apps stored, Our Apps finishes home and opens SettingActivity, which lists
        // two apps.
        select(home, R.id.nav_OurApp);
        Intent ourApps = AppTestSupport.nextStarted();
        assertTrue(home.isFinishing());
        SettingActivity list = AppTestSupport.launch(ourApps);
        RecyclerView apps = list.findViewById(R.id.MoreAppRecyclerView);
        assertEquals(2, apps.getAdapter().getItemCount());

        home = AppTestSupport.launch(new Intent(home, MainActivity.class));
        select(home, R.id.nav_MyWork);
        AppTestSupport.assertStarted(GalleryView.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void ourAppsWithoutStoredAppsOpensTheStorePage() throws Exception {
        MainActivity home = AppTestSupport.startToHome(false);
        // With no apps stored, Our Apps opens the store page, and home stays open.
        select(home, R.id.nav_OurApp);
        assertEquals(home.getString(R.string.store_page), AppTestSupport.nextStarted().getDataString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backOnHomeAsksForARatingElevenTimesThenShowsTheOtherApps() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);
        // Declining the first prompt finishes home. After a relaunch, prompts 2 to 11 are each
        // accepted; each opens the rating page and keeps home open.
        home.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertTrue(home.isFinishing());

        home = AppTestSupport.launch(new Intent(home, MainActivity.class));
        for (int shown = 2; shown <= 11; shown++) {
            home.onBackPressed();
            rating = ShadowAlertDialog.getLatestAlertDialog();
            rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
            assertEquals("https://play.google.com/store/apps/details?id=com.caldalin.picsedit", AppTestSupport.nextStarted().getDataString());
            assertFalse(home.isFinishing());
        }
        // reset clears the last alert, so the null check proves the twelfth Back shows no new
        // prompt and goes to the other apps instead.
        ShadowAlertDialog.reset();
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppTestSupport.assertStarted(SettingActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnHomeWithoutOtherAppsFinishesOnceRatingIsNoLongerAsked() throws Exception {
        MainActivity home = AppTestSupport.startToHome(false);
        // A stored rating count of 11 skips the prompt. With no other apps, Back starts nothing
        // and just finishes.
        new AppPrefs(home).setisRatingDialog(11);
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(AppTestSupport.nextStarted());
        assertTrue(home.isFinishing());
    }
}
