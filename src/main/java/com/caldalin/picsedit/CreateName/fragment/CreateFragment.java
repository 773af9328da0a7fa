/*
 * Collects the text the user wants rendered, and fills ad slots around the input. On OK with
 * non-empty text, it upper-cases the text and saves it through AppPrefs with default frame "0",
 * font "Ababil Script" and background "0". It then asks CreateNameActivity to show an interstitial
 * and swaps in NextFragment only once that ad is dismissed. While the view is built, a native ad
 * is requested, and if it fails a medium-rectangle AdView is loaded into the same container
 * instead. The host must be CreateNameActivity, since the banner and the interstitial are both
 * reached by casting getActivity().
 */
package com.caldalin.picsedit.CreateName.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caldalin.picsedit.CreateName.activities.CreateNameActivity;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;

public class CreateFragment extends Fragment implements View.OnClickListener {
    ImageView imgAdd;
    EditText TitleText;
    public static NativeAd nativeAd;
    AppPrefs appPrefs;
    ProgressDialog dia;
    String name = "";
    FrameLayout template_Container;
    RelativeLayout RL_BannerAd;
    AdView adView;

    public CreateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_create, container, false);

        try {
            // FindControl wires OK and Cancel before it casts the host activity. If that cast or
            // the banner call throws, the exception is swallowed here, and the buttons still
            // respond without a banner.
            FindControl(view);
        } catch (Exception e) {

        }

        // Both ad paths use this container. A loaded native ad is appended to it, and the fallback
        // banner clears it first.
        RelativeLayout nativeads = (RelativeLayout) view.findViewById(R.id.nativeads);
        try {

            NativeAd nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        Log.e(VolleyLog.TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());

                        // On the fallback path, a medium-rectangle AdView is built for the
                        // AM_BANNER_ON_HOME_NATIVE unit, with the test device added to the
                        // request. It is placed on screen only from its own onAdLoaded callback.
                        AdView adView = new AdView(getContext());
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                        adView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    Log.e(VolleyLog.TAG, "!!! AM nativebanner Ads onAdLoaded");
                                    // Clearing first leaves only the fallback banner in the
                                    // container, whatever it held before.
                                    nativeads.removeAllViews();
                                    nativeads.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                // A failed fallback only logs the error code, and nothing is added
                                // to the container.
                                Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Renders the loaded ad with the library's 300-height template and appends it
                    // to the container.
                    View adView = NativeAdView.render(getContext(), nativeAd, NativeAdView.Type.HEIGHT_300);
                    nativeads.addView(adView);
                    Log.e(VolleyLog.TAG, "!!! FB Native Ads onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }


            });
            nativeAd.loadAd();
        } catch (Exception e) {

        }

        return view;

    }

    /**
     * Looks up the controls in the inflated view and creates the AppPrefs that onClick writes to.
     * It routes both buttons to this fragment's onClick, then asks the host activity to show its
     * banner in adViewContainer.
     */
    private void FindControl(View view) {
        template_Container = (FrameLayout) view.findViewById(R.id.template_Container);
        imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
        appPrefs = new AppPrefs(getActivity());

        TitleText = (EditText) view.findViewById(R.id.titletext);

        FrameLayout FL_Cancel = (FrameLayout) view.findViewById(R.id.FL_Cancel);
        FrameLayout FL_OK = (FrameLayout) view.findViewById(R.id.FL_OK);
        FL_OK.setOnClickListener(this);
        FL_Cancel.setOnClickListener(this);

        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        CreateNameActivity activity = (CreateNameActivity) getActivity();
        activity.displayFBBanner(getActivity(), RL_BannerAd);
    }

    @Override
    public void onClick(View v) {
        // The manager is taken before any callback, so the interstitial's dismiss callback uses
        // the manager that was current at the tap.
        final FragmentManager fragmentManager = getFragmentManager();
        switch (v.getId()) {
            case R.id.FL_Cancel:
                try {

                    TitleText.setText("");
                    // Resets the hint as well as the text.
                    TitleText.setHint("Enter Your Text");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                break;
            case R.id.FL_OK:
                try {
                    // Only an exact empty string is rejected, so whitespace-only text passes
                    // because it is not trimmed.
                    if (!TitleText.getText().toString().equals("")) {

                        name = TitleText.getText().toString();
                        // The name is stored upper-case here, and the adapters lower-case it again
                        // before passing it to DoMasking.
                        name = name.toUpperCase();
                        appPrefs.setUserName(name);
                        // Every new name starts from the same defaults: frame "0", font directory
                        // "Ababil Script" and background position "0". These replace any earlier
                        // choice.
                        appPrefs.setFrameId("0");
                        appPrefs.setFontsID("Ababil Script");
                        appPrefs.setBackgroundId("0");

                        CreateNameActivity activity = (CreateNameActivity) getActivity();
                        // NextFragment is shown only from onAdsDismissed, so displayInterstitialAd
                        // decides when, or whether, the next screen appears.
                        activity.displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                            @Override
                            public void onAdsDismissed() {
                                NextFragment fragment = new NextFragment();
                                // The replace is added to the back stack, so Back returns to this
                                // text-entry screen.
                                fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                break;


        }
    }


    /**
     * Builds and shows a non-cancelable indeterminate-style dialog reading "Loading ...". It is
     * kept in dia so it can be dismissed later.
     */
    public void showProgress() {
        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

}
