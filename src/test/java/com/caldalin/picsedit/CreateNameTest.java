/*
 * Robolectric tests that drive the name editor opened from the home Gradient tile, from the name
 * form through its panels to a saved picture and My Work. The static helpers each take an editor
 * in a known state and leave it in the next one. FontStoreTest reuses them on its own editor, so
 * they accept LocalBaseActivity rather than one activity class. New screens are never run
 * automatically: each step takes the next started intent and launches it through AppTestSupport.
 * Settings such as the font, background and name are read back through AppPrefs, and saved
 * pictures and downloaded fonts are checked as files.
 */
package com.caldalin.picsedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.caldalin.picsedit.CreateName.activities.CreateNameActivity;
import com.caldalin.picsedit.CreateName.fragment.CreateFragment;
import com.caldalin.picsedit.CreateName.fragment.NextFragment;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.activities.FinalImageActivity;
import com.caldalin.picsedit.activities.GalleryView;
import com.caldalin.picsedit.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateNameTest {

    /**
     * Idles pending work first, so a fragment transaction queued by the last click is committed
     * before the container is read. Without the idle, the previous fragment could still be
     * returned.
     */
    private static Fragment shown(CreateNameActivity create) {
        AppTestSupport.idle();
        return create.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    /** From the home tile to the editor with the given name. */
    static CreateNameActivity openEditor(MainActivity home, String name) throws Exception {
        // The tile starts CreateNameActivity, and the test launches that intent itself. The view
        // of the first fragment shown is kept as the form.
        home.findViewById(R.id.menu_Gradient).performClick();
        CreateNameActivity create = AppTestSupport.launch(AppTestSupport.nextStarted());
        View form = shown(create).getView();
        // The first OK press leads to CreateFragment. The name is then typed into the titletext
        // field of the view kept before that press, and its OK leads to NextFragment.
        form.findViewById(R.id.FL_OK).performClick();
        assertTrue(shown(create) instanceof CreateFragment);
        ((EditText) form.findViewById(R.id.titletext)).setText(name);
        form.findViewById(R.id.FL_OK).performClick();
        assertTrue(shown(create) instanceof NextFragment);
        return create;
    }

    /** Saves the picture, says "later" to the rating prompt, and returns the screen that shows it. */
    static FinalImageActivity save(LocalBaseActivity create) throws Exception {
        // With no panel open, the editor's main button saves. The wait skips ProgressDialog
        // because that class is itself an AlertDialog and would otherwise satisfy the check. The
        // alert it waits for is the rating prompt.
        create.findViewById(R.id.imgButtonImage).performClick();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The negative button is the "later" choice. After idling, the editor is finishing, and
        // the next started intent is the result screen, which is returned already launched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertTrue(create.isFinishing());
        return AppTestSupport.launch(AppTestSupport.nextStarted());
    }

    /**
     * Opens the editor's supplier panel; a download that breaks off closes its dialog and leaves
     * no zip, then the store font downloads and is applied.
     */
    static void supplyFont(LocalBaseActivity editor, String font) throws Exception {
        // The supplier panel needs a run of 1000 before it is checked as visible. Its store list
        // holds three fonts.
        editor.findViewById(R.id.LL_Supplier).performClick();
        AppTestSupport.runFor(1000);
        View supplier = editor.findViewById(R.id.Rl_Supplier);
        assertEquals(View.VISIBLE, supplier.getVisibility());
        RecyclerView store = supplier.findViewById(R.id.RecyclerLiveWallpaper);
        assertEquals(3, store.getAdapter().getItemCount());
        // The first attempt is served by droppingServer, so the download breaks off. After 2100
        // the fail toast is awaited, and another 1000 lets the dialog close. No temp zip may be
        // left behind.
        AppTestSupport.serveFrom(AppTestSupport.droppingServer());
        FontStoreTest.row(store, font).findViewById(R.id.OurStoreImage).performClick();
        AppTestSupport.runFor(2100);
        AppTestSupport.waitFor(() -> "Download Fail".equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.runFor(1000);
        assertEquals(View.GONE, supplier.findViewById(R.id.LL_Dialog).getVisibility());
        assertFalse(AppTestSupport.appFile("Fonts/temp/" + font + ".zip").exists());
        // serveFrom(null) removes that server for the second attempt. The dialog is visible
        // straight after the click, and the download counts as done once am.txt exists in the
        // font's folder.
        AppTestSupport.serveFrom(null);
        FontStoreTest.row(store, font).findViewById(R.id.OurStoreImage).performClick();
        assertEquals(View.VISIBLE, supplier.findViewById(R.id.LL_Dialog).getVisibility());
        AppTestSupport.runFor(2100);
        AppTestSupport.waitFor(() -> AppTestSupport.appFile("Fonts/" + font + "/am.txt").exists());
        AppTestSupport.runFor(1000);
        assertEquals(View.GONE, supplier.findViewById(R.id.LL_Dialog).getVisibility());
        // The list is read again from the panel, and a click on the downloaded row applies the
        // font: it becomes the stored font ID, and the panel gives way to the main container.
        FontStoreTest.row(supplier.findViewById(R.id.RecyclerLiveWallpaper), font).findViewById(R.id.OurStoreImage).performClick();
        AppTestSupport.runFor(1000);
        assertEquals(font, new AppPrefs(editor).getFontsID());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.Rl_MainContainer).getVisibility());
        assertEquals(View.GONE, supplier.getVisibility());
    }

    /** With the gallery folder blocked by a file, saving says so and stays in the editor. */
    static void saveFails(LocalBaseActivity editor) throws Exception {
        // A plain file placed at the gallery path stops a folder being made there, so saving shows
        // "Save Fail", keeps the editor open and starts nothing.
        File gallery = new File(Environment.getExternalStorageDirectory(), "DARCreativeName/Gallery");
        gallery.getParentFile().mkdirs();
        // createNewFile returns false when anything already sits at that path, so the test needs
        // the path to be free at the start.
        assertTrue(gallery.createNewFile());
        try {
            editor.findViewById(R.id.imgButtonImage).performClick();
            AppTestSupport.waitFor(() -> "Save Fail".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(editor.isFinishing());
            assertNull(AppTestSupport.nextStarted());
        } finally {
            gallery.delete();
        }
    }

    /** The editor opens square whatever mode the last one was left in: its toggle goes portrait first. */
    static void opensSquare(LocalBaseActivity editor) {
        // One press takes a square drawing area to portrait, with height above width. From
        // portrait, a press returns to square, so this check holds only when the editor opened
        // square.
        View drawing = editor.findViewById(R.id.Rl_DrawingView);
        editor.findViewById(R.id.imgReset).performClick();
        assertTrue(drawing.getLayoutParams().height > drawing.getLayoutParams().width);
    }

    /** Leaving the editor while a supplier download waits to start neither crashes nor starts it. */
    static void leaveDuringDownload(LocalBaseActivity editor, String font) {
        // The row is clicked, and the launched activity is left before the 2100 run. Afterwards no
        // temp zip exists, so the download never began.
        editor.findViewById(R.id.LL_Supplier).performClick();
        AppTestSupport.runFor(1000);
        RecyclerView store = editor.findViewById(R.id.Rl_Supplier).findViewById(R.id.RecyclerLiveWallpaper);
        FontStoreTest.row(store, font).findViewById(R.id.OurStoreImage).performClick();
        AppTestSupport.leaveLaunched();
        AppTestSupport.runFor(2100);
        assertFalse(AppTestSupport.appFile("Fonts/temp/" + font + ".zip").exists());
    }

    /** Back with no panel open asks to leave the editor; "Yes" goes home. */
    static void exitEditor(LocalBaseActivity editor) {
        // With no panel open, Back shows the exit dialog. Its yes button finishes the editor and
        // starts MainActivity.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesexit).performClick();
        assertTrue(editor.isFinishing());
        AppTestSupport.assertStarted(MainActivity.class);
    }

    /**
     * Walks each editor panel in one session: fonts, backgrounds, the shape toggle, rename and the
     * supplier. It then checks Back handling and opens two more editors from relaunched home
     * screens.
     */
    @Test
    public void editorPanelsRenameSupplierAndBack() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);
        CreateNameActivity create = openEditor(home, "b");
        AppPrefs prefs = new AppPrefs(create);
        View menu = create.findViewById(R.id.LL_MainMenu);

        // After 1000, the Text panel replaces the main menu. Clicking both of its fonts stores two
        // font IDs, and comparing them as a set makes the check independent of row order.
        create.findViewById(R.id.ll_Text).performClick();
        AppTestSupport.runFor(1000);
        assertEquals(View.VISIBLE, create.findViewById(R.id.LL_Fonts).getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        RecyclerView fonts = create.findViewById(R.id.Fonts_recycler_view);
        assertEquals(2, fonts.getAdapter().getItemCount());
        Set<String> chosen = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            fonts.getChildAt(i).findViewById(R.id.imgStickerIcon).performClick();
            chosen.add(prefs.getFontsID());
        }
        assertEquals(new HashSet<>(Arrays.asList("Ababil Script", "Bold Block")), chosen);
        // Back with a panel open closes that panel and brings the main menu back.
        create.onBackPressed();
        AppTestSupport.runFor(1000);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.LL_Fonts).getVisibility());

        // The third background row, at index 2, stores the ID "2".
        create.findViewById(R.id.LL_Background).performClick();
        AppTestSupport.runFor(1000);
        RecyclerView backgrounds = create.findViewById(R.id.Back_recycler_view);
        assertEquals(3, backgrounds.getAdapter().getItemCount());
        backgrounds.getChildAt(2).findViewById(R.id.imgStickerIcon).performClick();
        assertEquals("2", prefs.getBackgroundId());
        // While the background panel is open, the main button closes it and brings the menu back,
        // as Back does.
        create.findViewById(R.id.imgButtonImage).performClick();
        AppTestSupport.runFor(1000);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // In portrait the toggle shows the square icon, and the height exceeds the width. A second
        // press gives equal sides.
        ImageView toggle = create.findViewById(R.id.imgReset);
        toggle.performClick();
        assertEquals(R.drawable.ic_squareenable, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        View drawing = create.findViewById(R.id.Rl_DrawingView);
        assertTrue(drawing.getLayoutParams().height > drawing.getLayoutParams().width);
        toggle.performClick();
        assertEquals(drawing.getLayoutParams().height, drawing.getLayoutParams().width);

        // The rename dialog stores the name upper-cased, so "a" becomes "A".
        create.findViewById(R.id.LL_AddText).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.titletext)).setText("a");
        rename.findViewById(R.id.FL_OK).performClick();
        assertEquals("A", prefs.getUserName());

        supplyFont(create, "Curly Hand");

        // Two presses of Back come before the exit dialog. Its No button only dismisses the dialog
        // and starts nothing.
        create.onBackPressed();
        AppTestSupport.runFor(1000);
        create.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.noexit).performClick();
        assertFalse(exit.isShowing());
        assertNull(AppTestSupport.nextStarted());
        // The toggle is left in portrait before exiting, so opensSquare on the next editor shows
        // that this mode does not carry over.
        toggle.performClick();
        exitEditor(create);
        CreateNameActivity again = openEditor(AppTestSupport.launch(new Intent(create, MainActivity.class)), "b");
        opensSquare(again);
        leaveDuringDownload(again, "Neon Line");
        // The next editor starts with no panel open: its button saves.
        save(openEditor(AppTestSupport.launch(new Intent(create, MainActivity.class)), "a"));
    }

    /**
     * Back on the first name form finishes the editor and starts MainActivity.
     */
    @Test
    public void backFromTheNameFormReturnsHome() throws Exception {
        MainActivity home = AppTestSupport.startToHome(false);
        home.findViewById(R.id.menu_Gradient).performClick();
        CreateNameActivity create = AppTestSupport.launch(AppTestSupport.nextStarted());
        create.onBackPressed();
        assertTrue(create.isFinishing());
        AppTestSupport.assertStarted(MainActivity.class);
    }

    @Test
    public void createTwoNamesFromTheHomeTileThenFindThemInMyWork() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);
        // The frame and background images are checked on either side of the failed save, so a
        // failed save leaves the editor's pictures in place.
        CreateNameActivity create = openEditor(home, "a");
        assertNotNull(((ImageView) create.findViewById(R.id.imgframe)).getDrawable());
        saveFails(create);
        assertNotNull(((ImageView) create.findViewById(R.id.imgBackMain)).getDrawable());
        // The saved path lies in the gallery folder with the photox_ prefix and has content. The
        // result screen shows the image.
        FinalImageActivity result = save(create);
        String first = result.getIntent().getStringExtra("FinalURI");
        assertTrue(first.contains("/DARCreativeName/Gallery/photox_"));
        assertTrue(new File(first).length() > 0);
        assertNotNull(((ImageView) result.findViewById(R.id.imgFinal)).getDrawable());
        home = AppTestSupport.launch(new Intent(home, MainActivity.class));
        // A second save from a new editor gets a different path, so the second save does not
        // overwrite the first.
        String second = save(openEditor(home, "b")).getIntent().getStringExtra("FinalURI");
        assertNotEquals(first, second);
        assertTrue(new File(second).length() > 0);

        // My Work lists both pictures. Clicking the second row opens FinalImageActivity on either
        // saved path, and the test does not fix the row order.
        home = AppTestSupport.launch(new Intent(home, MainActivity.class));
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_MyWork));
        GalleryView gallery = AppTestSupport.launch(AppTestSupport.nextStarted());
        LinearLayout list = gallery.findViewById(R.id.galleryList);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        Intent shown = AppTestSupport.nextStarted();
        String opened = shown.getStringExtra("FinalURI");
        assertTrue(opened.equals(first) || opened.equals(second));
        assertEquals(FinalImageActivity.class.getName(), shown.getComponent().getClassName());
        gallery.onBackPressed();
        AppTestSupport.assertStarted(MainActivity.class);
    }
}
