package com.caldalin.picsedit;

import android.content.Intent;
import android.view.View;

import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void offlineStartOpensHomeWithItsFourTiles() throws Exception {
        AppTestSupport.setOnline(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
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
}
