package com.caldalin.picsedit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldalin.picsedit.activities.Splash;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under its host (Robolectric) from its launcher, Splash, lets it run, and prints
 * the screen it reaches: the activity and its visible texts. It talks to the content server
 * stand-in (stubs/server), which it starts unless one already runs. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try {
            AppTestSupport.server();
            System.out.println("Content server stand-in started on port 80");
        } catch (BindException e) {
            System.out.println("Using the content server already on port 80");
        }
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName());
        screen = AppTestSupport.launch(AppTestSupport.runUntilStarted());
        AppTestSupport.runStartedServices();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  tile: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
