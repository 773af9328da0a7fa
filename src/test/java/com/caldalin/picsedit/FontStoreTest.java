/*
 * Robolectric tests for the home Font Store: downloading fonts, opening the store's editor
 * (SCreateNameActivity) from a row with a typed name, and Back from the store and from that
 * editor. Rows are found by font name rather than position. The download checks read the static
 * FontsStoreFragment.DCounter, which these tests expect to be 1 while a download is pending and 0
 * once it has ended or been dropped. Editor steps reuse the static helpers in CreateNameTest.
 */
package com.caldalin.picsedit;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldalin.picsedit.CreateSelected.activities.SCreateNameActivity;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.activities.FinalImageActivity;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.fragment.FontsStoreFragment;
import com.caldalin.picsedit.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FontStoreTest {

    /**
     * Scrolls to each position and runs for 100 so the row is bound before its view holder is
     * read. The name is taken from the imgDownload text view, and a font with no row fails the
     * test with an AssertionError.
     */
    static View row(RecyclerView list, String font) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTestSupport.runFor(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (font.equals(((TextView) row.findViewById(R.id.imgDownload)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + font);
    }

    /**
     * Back is pressed while the download dialog is up, and the store fragment must still be shown
     * afterwards. Once the counter is back at 0 and a further 1000 has run, the dialog is gone,
     * and am.txt and preview.jpg exist in the font's folder.
     */
    private static void download(MainActivity home, RecyclerView list, String font, int button) {
        row(list, font).findViewById(button).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.LL_Dialog).getVisibility());
        assertEquals(1, FontsStoreFragment.DCounter);
        home.onBackPressed();
        AppTestSupport.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FontsStoreFragment);
        AppTestSupport.runFor(2100);
        AppTestSupport.waitFor(() -> FontsStoreFragment.DCounter == 0);
        AppTestSupport.runFor(1000);
        assertEquals(View.GONE, home.findViewById(R.id.LL_Dialog).getVisibility());
        assertTrue(AppTestSupport.appFile("Fonts/" + font + "/am.txt").exists());
        assertTrue(AppTestSupport.appFile("Fonts/" + font + "/preview.jpg").exists());
    }

    /** Home tile Font Store; returns the store's list. */
    private static RecyclerView openStore(MainActivity home) {
        // The HDWallpaper tile opens the Font Store. The 500 run lets its list appear before the
        // list is returned.
        home.findViewById(R.id.menu_HDWallpaper).performClick();
        AppTestSupport.runFor(500);
        return home.findViewById(R.id.RecyclerLiveWallpaper);
    }

    /**
     * The latest dialog right after the click is the name prompt. The name, even an empty one, is
     * typed in unchanged before OK.
     */
    private static Dialog askName(RecyclerView list, String font, String name) {
        row(list, font).findViewById(R.id.txtCreateName).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.titletext)).setText(name);
        prompt.findViewById(R.id.FL_OK).performClick();
        return prompt;
    }

    @Test
    public void downloadTwoFontsThenCreateWithOneToTheSavedPicture() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);
        RecyclerView list = openStore(home);
        // Three fonts. Bold Block shows its create button at once, while Curly Hand shows only its
        // download action until it is downloaded.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, "Bold Block").findViewById(R.id.txtCreateName).getVisibility());
        View curly = row(list, "Curly Hand");
        assertEquals(View.VISIBLE, curly.findViewById(R.id.txtSetWallpaper).getVisibility());
        assertEquals(View.GONE, curly.findViewById(R.id.txtCreateName).getVisibility());

        // Curly Hand first fails through droppingServer: the dialog closes, "Download Fail" is
        // shown, and no temp zip is left. The second try, with no server set, succeeds.
        AppTestSupport.serveFrom(AppTestSupport.droppingServer());
        row(list, "Curly Hand").findViewById(R.id.OurStoreImage).performClick();
        AppTestSupport.runFor(2100);
        AppTestSupport.waitFor(() -> FontsStoreFragment.DCounter == 0);
        AppTestSupport.runFor(1000);
        assertEquals(View.GONE, home.findViewById(R.id.LL_Dialog).getVisibility());
        assertEquals("Download Fail", ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestSupport.appFile("Fonts/temp/Curly Hand.zip").exists());
        AppTestSupport.serveFrom(null);
        download(home, list, "Curly Hand", R.id.OurStoreImage);
        // The list is read again from the activity after each download, and 500 lets it bind
        // before rows are checked.
        list = home.findViewById(R.id.RecyclerLiveWallpaper);
        AppTestSupport.runFor(500);
        assertEquals(View.VISIBLE, row(list, "Curly Hand").findViewById(R.id.txtCreateName).getVisibility());
        // Neon Line is downloaded through txtSetWallpaper rather than the image, so both of these
        // controls start a download.
        download(home, list, "Neon Line", R.id.txtSetWallpaper);
        list = home.findViewById(R.id.RecyclerLiveWallpaper);
        AppTestSupport.runFor(500);

        // An empty name starts nothing. "b" starts SCreateNameActivity and finishes home, and the
        // font and the upper-cased name "B" are stored.
        askName(list, "Neon Line", "");
        assertNull(AppTestSupport.nextStarted());
        askName(list, "Neon Line", "b");
        Intent open = AppTestSupport.nextStarted();
        assertEquals(SCreateNameActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(home.isFinishing());
        AppPrefs prefs = new AppPrefs(home);
        assertEquals("Neon Line", prefs.getFontsID());
        assertEquals("B", prefs.getUserName());

        SCreateNameActivity editor = AppTestSupport.launch(open);
        assertNotNull(((ImageView) editor.findViewById(R.id.imgframe)).getDrawable());
        FinalImageActivity result = CreateNameTest.save(editor);
        assertTrue(new File(result.getIntent().getStringExtra("FinalURI")).length() > 0);
    }

    @Test
    public void storeEditorPanelsSupplierAndBack() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);
        RecyclerView list = openStore(home);
        // Bold Block needs no download, so its editor opens straight from the name prompt.
        askName(list, "Bold Block", "a");
        SCreateNameActivity editor = AppTestSupport.launch(AppTestSupport.nextStarted());
        AppPrefs prefs = new AppPrefs(editor);
        CreateNameTest.saveFails(editor);

        editor.findViewById(R.id.LL_Background).performClick();
        AppTestSupport.runFor(1000);
        RecyclerView backgrounds = editor.findViewById(R.id.Back_recycler_view);
        // Here the second background row stores the ID "1".
        backgrounds.getChildAt(1).findViewById(R.id.imgStickerIcon).performClick();
        assertEquals("1", prefs.getBackgroundId());
        editor.onBackPressed();
        AppTestSupport.runFor(1000);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.LL_MainMenu).getVisibility());

        CreateNameTest.supplyFont(editor, "Curly Hand");

        editor.onBackPressed();
        AppTestSupport.runFor(1000);
        // The toggle goes to portrait before exiting, so opensSquare on the next editor checks
        // that it opens square.
        editor.findViewById(R.id.imgReset).performClick();
        CreateNameTest.exitEditor(editor);
        askName(openStore(AppTestSupport.launch(new Intent(editor, MainActivity.class))), "Bold Block", "a");
        SCreateNameActivity again = AppTestSupport.launch(AppTestSupport.nextStarted());
        CreateNameTest.opensSquare(again);
        CreateNameTest.leaveDuringDownload(again, "Neon Line");
    }

    @Test
    public void backFromTheStoreReturnsToTheHomeTiles() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);
        RecyclerView list = openStore(home);
        // Neon Line has not been downloaded in this test, and pressing its create button shows no
        // dialog.
        row(list, "Neon Line").findViewById(R.id.txtCreateName).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        AppTestSupport.runFor(1000);
        home.onBackPressed();
        AppTestSupport.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainFragment);

        // Leaving the app while a download waits to start: it never starts, and Back works again.
        list = openStore(home);
        // The click raises the counter to 1. The app is left before the 2100 run, after which the
        // counter is 0 and no zip was written.
        row(list, "Neon Line").findViewById(R.id.OurStoreImage).performClick();
        assertEquals(1, FontsStoreFragment.DCounter);
        AppTestSupport.leaveLaunched();
        AppTestSupport.runFor(2100);
        assertEquals(0, FontsStoreFragment.DCounter);
        assertFalse(AppTestSupport.appFile("Fonts/temp/Neon Line.zip").exists());
    }
}
