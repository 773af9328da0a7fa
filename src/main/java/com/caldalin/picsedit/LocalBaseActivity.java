package com.caldalin.picsedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Base of the app's screens: the banner, the interstitial and the rating prompt. */
public class LocalBaseActivity extends AppCompatActivity {

    public interface OnAdsListner {
        void onAdsDismissed();
    }

    public interface OnRateListner {
        void onReminderLater();
    }

    public Activity getActivity() {
        return this;
    }

    /** Puts a banner into the container once one has loaded. */
    public void displayFBBanner(Activity activity, final RelativeLayout container) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(new AdSize(320, 50));
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
            }
        });
        adView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
    }

    /** This app has no interstitial ad unit, so the ad counts as dismissed at once. */
    public void displayInterstitialAd(Activity activity, OnAdsListner listener) {
        listener.onAdsDismissed();
    }

    /**
     * Asks for a rating and counts each time it asks. "Later" goes on; after a save, "Rate" goes on
     * too once the store page is opened.
     */
    public void showRatingDialog(final Activity activity, final boolean afterSave, final OnRateListner listener) {
        AppPrefs appPrefs = new AppPrefs(activity);
        appPrefs.setisRatingDialog(appPrefs.getisRatingDialog() + 1);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setCancelable(false)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtilities.ratingDialog(activity);
                        if (afterSave) {
                            listener.onReminderLater();
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onReminderLater();
                    }
                })
                .show();
    }
}
