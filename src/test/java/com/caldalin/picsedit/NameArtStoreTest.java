/*
 * Robolectric tests that walk the name-art store from the home tile through a category's letter
 * tabs, one letter's picture grid and the picture pager, then download, set a wallpaper and share.
 * The static helpers are also used by TopCollectionTest: openCategory returns the letters screen,
 * grid finds the shown letter page's list, loadedTile waits for a row's picture, and shownPage
 * picks the pager page in view. Download paths come from the item at a position in
 * CommonUtilities.arrayListURL, so saved is only meaningful once the flow has filled that list.
 * failedDownload points serving at AppTestSupport.droppingServer() and sets it back with
 * serveFrom(null) before returning.
 */
package com.caldalin.picsedit;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldalin.picsedit.OurStore.activities.Main2Activity;
import com.caldalin.picsedit.OurStore.activities.MainPagerActivity;
import com.caldalin.picsedit.OurStore.fragment.PImagePagerFragment;
import com.caldalin.picsedit.OurStore.fragment.SImagePagerFragment;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.bean.CommonBeen;
import com.caldalin.picsedit.Utils.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NameArtStoreTest {

    /**
     * Scrolls first so the list binds a holder for the position, then lets the layout work run.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and that would
     * throw here.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestSupport.runFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The picture of the list's row, once loaded (the rows rebind when the delayed ad request answers). */
    static ImageView loadedTile(RecyclerView list, int position) {
        // Runs past the delayed ad request before polling, so the picture checked is the one bound
        // after the rebind. The row is looked up again on each poll and on return because a rebind
        // may give the position a different view.
        AppTestSupport.runFor(1500);
        AppTestSupport.waitFor(() -> ((ImageView) row(list, position).findViewById(R.id.OurStoreImage)).getDrawable() != null);
        return row(list, position).findViewById(R.id.OurStoreImage);
    }

    /** Home tile, then the category of that name; returns the letter tabs screen. */
    static Main2Activity openCategory(MainActivity home, String category) throws Exception {
        // Opens the category list, which must hold exactly two rows. A row is matched by the text
        // of its imgDownload view.
        home.findViewById(R.id.menu_photoFrame).performClick();
        AppTestSupport.runFor(500);
        RecyclerView categories = home.findViewById(R.id.RecyclerLiveWallpaper);
        assertEquals(2, categories.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = row(categories, i);
            if (category.equals(((TextView) row.findViewById(R.id.imgDownload)).getText().toString())) {
                ImageView preview = row.findViewById(R.id.OurStoreImage);
                // The preview is clicked only once its image has loaded. If no row's text matches,
                // nothing is clicked and the AppPrefs check below fails.
                AppTestSupport.waitFor(() -> preview.getDrawable() != null);
                preview.performClick();
            }
        }
        // The click stores the category name in AppPrefs before the letters screen is started;
        // that screen is then launched from the next started intent.
        assertEquals(category, new AppPrefs(home).getCategoryName());
        return AppTestSupport.launch(AppTestSupport.nextStarted());
    }

    /** The grid of the letter tab shown: the letter pages are the tab screen's own children. */
    static RecyclerView grid(Main2Activity letters) {
        // The pager's adapter gives titles but not fragments, so the current page's title is
        // matched against each child fragment's "Title" argument. Pages without arguments are
        // skipped.
        ViewPager pager = letters.findViewById(R.id.viewpager);
        String title = pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
        Fragment tabs = letters.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page.getArguments() != null && title.equals(page.getArguments().getString("Title"))) {
                return page.getView().findViewById(R.id.RecyclerLiveWallpaper);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The page that the picture pager shows. */
    static View shownPage(android.app.Activity pictures) {
        AppTestSupport.runFor(300);
        ViewPager pager = pictures.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager keeps neighbouring pages as children too, so the shown page is the child
            // whose left edge equals the scroll offset. For example, with 1080-pixel pages and no
            // margin, item 3 gives scrollX 3240 and the child at left 3240 is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    static File saved(String category, int pipId, String picture) {
        // The path is category, then the font and theme names of the item at pipId, then the file
        // name, e.g. "Love Art/<font>/<theme>/cp.jpg".
        CommonBeen item = CommonUtilities.arrayListURL.get(pipId);
        return AppTestSupport.appFile(category + "/" + item.getFontsName() + "/" + item.getThemeName() + "/" + picture);
    }

    /** Download from the shown page: the dialog's button is enabled once the ads report no fill. */
    static void download(View page) {
        page.findViewById(R.id.FL_Donload).performClick();
        // The latest dialog is read right after the click, so it is the one the download icon
        // opened. The button is fetched before time runs, and checked again once the ads have had
        // time to answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.btnDownload);
        AppTestSupport.runFor(100);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** Share: the picture is fetched off the main thread, so the click returns before the chooser opens. */
    /** A download from the shown page that breaks off leaves no file, so it can be tried again. */
    static void failedDownload(android.app.Activity pictures, File file) throws Exception {
        // The wait for the dialog to close ends the attempt before the file check. The caller gets
        // normal serving back afterwards.
        AppTestSupport.serveFrom(AppTestSupport.droppingServer());
        download(shownPage(pictures));
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(file.exists());
        AppTestSupport.serveFrom(null);
    }

    /**
     * Runs the click and requires that nothing starts at once. It then polls for the chooser and
     * returns the share intent the chooser wraps, whose stream URI must name a non-empty local
     * file.
     */
    static Intent share(android.app.Activity screen, Runnable click) {
        click.run();
        assertNull(AppTestSupport.nextStarted());
        // The one-element array lets the lambda keep the intent it polled, because a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        AppTestSupport.waitFor(() -> (started[0] = AppTestSupport.nextStarted()) != null);
        Intent chooser = started[0];
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
        return share;
    }

    @Test
    public void portraitLetterGridPagerDownloadWallpaperAndShare() throws Exception {
        // Portrait flow in "Love Art": letter C at tab index 2, tile 3, one failed and one good
        // download, a wallpaper, a share, then a switch to the square pager.
        MainActivity home = AppTestSupport.startToHome(true);
        Main2Activity letters = openCategory(home, "Love Art");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) letters.findViewById(R.id.viewpagertab)).getChildAt(0);
        // The tab strip's first child holds 26 tabs, starting at "A".
        assertEquals(26, tabs.getChildCount());
        assertEquals("A", ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(2).performClick();
        AppTestSupport.runFor(500);
        assertEquals(2, ((ViewPager) letters.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView grid = grid(letters);
        assertEquals(20, grid.getAdapter().getItemCount());
        // A far letter drops this page's view, and coming back builds it again with the same tiles.
        ViewPager letterPager = letters.findViewById(R.id.viewpager);
        letterPager.setCurrentItem(9, false);
        AppTestSupport.runFor(500);
        letterPager.setCurrentItem(2, false);
        AppTestSupport.runFor(500);
        grid = grid(letters);
        assertEquals(20, grid.getAdapter().getItemCount());
        // Tapping the fourth tile finishes the letters screen and stores pip id "3" and tab "C"
        // for the pager to read.
        loadedTile(grid, 3).performClick();
        assertTrue(letters.isFinishing());
        AppPrefs prefs = new AppPrefs(letters);
        assertEquals("3", prefs.getPipId());
        assertEquals("C", prefs.getTabName());

        MainPagerActivity pictures = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertTrue(pictures.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PImagePagerFragment);
        ViewPager pager = pictures.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        // After the move to page 4 the pager is put back on page 3, where it opened, before the
        // image wait, because shownPage reads whichever page the scroll shows.
        pager.setCurrentItem(4);
        pager.setCurrentItem(3);
        AppTestSupport.waitFor(() -> ((ImageView) shownPage(pictures).findViewById(R.id.PagerItem)).getDrawable() != null);
        AppTestSupport.runFor(1000);
        assertEquals(View.GONE, shownPage(pictures).findViewById(R.id.circular_progress_bar).getVisibility());

        // The first download breaks off and leaves no file. Then a wallpaper attempt runs while
        // serving still fails: it sets no wallpaper and leaves no cp.jpg.
        failedDownload(pictures, saved("Love Art", 3, "cp.jpg"));
        AppTestSupport.serveFrom(AppTestSupport.droppingServer());
        shownPage(pictures).findViewById(R.id.FL_Exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesexit).performClick();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(WallpaperShadow.wallpaper());
        assertFalse(saved("Love Art", 3, "cp.jpg").exists());
        AppTestSupport.serveFrom(null);
        // With serving restored the download writes cp.jpg, and the next yes-exit click does set a
        // wallpaper.
        download(shownPage(pictures));
        AppTestSupport.waitFor(() -> saved("Love Art", 3, "cp.jpg").length() > 0);

        shownPage(pictures).findViewById(R.id.FL_Exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesexit).performClick();
        assertNotNull(WallpaperShadow.wallpaper());

        share(pictures, () -> shadowOf(pictures).clickMenuItem(R.id.action_share));

        // The square menu item finishes this pager and starts one holding the square fragment.
        // Back from there starts Main2Activity again.
        shadowOf(pictures).clickMenuItem(R.id.action_square);
        assertTrue(pictures.isFinishing());
        MainPagerActivity square = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertTrue(square.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof SImagePagerFragment);
        square.onBackPressed();
        AppTestSupport.assertStarted(Main2Activity.class);
    }

    @Test
    public void squareGridPagerDownloadWallpaperAndShareInTheOtherCategory() throws Exception {
        // Square flow in "Royal": the letters screen is restarted in square mode, then letter B at
        // index 1 and its first tile are used. On this pager the page's FL_Exit button shares
        // instead of setting a wallpaper.
        MainActivity home = AppTestSupport.startToHome(true);
        Main2Activity letters = openCategory(home, "Royal");
        shadowOf(letters).clickMenuItem(R.id.action_square);
        assertTrue(letters.isFinishing());
        letters = AppTestSupport.launch(AppTestSupport.nextStarted());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) letters.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        AppTestSupport.runFor(500);
        ViewPager letterPager = letters.findViewById(R.id.viewpager);
        letterPager.setCurrentItem(9, false);
        AppTestSupport.runFor(500);
        letterPager.setCurrentItem(1, false);
        AppTestSupport.runFor(500);
        assertEquals(20, grid(letters).getAdapter().getItemCount());
        loadedTile(grid(letters), 0).performClick();
        MainPagerActivity pictures = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertTrue(pictures.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof SImagePagerFragment);
        ViewPager pager = pictures.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // img_left is shown on page 1 and hidden on page 0.
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.img_left).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.GONE, pictures.findViewById(R.id.img_left).getVisibility());

        failedDownload(pictures, saved("Royal", 0, "bs.jpg"));
        download(shownPage(pictures));
        AppTestSupport.waitFor(() -> saved("Royal", 0, "bs.jpg").length() > 0);
        View page = shownPage(pictures);
        share(pictures, () -> page.findViewById(R.id.FL_Exit).performClick());
        share(pictures, () -> shadowOf(pictures).clickMenuItem(R.id.action_share));

        shadowOf(pictures).clickMenuItem(R.id.action_portrait);
        MainPagerActivity portrait = AppTestSupport.launch(AppTestSupport.nextStarted());
        assertTrue(portrait.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PImagePagerFragment);
    }

    @Test
    public void aPictureTheServerLacksLeavesItsPageEmpty() throws Exception {
        // Deletes the server's "ap.jpg" for the first item before the tap, so the pager's load
        // fails. The progress bar must still hide while the picture stays empty. The finally block
        // writes the bytes back so that later tests see the full catalogue.
        MainActivity home = AppTestSupport.startToHome(true);
        Main2Activity letters = openCategory(home, "Love Art");
        AppTestSupport.runFor(500);
        ImageView tile = loadedTile(grid(letters), 0);
        CommonBeen item = CommonUtilities.arrayListURL.get(0);
        Path missing = AppTestSupport.server().root().resolve("Fonts/Love Art/" + item.getFontsName() + "/" + item.getThemeName() + "/ap.jpg");
        byte[] picture = Files.readAllBytes(missing);
        Files.delete(missing);
        try {
            tile.performClick();
            MainPagerActivity pictures = AppTestSupport.launch(AppTestSupport.nextStarted());
            AppTestSupport.waitFor(() -> shownPage(pictures).findViewById(R.id.circular_progress_bar).getVisibility() == View.GONE);
            assertNull(((ImageView) shownPage(pictures).findViewById(R.id.PagerItem)).getDrawable());
        } finally {
            Files.write(missing, picture);
        }
    }
}
