/*
 * Robolectric tests of the launch path: Splash, online or offline, starts MainActivity. When
 * online, the catalogue, font store and other-apps list land in tables that are checked by row
 * count through AppTestSupport.rows. Tests that change what the server returns edit files under
 * its root and write them back in finally blocks, because later tests use the same files. The
 * first-run test also checks the work done by services after home opens: fonts unzipped, category
 * previews fetched, and a preview whose download breaks off not kept.
 */
package com.caldalin.picsedit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void offlineStartOpensHomeWithItsFourTiles() throws Exception {
        AppTestSupport.setOnline(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Offline, nothing is started within 400 ms, but the home intent exists by 600 ms, so the
        // splash delay ends between those two times.
        AppTestSupport.runFor(400);
        assertNull(AppTestSupport.nextStarted());
        AppTestSupport.runFor(200);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = AppTestSupport.launch(next);
        for (int id : new int[]{R.id.menu_Gradient, R.id.menu_HDWallpaper, R.id.menu_photoFrame, R.id.menu_TopWallpaper}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void onlineFirstRunFillsTheAppAndOpensHome() throws Exception {
        // A new process makes this a first run, with empty tables and lists.
        AppTestSupport.newProcess();
        ContentServer server = AppTestSupport.server();
        // The download posts recorded so far mark where this run's entries begin. The first new
        // entry must be the app's package name.
        int posts = server.downloads.size();
        Robolectric.buildActivity(Splash.class).setup();
        Intent next = AppTestSupport.runUntilStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The top collection list and the font store table fill after MainActivity is already
        // started, so both are awaited.
        AppTestSupport.waitFor(() -> !CommonUtilities.arrayListTopCollection.isEmpty()
                && AppTestSupport.rows("FontStoreMaster") == 3);

        assertEquals("com.caldalin.picsedit", server.downloads.get(posts));
        assertEquals(4, AppTestSupport.rows("NameArtMaster"));
        assertEquals(3, AppTestSupport.rows("FontStoreMaster"));
        assertEquals(2, AppTestSupport.rows("AllApp"));
        // The font zip is in temp before services run; it is gone once unzipping finishes.
        assertTrue(AppTestSupport.appFile("Fonts/temp/Ababil Script.zip").exists());

        MainActivity home = AppTestSupport.launch(next);
        // Robolectric records started services without running them, so the unzip and preview
        // downloads happen from here on.
        AppTestSupport.runStartedServices();
        AppTestSupport.waitForUnzippedFonts();
        AppTestSupport.waitFor(() -> AppTestSupport.appFile("Love Art/preview.webp").length() > 0
                && AppTestSupport.appFile("Royal/preview.webp").length() > 0);
        assertTrue(AppTestSupport.appFile("Fonts/Ababil Script/am.txt").exists());
        assertTrue(AppTestSupport.appFile("Fonts/Bold Block/preview.jpg").exists());
        assertFalse(AppTestSupport.appFile("Fonts/temp/Ababil Script.zip").exists());
        RecyclerView otherApps = home.findViewById(R.id.RecyclerMoreApp);
        assertEquals(2, otherApps.getAdapter().getItemCount());

        // A category preview whose download breaks off is not kept, so a later start fetches it again.
        assertTrue(AppTestSupport.appFile("Royal/preview.webp").delete());
        AppTestSupport.serveFrom(AppTestSupport.droppingServer());
        AppTestSupport.newProcess();
        AppTestSupport.launch(new Intent(home, MainActivity.class));
        AppTestSupport.runStartedServices();
        // Two preview tries means the Royal one has been attempted and failed before its absence
        // is checked.
        AppTestSupport.waitFor(() -> AppTestSupport.previewsTried() == 2);
        assertFalse(AppTestSupport.appFile("Royal/preview.webp").exists());
        AppTestSupport.serveFrom(null);
    }

    @Test
    public void laterStartRefreshesTheCatalogue() throws Exception {
        // Adds one app to the other-apps list, and to the catalogue a category listing two fonts
        // plus one font-store font. A later start takes NameArtMaster from 4 to 6 rows,
        // FontStoreMaster from 3 to 4 and AllApp from 2 to 3.
        AppTestSupport.startToHome(true);
        Path catalog = AppTestSupport.server().root().resolve("catalog.json");
        String original = new String(Files.readAllBytes(catalog), StandardCharsets.UTF_8);
        Path moreApps = AppTestSupport.server().root().resolve("more_app.php");
        String apps = new String(Files.readAllBytes(moreApps), StandardCharsets.UTF_8);
        try {
            // Each replace inserts the new entry before the first existing one in its array.
            Files.write(moreApps, apps.replace("\"more_app\": [", "\"more_app\": [ { \"application_name\": \"Quotes\", "
                    + "\"short_description\": \"q\", \"logo\": \"logo/app1.png\", \"download\": \"1\", \"rating\": \"4\", "
                    + "\"package_name\": \"com.caldalin.quotes\" },").getBytes(StandardCharsets.UTF_8));
            Files.write(catalog, original
                    .replace("\"NameArt\": [", "\"NameArt\": [ { \"CategoryName\": \"Nature\", \"Fonts\": [\"Leaf\", \"Tree\"] },")
                    .replace("\"FontStore\": [", "\"FontStore\": [ { \"Font\": \"Line Art\" },")
                    .getBytes(StandardCharsets.UTF_8));
            Robolectric.buildActivity(Splash.class).setup();
            Intent next = AppTestSupport.runUntilStarted();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            AppTestSupport.waitFor(() -> AppTestSupport.rows("NameArtMaster") == 6 && AppTestSupport.rows("FontStoreMaster") == 4);
            assertEquals(3, AppTestSupport.rows("AllApp"));
        } finally {
            Files.write(catalog, original.getBytes(StandardCharsets.UTF_8));
            Files.write(moreApps, apps.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void anEmptyOrMissingOtherAppsListStillOpensHome() throws Exception {
        // An empty other-apps list still opens home and leaves AllApp at zero rows. A deleted
        // file, which the server then cannot serve, still opens home.
        Path moreApps = AppTestSupport.server().root().resolve("more_app.php");
        byte[] original = Files.readAllBytes(moreApps);
        try {
            Files.write(moreApps, "{\"more_app\": []}".getBytes(StandardCharsets.UTF_8));
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            assertEquals(MainActivity.class.getName(), AppTestSupport.runUntilStarted().getComponent().getClassName());
            assertTrue(splash.isFinishing());
            AppTestSupport.waitFor(() -> AppTestSupport.rows("FontStoreMaster") == 3);
            assertEquals(0, AppTestSupport.rows("AllApp"));

            Files.delete(moreApps);
            splash = Robolectric.buildActivity(Splash.class).setup().get();
            assertEquals(MainActivity.class.getName(), AppTestSupport.runUntilStarted().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            Files.write(moreApps, original);
        }
    }
}
