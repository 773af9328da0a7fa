/*
 * Builds the home screen. onCreateView inflates the layout, then findControls binds the four menu
 * icons, the more-apps grid and the banner container, and then createDynamicView sizes the icons.
 * findControls must run first, or the icon fields are still null. A native ad is requested for the
 * nativeads container, and if it errors an AdMob medium-rectangle banner is loaded there instead.
 * Each menu tap first goes through the host MainActivity's interstitial. Only after that ad is
 * dismissed does the tap either swap a store fragment into MainContainer on the back stack, or
 * start another activity and finish this one.
 */
package com.caldalin.picsedit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caldalin.picsedit.AppDataBeans;
import com.caldalin.picsedit.CreateName.activities.CreateNameActivity;
import com.caldalin.picsedit.DatabaseAdapter1;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.SettingAdapter1;
import com.caldalin.picsedit.TopCollection.activities.TopCollectionActivity;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.MainActivity;

import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener {

    public static NativeAd nativeAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Both setup steps share one try, so an exception in findControls skips createDynamicView
        // and the icons keep their layout sizes; the ad code below still runs either way.
        try {
            //find id
            findControls(rootView);
            createDynamicView();

        } catch (Exception e) {
            e.printStackTrace();
        }



        // Target for whichever ad arrives: the rendered native ad on success or the fallback
        // banner on error; the listeners below capture it, so it must stay effectively final.
        RelativeLayout nativeads = (RelativeLayout) rootView.findViewById(R.id.nativeads);

        try{
            // Declared final so the anonymous listener can hand this same instance to
            // NativeAdView.render in onAdLoaded.
            final NativeAd nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {


                    // The whole fallback is wrapped, so any failure while building the banner is
                    // swallowed and the container simply stays empty.
                    try {
                        Log.e("", "!!! FB Native Ads onError "+adError.getErrorMessage());

                        // Fall back to an AdMob banner when the FB native ad fails
                        final AdView adView = new AdView(getContext());

                        // A medium rectangle is 300x250 dp, close in height to the 300-high native
                        // template used on success, so the container keeps a similar size either
                        // way.
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);

                        // Requests from the device id in CommonUtilities.TestDeviceID are served
                        // test ads rather than live ones.
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);

                        // Only onAdLoaded changes the UI; the other callbacks call through to the
                        // defaults or just log.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                                try {
                                    Log.e("", "!!! AM nativebanner Ads onAdLoaded");
                                    // Clearing first leaves exactly one child in the container
                                    // after each call, even if this callback runs more than once.
                                    nativeads.removeAllViews();
                                    nativeads.addView(adView);
                                }catch (Exception e){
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
                                // On failure nothing is shown; the integer is AdMob's error code
                                // and is only logged.
                                Log.e("", "!!! AM Banner Ads onAdFailedToLoad "+i);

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

                    }catch (Exception e){}



                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Renders into the library's 300-high template; unlike the fallback path, the
                    // container is not cleared before adding.
                    View adView = NativeAdView.render(getContext(), nativeAd, NativeAdView.Type.HEIGHT_300);
                    nativeads.addView(adView);

                    Log.e("", "!!! FB Native Ads onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Request an ad
            nativeAd.loadAd();

        }catch (Exception e){

        }



        return rootView;

    }

    AdView adView;

    ImageView menu_photoFrame;

    ImageView menu_Gradient;
    ImageView menu_TopWallpaper;
    ImageView menu_HDWallpaper;
    FrameLayout template_Container;
    /**
     * Rows for the more-apps grid, rebuilt from the database on each BindMoreAppData call.
     */
    ArrayList<AppDataBeans> appDataBeansArrayList;

    ImageView imgAdd;


    /**
     * Sizes each menu icon as a square 30% of the screen width. For example, a 1080-px display
     * gives 1080*30/100 = 324 px per side, and integer division truncates, so 1001 px gives 300.
     */
    private void createDynamicView() {

        int height;
        Display display;
        Activity activity = getActivity();
        display = activity.getWindowManager().getDefaultDisplay();
        // getWidth is in pixels, so the computed icon size is in pixels too.
        int width = display.getWidth();


        height = width * 30 / 100;
        // One LayoutParams object is shared by all four icons, so changing it later would resize
        // every icon at once.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(height, height);

        // LinearLayout.LayoutParams only apply when each icon's parent is a LinearLayout; gravity
        // then centres the icon on the parent's cross axis.
        iconParams.gravity= Gravity.CENTER;


        menu_photoFrame.setLayoutParams(iconParams);
        menu_Gradient.setLayoutParams(iconParams);
        menu_TopWallpaper.setLayoutParams(iconParams);
        menu_HDWallpaper.setLayoutParams(iconParams);


    }

    /**
     * Binds the views, makes this fragment the click handler for the four icons, creates the
     * AppPrefs read in onClick, fills the more-apps grid and asks MainActivity to draw a banner.
     * RecyclerMoreApp must be assigned before BindMoreAppData runs.
     */
    private void findControls(View rootView) {



        menu_photoFrame = (ImageView) rootView.findViewById(R.id.menu_photoFrame);

        menu_Gradient = (ImageView) rootView.findViewById(R.id.menu_Gradient);
        menu_TopWallpaper = (ImageView) rootView.findViewById(R.id.menu_TopWallpaper);
        menu_HDWallpaper = (ImageView) rootView.findViewById(R.id.menu_HDWallpaper);
        imgAdd = (ImageView) rootView.findViewById(R.id.imgAdd);
        template_Container = (FrameLayout) rootView.findViewById(R.id.template_Container);
        RecyclerMoreApp = (RecyclerView) rootView.findViewById(R.id.RecyclerMoreApp);
       outApp = (LinearLayout) rootView.findViewById(R.id.outApp);



        menu_photoFrame.setOnClickListener(this);

        menu_Gradient.setOnClickListener(this);
        menu_TopWallpaper.setOnClickListener(this);
        menu_HDWallpaper.setOnClickListener(this);
        // appPrefs is read later in the TopWallpaper branch of onClick, so it must exist before
        // any tap.
        appPrefs = new AppPrefs(getActivity());



        BindMoreAppData();


        // The cast ties this fragment to a MainActivity host; any other host throws
        // ClassCastException, which the try in onCreateView catches.
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        ((MainActivity)getActivity()).displayFBBanner(getActivity(),RL_BannerAd);




    }



    @Override
    public void onClick(View v) {


        // Fetched now and captured by the callbacks below, which only run later when the
        // interstitial is dismissed.
        FragmentManager fragmentManager = getFragmentManager();

        switch (v.getId()) {



            // HDWallpaper opens FontsStoreFragment and photoFrame opens NameArtStoreFragment, both
            // by replacing MainContainer; the Gradient and TopWallpaper cases instead start an
            // activity and finish the host.
            case R.id.menu_HDWallpaper:
                ((MainActivity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        FontsStoreFragment fragment = new FontsStoreFragment();
                        // addToBackStack(null) lets Back pop the store and bring this fragment
                        // back.
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                    }
                });
                break;


            case R.id.menu_Gradient:
                ((MainActivity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        Intent i = new Intent(getActivity(), CreateNameActivity.class);
                        startActivity(i);
                        // Finishing after startActivity removes the home activity, so Back from
                        // the new screen does not return here; overridePendingTransition is called
                        // afterwards so the slide animations apply to this switch.
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });


                break;


            case R.id.menu_photoFrame:
                ((MainActivity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        NameArtStoreFragment fragment = new NameArtStoreFragment();
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                    }
                });


                break;

            case R.id.menu_TopWallpaper:
                ((MainActivity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        Intent i = new Intent(getActivity(), TopCollectionActivity.class);
                        startActivity(i);
                        appPrefs.setFragment("Portrait");
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
                break;

        }
    }
    LinearLayout outApp;
    AppPrefs appPrefs;
    /**
     * Grid of other apps, filled in BindMoreAppData.
     */
    RecyclerView RecyclerMoreApp;

    /**
     * Loads every row from DatabaseAdapter1.getAppdata into a fresh list, wraps it in
     * SettingAdapter1 and shows it in RecyclerMoreApp; because the list is replaced, repeated
     * calls do not duplicate rows.
     */
    public void BindMoreAppData() {



        DatabaseAdapter1 databaseAdapter1 = new DatabaseAdapter1(getContext());

        appDataBeansArrayList = new ArrayList<AppDataBeans>();
        appDataBeansArrayList.addAll(databaseAdapter1.getAppdata());

        SettingAdapter1 settingAdapter1 = new SettingAdapter1(getContext(),appDataBeansArrayList);

        // This linear manager is replaced a few lines below by the grid manager, which is the one
        // the list ends up using.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerMoreApp.setLayoutManager(layoutManager);
        RecyclerMoreApp.setItemAnimator(new DefaultItemAnimator());
        RecyclerMoreApp.setAdapter(settingAdapter1);

        // Five items per row; for example, 12 apps give two full rows and a third row holding 2.
        int columns = 5;

        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columns, GridLayoutManager.VERTICAL, false);
        RecyclerMoreApp.setLayoutManager(gridLayoutManager);
    }

    /**
     * Container that MainActivity draws its banner into; it is set in findControls.
     */
    RelativeLayout RL_BannerAd;
}
