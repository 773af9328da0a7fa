package com.caldalin.picsedit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void onlineFirstRunFillsTheAppAndOpensHome() throws Exception {
        ContentServer server = AppTestSupport.server();
        int posts = server.downloads.size();
        Robolectric.buildActivity(Splash.class).setup();
        Intent next = AppTestSupport.runUntilStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AppTestSupport.waitFor(() -> !CommonUtilities.arrayListTopCollection.isEmpty());

        assertEquals("com.caldalin.picsedit", server.downloads.get(posts));
        assertEquals(4, AppTestSupport.rows("NameArtMaster"));
        assertEquals(3, AppTestSupport.rows("FontStoreMaster"));
        assertEquals(2, AppTestSupport.rows("AllApp"));
        assertTrue(AppTestSupport.appFile("Fonts/temp/Ababil Script.zip").exists());

        MainActivity home = AppTestSupport.launch(next);
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> AppTestSupport.appFile("Love Art/preview.webp").length() > 0
                && AppTestSupport.appFile("Royal/preview.webp").length() > 0);
        assertTrue(AppTestSupport.appFile("Fonts/Ababil Script/am.txt").exists());
        assertTrue(AppTestSupport.appFile("Fonts/Bold Block/preview.jpg").exists());
        assertFalse(AppTestSupport.appFile("Fonts/temp/Ababil Script.zip").exists());
        RecyclerView otherApps = home.findViewById(R.id.RecyclerMoreApp);
        assertEquals(2, otherApps.getAdapter().getItemCount());
    }
}
