/*
 * Shows one tab's tiles as a two-column grid of portrait thumbnails, with ads mixed in. The tab
 * title comes from the fragment arguments. The shared CommonUtilities.arrayListURL is copied into
 * arrayListdata, and the inner adapter reads that list by position; each item's class decides its
 * row type. One second after the view is built, a Facebook native ad is requested, with an AdMob
 * banner as the fallback if it fails. Either ad is inserted at fixed positions before the adapter
 * is told to redraw. Tapping a tile saves its position and tab name, shows an interstitial through
 * the hosting Main2Activity and, once it is dismissed, opens MainPagerActivity in portrait preview
 * mode.
 */
package com.caldalin.picsedit.OurStore.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.OurStore.activities.Main2Activity;
import com.caldalin.picsedit.OurStore.activities.MainPagerActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.bean.CommonBeen;
import com.caldalin.picsedit.bean.NameArtBeen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PortraitGlobalFragment extends Fragment {

    RecyclerView RecyclerLiveWallpaper;
    /**
     * Static, so it is shared by every instance; each bind overwrites it. Each adapter keeps its
     * own copy of the value it was given.
     */
    private static String name;
    DatabaseAdapter databaseAdapter;
    /**
     * Mixes CommonBeen tiles with ad objects; adapter positions index straight into it.
     */
    ArrayList<Object> arrayListdata = new ArrayList<>();
    AppPrefs appPrefs;
    OurStoreTheme doubleAdapter;
    NativeAd nativeAd;
    /**
     * Set to false only once the AdMob fallback has loaded. After that, displayFBNative makes no
     * new request for this fragment instance.
     */
    Boolean loadNativeAd = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_global, container, false);
        // Any exception while building the grid, such as a missing "Title" argument, is only
        // logged, and the view is still returned.
        try {
            findControls(rootview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requested one second later, unless the fragment has left its screen by then. Its
        // callbacks insert into arrayListdata and notify doubleAdapter, which findControls has to
        // set first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    displayFBNative();
                }
            }
        }, 1000);
        return rootview;
    }

    private void findControls(View rootview) {
        RecyclerLiveWallpaper = (RecyclerView) rootview.findViewById(R.id.RecyclerLiveWallpaper);
        databaseAdapter = new DatabaseAdapter(getActivity());
        appPrefs = new AppPrefs(getActivity());
        BindOurStoreData();
    }

    public void BindOurStoreData() {
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(gridLayoutManager);
        ArrayList<NameArtBeen> arrayListTab = new ArrayList<>();

        name = getArguments().getString("Title").toString();
        Log.e("P Title", name);
        String categoryName = appPrefs.getCategoryName();
        arrayListTab.addAll(databaseAdapter.getAllThemeByCategoryName(categoryName));
        // References are copied into this fragment's list, so ads inserted here never reach
        // CommonUtilities.arrayListURL. A view built again for the same fragment starts from an
        // empty list, so no tile is shown twice.
        arrayListdata.clear();
        arrayListdata.addAll(CommonUtilities.arrayListURL);
        // The tab name given here decides the thumbnail file names used for every tile.
        doubleAdapter = new OurStoreTheme(getActivity(), name);
        RecyclerLiveWallpaper.setAdapter(doubleAdapter);
    }

    /**
     * Maps each item of arrayListdata to one of three rows: a theme tile for CommonBeen, a
     * Facebook native ad for Ad, or an AdMob banner slot for AdView.
     */
    public class OurStoreTheme extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int RECIPE = 0;
        private static final int NATIVE_AD = 1;
        private static final int NATIVE_AD_banner = 2;
        Context context;
        String TabName;
        AppPrefs appPrefs;
        Activity activity;
        /**
         * When a row is bound, positions held here get the LL_Progress overlay shown and all
         * others get it hidden.
         */
        ArrayList<Integer> stack;
        int DisplayWidth;

        public OurStoreTheme(Context context, String tabname) {
            this.context = context;
            this.TabName = tabname;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<Integer>();
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Screen width in pixels, used to size tiles relative to the display.
            DisplayWidth = display.getWidth();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == RECIPE) {
                View view = inflater.inflate(R.layout.top_collection_adapter, parent, false);
                viewHolder = new ViewHolder(view);
            } else if (viewType == NATIVE_AD) {
                View view = inflater.inflate(R.layout.layout_native_ads, parent, false);
                viewHolder = new NativeAdViewHolder(view);
            } else if (viewType == NATIVE_AD_banner) {
                View view = inflater.inflate(R.layout.nativebannerads, parent, false);
                viewHolder = new NativeAdViewHolder_banner(view);
            } else {
                // getItemViewType returns -1 for items of any other class, and those get no
                // holder.
                viewHolder = null;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == RECIPE) {
                CommonBeen ourstoreThemeItem = (CommonBeen) arrayListdata.get(position);
                final ViewHolder recipeViewHolder = (ViewHolder) holder;

                try {
                    String categoryName = appPrefs.getCategoryName();
                    String fontLabel = ourstoreThemeItem.getFontsName();
                    String themeName = ourstoreThemeItem.getThemeName();
                    // For a tab named "Love" the cached thumbnail is "lovep.jpg", while the remote
                    // file built below is "lovepp.jpg".
                    final String ThumbName = TabName.toLowerCase() + "p.jpg";
                    // The image is 60% of the screen width tall: on a 1080 px wide screen that is
                    // 648 px.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    recipeViewHolder.OurStoreImage.setLayoutParams(lp);
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 40 / 100);
                    lp.setMargins(0, DisplayWidth * 15 / 100, 0, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    recipeViewHolder.imgDownload.setVisibility(View.VISIBLE);
                    recipeViewHolder.imgDownload.setText(categoryName);

                    // Cached thumbnails live under external storage + SDCardPath +
                    // category/label/theme/. If the file exists there, it is shown from disk and
                    // no network request is made.
                    String FolderPath = categoryName + "/" + fontLabel + "/" + themeName + "/";
                    if (CommonUtilities.isFileFound(FolderPath, ThumbName)) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        Uri ImgUri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + FolderPath + ThumbName));
                        recipeViewHolder.OurStoreImage.setImageURI(ImgUri);

                        try {
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else {

                        // Spaces in the label and category become %20 so they can sit in the URL;
                        // "My Font" becomes "My%20Font".
                        String font_name = fontLabel.trim().replaceAll(" ", "%20");
                        String category_name = categoryName.trim().replaceAll(" ", "%20");

                        // Base URL from AppPrefs, then the Fonts segment, category, label and
                        // theme folders, then the tab name plus "pp.jpg".
                        final String download_url = appPrefs.getDownloadURL() + CommonUtilities.Fonts + category_name + "/" + font_name + "/" + themeName + "/" + TabName.toLowerCase() + "pp.jpg";
                        // The spinner is hidden on both success and error, so it never stays up on
                        // a failed load.
                        Picasso.with(context).load(download_url).into(recipeViewHolder.OurStoreImage, new Callback() {

                            @Override
                            public void onSuccess() {
                                try {
                                    recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                try {
                                    recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Holders are reused, so the position is stored on the view and read back at
                    // click time. That way the click always sees the row the holder is bound to
                    // now.
                    recipeViewHolder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        recipeViewHolder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        recipeViewHolder.LL_Progress.setVisibility(View.GONE);
                    }

                    recipeViewHolder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try {
                                final int pos = Integer.parseInt(view.getTag().toString());

                                // pos indexes arrayListdata, so it counts any ad rows placed
                                // before the tile.
                                appPrefs.setPipId("" + pos);
                                appPrefs.setTabName("" + TabName);
                                ((Main2Activity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                                    @Override
                                    public void onAdsDismissed() {
                                        getActivity().finish();
                                        Intent intentLayout = new Intent(getActivity(), MainPagerActivity.class);
                                        startActivity(intentLayout);
                                        // This key makes MainPagerActivity pick the portrait
                                        // pager.
                                        appPrefs.setFragment("PortraitImagePrev");
                                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewType == NATIVE_AD) {
                NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder) holder;
                // The same NativeAd object fills every ad slot. Each bind registers the current
                // holder's views again, with only the call-to-action button clickable.
                NativeAd ad = (NativeAd) arrayListdata.get(position);
                AdIconView adIconView = nativeAdHolder.adIconView;
                TextView tvAdTitle = nativeAdHolder.tvAdTitle;
                TextView tvAdBody = nativeAdHolder.tvAdBody;
                Button btnCTA = nativeAdHolder.btnCTA;
                LinearLayout adChoicesContainer = nativeAdHolder.adChoicesContainer;
                TextView sponsorLabel = nativeAdHolder.sponsorLabel;

                // Setting the Text.
                tvAdTitle.setText(ad.getAdvertiserName());
                tvAdBody.setText(ad.getAdBodyText());
                btnCTA.setText(ad.getAdCallToAction());
                sponsorLabel.setText(ad.getSponsoredTranslation());

                // Create a AdChoicesView.
                AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
                // Cleared first so a reused holder does not collect several AdChoices views.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(btnCTA);
                ad.registerViewForInteraction(nativeAdHolder.container, null, adIconView, clickableViews);
            } else if (viewType == NATIVE_AD_banner) {
                final NativeAdViewHolder_banner nativeAdViewHolder_banner = (NativeAdViewHolder_banner) holder;

                // The banner row ignores its list item. Every bind makes a new 170x170 dp AdView
                // and request, and attaches the view only once the ad has loaded.
                final AdView mAdView = new AdView(context);
                mAdView.setAdSize(new AdSize(170, 170));
                mAdView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    public static final String TAG = "f";

                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "!!! AM Banner Ads succs ");
                        // The row shows only its latest banner.
                        nativeAdViewHolder_banner.nativebanner.removeAllViews();
                        nativeAdViewHolder_banner.nativebanner.addView(mAdView);
                    }

                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorCode);
                    }

                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return arrayListdata.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Checked in order: CommonBeen, then Facebook Ad, then AdMob AdView.
            Object recyclerViewItem = arrayListdata.get(position);
            if (recyclerViewItem instanceof CommonBeen) {
                return RECIPE;
            }
            if (recyclerViewItem instanceof Ad) {
                return NATIVE_AD;
            }
            if (recyclerViewItem instanceof AdView) {
                return NATIVE_AD_banner;
            }
            return -1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            TextView imgDownload;
            ProgressBar circular_progress_bar;
            FrameLayout LL_Progress;
            CardView cardView, card_view_image;

            public ViewHolder(View itemView) {
                super(itemView);
                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);
            }
        }

        private class NativeAdViewHolder extends RecyclerView.ViewHolder {
            AdIconView adIconView;
            TextView tvAdTitle, tvAdBody, sponsorLabel;
            Button btnCTA;
            View container;
            LinearLayout adChoicesContainer;

            NativeAdViewHolder(View itemView) {
                super(itemView);
                container = itemView;
                adIconView = (AdIconView) itemView.findViewById(R.id.adIconView);
                tvAdTitle = (TextView) itemView.findViewById(R.id.tvAdTitle);
                tvAdBody = (TextView) itemView.findViewById(R.id.tvAdBody);
                btnCTA = (Button) itemView.findViewById(R.id.btnCTA);
                adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.adChoicesContainer);
                sponsorLabel = (TextView) itemView.findViewById(R.id.sponsored_label);
            }
        }

        private class NativeAdViewHolder_banner extends RecyclerView.ViewHolder {
            View container;
            RelativeLayout nativebanner;

            NativeAdViewHolder_banner(View itemView) {
                super(itemView);
                container = itemView;
                nativebanner = (RelativeLayout) itemView.findViewById(R.id.nativebanner);
            }
        }
    }

    /**
     * Skipped once the AdMob fallback has loaded for this instance.
     */
    private void displayFBNative() {
        if (loadNativeAd) {
            nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FB Native Ads", "onError " + adError.getErrorMessage());
                    // A failed Facebook request falls back to an AdMob banner.
                    displaynativeAdMobBannerAds(getContext());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("FB Native Ads", "onAdLoaded");
                    // The same ad object fills every slot. With 20 tiles it goes in at 2 (size
                    // 21), then 9 (size 22) and 18 (size 23). The bound size/8 is re-read after
                    // each insert, and 23/8 = 2 ends the loop. An index past the end is skipped.
                    arrayListdata.add(2, ad);
                    int i = 9;
                    for (int j = 0; j < arrayListdata.size() / 8; j++) {
                        if (i < arrayListdata.size()) {
                            arrayListdata.add(i, ad);
                            i = i + 9;
                        }
                    }
                    doubleAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();

        }
    }

    private void displaynativeAdMobBannerAds(final Context context) {
        // The loaded adView mainly marks the slots as NATIVE_AD_banner rows. Binding those rows
        // creates a separate AdView each time, as shown above.
        final AdView adView = new AdView(context);
        adView.setAdSize(new AdSize(150, 150));
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();

                arrayListdata.add(2, adView);

                int i = 9;
                // Same placement as the Facebook path.
                for (int j = 0; j < arrayListdata.size() / 8; j++) {
                    if (i < arrayListdata.size()) {
                        arrayListdata.add(i, adView);
                        i = i + 9;
                    }
                }
                doubleAdapter.notifyDataSetChanged();
                // From now on, displayFBNative requests nothing more for this fragment instance,
                // even if its view is built again.
                loadNativeAd = false;

            }

            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only logged, so the grid keeps showing tiles with no ads.
                Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorCode);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

}
