/*
 * Robolectric tests of the top collection: home's top-wallpaper tile opens a grid sized from
 * CommonUtilities.arrayListTopCollection. A tapped picture opens the pager, and the pager
 * downloads, sets a wallpaper and shares through NameArtStoreTest's helpers. Every test starts a
 * new process, so the list and prefs come only from that run's start. Portrait and square are
 * switched by menu items, each finishing the current screen and starting the other, and the checks
 * show the pager keeping its position across the switch.
 */
package com.caldalin.picsedit;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.caldalin.picsedit.TopCollection.activities.TopCollctionPagerActivity;
import com.caldalin.picsedit.TopCollection.activities.TopCollectionActivity;
import com.caldalin.picsedit.TopCollection.fragment.TopCollectionFragmentS;
import com.caldalin.picsedit.TopCollection.pagerFragment.TPImagePagerFragment;
import com.caldalin.picsedit.TopCollection.pagerFragment.TSImagePagerFragment;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.bean.TopCollectionBeen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopCollectionTest {

    private static TopCollectionActivity openTopCollection(boolean online) throws Exception {
        AppTestSupport.newProcess();
        MainActivity home = AppTestSupport.startToHome(online);
        if (online) {
            // Online, the top collection list fills after home is shown, so the tile is pressed
            // only once it is non-empty. Offline it stays empty, which the last test relies on.
            AppTestSupport.waitFor(() -> !CommonUtilities.arrayListTopCollection.isEmpty());
        }
        home.findViewById(R.id.menu_TopWallpaper).performClick();
        return AppTestSupport.launch(AppTestSupport.nextStarted());
    }

    /** Taps the grid's picture at that position; returns the pager it opens (only once). */
    private static TopCollctionPagerActivity openPicture(TopCollectionActivity grid, int position) throws Exception {
        NameArtStoreTest.loadedTile(grid.findViewById(R.id.RecyclerLiveWallpaper), position).performClick();
        assertTrue(grid.isFinishing());
        // The tap stores the item's alpha value as the tab name.
        assertEquals(CommonUtilities.arrayListTopCollection.get(position).getAlpha(), new AppPrefs(grid).getTabName());
        TopCollctionPagerActivity pager = AppTestSupport.launch(AppTestSupport.nextStarted());
        // The tap must start exactly one activity.
        assertNull(AppTestSupport.nextStarted());
        return pager;
    }

    private static File saved(int position, String variant) {
        TopCollectionBeen item = CommonUtilities.arrayListTopCollection.get(position);
        // The file name is the item's alpha in lower case plus the variant, e.g. alpha "B" with
        // "p.jpg" gives "bp.jpg" under category, font and theme folders.
        return AppTestSupport.appFile(item.getCategoryName() + "/" + item.getFontsName() + "/" + item.getThemeName() + "/"
                + item.getAlpha().toLowerCase() + variant);
    }

    @Test
    public void portraitGridAndPagerDownloadWallpaperAndShare() throws Exception {
        TopCollectionActivity grid = openTopCollection(true);
        RecyclerView list = grid.findViewById(R.id.RecyclerLiveWallpaper);
        assertEquals(CommonUtilities.arrayListTopCollection.size(), list.getAdapter().getItemCount());
        TopCollctionPagerActivity pictures = openPicture(grid, 1);
        assertTrue(pictures.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof TPImagePagerFragment);
        ViewPager pager = pictures.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        // The pager opened on item 1; after the move to 2 and back, the wait is for item 1's
        // picture.
        AppTestSupport.waitFor(() -> ((ImageView) NameArtStoreTest.shownPage(pictures).findViewById(R.id.PagerItem)).getDrawable() != null);

        NameArtStoreTest.failedDownload(pictures, saved(1, "p.jpg"));
        NameArtStoreTest.download(NameArtStoreTest.shownPage(pictures));
        AppTestSupport.waitFor(() -> saved(1, "p.jpg").length() > 0);
        NameArtStoreTest.shownPage(pictures).findViewById(R.id.FL_Exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesexit).performClick();
        // The wallpaper is awaited rather than asserted at once because setting it does not finish
        // within the click.
        AppTestSupport.waitFor(() -> WallpaperShadow.wallpaper() != null);
        NameArtStoreTest.share(pictures, () -> shadowOf(pictures).clickMenuItem(R.id.action_share));

        // Back from the pager starts the grid again, still holding the whole list.
        pictures.onBackPressed();
        TopCollectionActivity back = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertEquals(CommonUtilities.arrayListTopCollection.size(),
                ((RecyclerView) back.findViewById(R.id.RecyclerLiveWallpaper)).getAdapter().getItemCount());
    }

    @Test
    public void squareGridThenSquarePagerDownloadAndShare() throws Exception {
        TopCollectionActivity grid = openTopCollection(true);
        shadowOf(grid).clickMenuItem(R.id.action_square);
        assertTrue(grid.isFinishing());
        grid = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertTrue(grid.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof TopCollectionFragmentS);
        // A tap in the square grid still opens the portrait pager fragment. Its square item then
        // switches to TSImagePagerFragment on item 2, and the portrait item goes back while
        // keeping item 2.
        TopCollctionPagerActivity portrait = openPicture(grid, 2);
        assertTrue(portrait.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof TPImagePagerFragment);
        shadowOf(portrait).clickMenuItem(R.id.action_square);
        assertTrue(portrait.isFinishing());
        TopCollctionPagerActivity pictures = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertTrue(pictures.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof TSImagePagerFragment);
        assertEquals(2, ((ViewPager) pictures.findViewById(R.id.viewPager)).getCurrentItem());
        AppTestSupport.waitFor(() -> ((ImageView) NameArtStoreTest.shownPage(pictures).findViewById(R.id.PagerItem)).getDrawable() != null);

        NameArtStoreTest.failedDownload(pictures, saved(2, "s.jpg"));
        NameArtStoreTest.download(NameArtStoreTest.shownPage(pictures));
        AppTestSupport.waitFor(() -> saved(2, "s.jpg").length() > 0);
        // In the square pager the page's FL_Exit button shares.
        NameArtStoreTest.share(pictures, () -> NameArtStoreTest.shownPage(pictures).findViewById(R.id.FL_Exit).performClick());

        shadowOf(pictures).clickMenuItem(R.id.action_portrait);
        portrait = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertTrue(portrait.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof TPImagePagerFragment);
        assertEquals(2, ((ViewPager) portrait.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void offlineStartShowsAnEmptyGrid() throws Exception {
        TopCollectionActivity grid = openTopCollection(false);
        RecyclerView list = grid.findViewById(R.id.RecyclerLiveWallpaper);
        // Offline, the grid still gets an adapter, but it holds zero items.
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
