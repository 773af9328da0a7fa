/*
 * Shows the portrait top-collection grid in two columns and mixes ads into it. findControls wires
 * the views, asks the host activity for a banner, and BindOurStoreData copies the shared
 * collection list into arrayList, which the inner adapter reads by position. About a second after
 * creation a Facebook native ad is requested; on success the ad is inserted into arrayList at
 * fixed slots, on error an AdMob banner is requested and inserted the same way, and both paths end
 * in notifyDataSetChanged. Tapping a tile saves its position and tab to AppPrefs and, after an
 * interstitial, opens the pager activity.
 */
package com.caldalin.picsedit.TopCollection.fragment;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.TopCollection.activities.TopCollctionPagerActivity;
import com.caldalin.picsedit.TopCollection.activities.TopCollectionActivity;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.bean.TopCollectionBeen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopCollectionFragmentP extends Fragment {

    /**
     * Mixed list the adapter renders: TopCollectionBeen tiles plus ad objects inserted later; the
     * view type of each position comes from the class of its element.
     */
    ArrayList<Object> arrayList = new ArrayList<>();

    RecyclerView RecyclerLiveWallpaper;
    /**
     * The ad callbacks call notifyDataSetChanged on this adapter, so it must exist before an ad
     * arrives; findControls creates it during onCreateView, well before the delayed request.
     */
    TopCollectionTheme doubleAdapter;

    RelativeLayout RL_BannerAd;
    AppPrefs appPrefs;
    AdView adView;
    NativeAd nativeAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_top_collection, container, false);
        // Any exception while wiring views, including the cast of the host to
        // TopCollectionActivity in findControls, is caught and printed, and the view is still
        // returned.
        try {
            findControls(view);
            getActivity().setTitle("Top Collections");
                setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The native ad request starts 1000 ms after the view is created, unless the fragment has
        // left its screen by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    displayFBNative();
                }
            }
        },1000);

        return view;
    }

    private void findControls(View view) {

        RecyclerLiveWallpaper = (RecyclerView) view.findViewById(R.id.RecyclerLiveWallpaper);

        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        ((TopCollectionActivity) getActivity()).displayFBBanner(getActivity(), RL_BannerAd);

        appPrefs = new AppPrefs(getActivity());

        BindOurStoreData();

    }

    //Bind Our Store Data
    public void BindOurStoreData() {
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 2,GridLayoutManager.VERTICAL,false);
        RecyclerLiveWallpaper.setLayoutManager(llm);
        // Copies the elements of the shared collection list, so later ad insertions change only
        // this fragment's list.
        arrayList.addAll(CommonUtilities.arrayListTopCollection);
        doubleAdapter = new TopCollectionTheme(getActivity());
        RecyclerLiveWallpaper.setAdapter(doubleAdapter);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items added by other menus, so only the entries of portrait_menu
        // appear.
        menu.clear();
        inflater.inflate(R.menu.portrait_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Restarts TopCollectionActivity with the preference set to Square, which its onCreate
        // maps to TopCollectionFragmentS; the value is written before the new activity reads it.
        // Other items only reach the default handling.
        if (id == R.id.action_square) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), TopCollectionActivity.class));
            appPrefs.setFragment("Square");
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    //Display FB Native Ads
    private void displayFBNative() {
        // The listener is attached before loadAd, and each callback below runs on the ad result.
        nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Native Ads", "onError " + adError.getErrorMessage());
                // A Facebook failure falls back to an AdMob banner, placed in the same slots of
                // arrayList.
                displaynativeAdMobBannerAds(getContext());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Native Ads", "onAdLoaded");
                // arrayList must hold at least two items, since add(2, …) on a shorter list throws
                // IndexOutOfBoundsException. The loop bound size()/8 is read again on each pass
                // while the list grows. Example with 20 tiles: size 21 after add(2); j=0, 21/8=2,
                // 9<=21 so insert, size 22, i=18; j=1, 22/8=2, 18<=22 so insert, size 23; j=2
                // stops. The same Ad object sits at 2, 9 and 18.
                arrayList.add(2, ad);
                int i = 9;
                for (int j = 0; j < arrayList.size() / 8; j++) {
                    if (i <= arrayList.size()) {
                        arrayList.add(i, ad);
                        i = i + 9;
                    }
                }
                // A full refresh is needed because each insertion shifts every later position.
                doubleAdapter.notifyDataSetChanged();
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
    }

    /**
     * Reads the enclosing fragment's arrayList directly, so insertions by the ad callbacks appear
     * after notifyDataSetChanged without any copy.
     */
    public class TopCollectionTheme extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        AppPrefs appPrefs;

        /**
         * Type codes returned by getItemViewType and switched on when holders are created and
         * bound.
         */
        private static final int RECIPE = 0;
        private static final int NATIVE_AD = 1;
        private static final int NATIVE_AD_banner = 2;
        String TabName;
        /**
         * Positions whose tiles show the LL_Progress overlay; onBindViewHolder checks membership
         * on every bind.
         */
        ArrayList<Integer> stack;
        int DisplayWidth;
        Activity activity;

        /**
         * context must be an Activity: it is cast to read the screen width, which sets the height
         * of tile images.
         */
        public TopCollectionTheme(Context context) {
            this.context = context;
            this.appPrefs = new AppPrefs(context);
            this.stack = new ArrayList<>();
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Each type gets its own layout; a type outside the three codes yields null.
            if (viewType == RECIPE) {
                View v = inflater.inflate(R.layout.global_store_adapter, parent, false);
                return new TopCollectionTheme.ViewHolder(v);
            } else if (viewType == NATIVE_AD) {
                View v = inflater.inflate(R.layout.layout_native_ads, parent, false);
                return new TopCollectionTheme.NativeAdViewHolder(v);
            }else if(viewType == NATIVE_AD_banner){
                View view = inflater.inflate(R.layout.nativebannerads, parent, false);
                return new TopCollectionTheme.NativeAdViewHolder_banner(view);

            }
            return null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            if (viewType == RECIPE){
                final TopCollectionBeen topCollectionBeen = (TopCollectionBeen) arrayList.get(position);
                final TopCollectionTheme.ViewHolder recipeViewHolder = (TopCollectionTheme.ViewHolder) holder;
                try {
                    TabName = topCollectionBeen.getAlpha();
                    String categoryName = topCollectionBeen.getCategoryName();
                    String fontsName = topCollectionBeen.getFontsName();
                    String themeName = topCollectionBeen.getThemeName();
                    // Local file name is the tab letter lowercased plus p.jpg, e.g. alpha A gives
                    // ap.jpg; the remote fetch below uses pp.jpg instead, e.g. app.jpg.
                    String imageName = TabName.toLowerCase()+"p.jpg";

                    // Image height is 60% of the screen width, e.g. 1080 px wide gives 1080 * 60 /
                    // 100 = 648 px, reset on each bind.
                    RelativeLayout.LayoutParams cardImageLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    recipeViewHolder.OurStoreImage.setLayoutParams(cardImageLayout);

                    recipeViewHolder.imgDownload.setVisibility(View.VISIBLE);

                    // imgDownload is a TextView here and shows the category name.
                    recipeViewHolder.imgDownload.setText(categoryName);
                    // The relative folder category/fonts/theme/ is checked under the SD card path;
                    // if the file exists it is shown from disk and no network load starts.
                    String SDFolder = categoryName+"/"+fontsName+"/"+themeName+"/";
                    if (CommonUtilities.isFileFound(SDFolder, imageName)){

                        String sdCard = Environment.getExternalStorageDirectory().toString();
                        Uri imageUri = Uri.fromFile(new File(sdCard + CommonUtilities.SDCardPath + SDFolder + imageName));
                        recipeViewHolder.OurStoreImage.setImageURI(imageUri);
                        try {
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                        }catch (Exception e){
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else {

                        // Otherwise Picasso loads from the stored download URL, with category and
                        // fonts names trimmed and spaces turned into %20, e.g. Love Quotes becomes
                        // Love%20Quotes. The spinner is hidden on success and on error alike.
                        Picasso.with(context)
                                .load(appPrefs.getDownloadURL() + CommonUtilities.Fonts + categoryName.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/"+themeName+"/"+
                                        TabName.toLowerCase()+"pp.jpg")
                                .into(recipeViewHolder.OurStoreImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                        }catch (Exception e){
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        try {
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                        }catch (Exception e){
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                    // The position travels as a string tag and is parsed back in onClick, so the
                    // saved id is the position at bind time, ad slots included.
                    recipeViewHolder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        recipeViewHolder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        recipeViewHolder.LL_Progress.setVisibility(View.GONE);
                    }
                    recipeViewHolder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                final int Loc = Integer.parseInt(v.getTag().toString());

                                // Position and tab letter are saved to AppPrefs before the
                                // interstitial is shown.
                                appPrefs.setPipId(""+ Loc);
                                appPrefs.setTabName(""+ topCollectionBeen.getAlpha());

                                ((TopCollectionActivity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                                    @Override
                                    public void onAdsDismissed() {
                                        // Runs only once the interstitial is dismissed: this
                                        // screen closes, the pager activity starts, and
                                        // PortraitImagePrev makes its onCreate show
                                        // TPImagePagerFragment.
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), TopCollctionPagerActivity.class);
                                        startActivity(intent);
                                        appPrefs.setFragment("PortraitImagePrev");
                                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    }
                                });
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
            }else if(viewType == NATIVE_AD){
                NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder)holder;
                // The element is the Ad passed to onAdLoaded, which is the fragment's NativeAd, so
                // the cast holds.
                final NativeAd nativeAd = (NativeAd) arrayList.get(position);

                AdIconView adIconView = nativeAdHolder.adIconView;
                TextView tvAdTitle = nativeAdHolder.tvAdTitle;
                TextView tvAdBody = nativeAdHolder.tvAdBody;
                Button btnCTA = nativeAdHolder.btnCTA;
                LinearLayout adChoicesContainer = nativeAdHolder.adChoicesContainer;
                TextView sponsorLabel = nativeAdHolder.sponsorLabel;

                tvAdTitle.setText(nativeAd.getAdvertiserName());
                tvAdBody.setText(nativeAd.getAdBodyText());
                btnCTA.setText(nativeAd.getAdCallToAction());
                sponsorLabel.setText(nativeAd.getSponsoredTranslation());

                // Create the AdChoices view
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                // Clearing first keeps a recycled holder from piling up AdChoices views across
                // binds.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(btnCTA);
                // Only the CTA button is registered as clickable, and the media view argument is
                // null.
                nativeAd.registerViewForInteraction(nativeAdHolder.container, null, adIconView, clickableViews);

            }else if (viewType == NATIVE_AD_banner){
                final NativeAdViewHolder_banner nativeAdViewHolder_banner = (NativeAdViewHolder_banner) holder;
                // A new AdView is built and requested on every bind of this row; the AdView stored
                // in arrayList only decides the view type.
                final AdView mAdView = new AdView(context);
                // 170 x 170 here, against 150 x 150 for the AdView inserted into the list.
                mAdView.setAdSize(new AdSize(170,170));
                mAdView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                mAdView.loadAd(new AdRequest.Builder().build());
                mAdView.setAdListener(new AdListener() {
                    private static final String TAG = "f";
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "!!! AM Banner Ads succs ");

                        // The banner is attached only after it loads, in place of the row's
                        // earlier banner. A failed load leaves the row's container as it was.
                        nativeAdViewHolder_banner.nativebanner.removeAllViews();
                        nativeAdViewHolder_banner.nativebanner.addView(mAdView);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorCode);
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
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Facebook ads match Ad and AdMob banners match AdView; any other class gives -1.
            Object recyclerViewItem = arrayList.get(position);
            if (recyclerViewItem instanceof TopCollectionBeen) {
                return RECIPE;
            } else if (recyclerViewItem instanceof Ad) {
                return NATIVE_AD;
            } else if (recyclerViewItem instanceof AdView){
                return NATIVE_AD_banner;
            }

            return -1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, so every id after an insertion point changes when
            // ads are added.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            TextView imgDownload;
            FrameLayout LL_Progress;
            CardView cardView,card_view_image;
            ProgressBar circular_progress_bar;

            public ViewHolder(View view) {
                super(view);
                OurStoreImage = (ImageView) view.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) view.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) view.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) view.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) view.findViewById(R.id.cardView);
                card_view_image = (CardView) view.findViewById(R.id.card_view_image);
            }
        }

        //Holder For AdMob banner ads
        private class NativeAdViewHolder_banner extends RecyclerView.ViewHolder {
            View container;
            RelativeLayout nativebanner;

            NativeAdViewHolder_banner(View view) {
                super(view);
                container = view;
                nativebanner = (RelativeLayout)container.findViewById(R.id.nativebanner);
            }
        }

        //Holder For Facebook native ads
        private class NativeAdViewHolder extends RecyclerView.ViewHolder {
            View container;
            AdIconView adIconView;
            TextView tvAdTitle;
            TextView tvAdBody;
            Button btnCTA;
            LinearLayout adChoicesContainer;
            TextView sponsorLabel;


            NativeAdViewHolder(View view) {
                super(view);
                // container is the whole row, registered with the native ad for interaction in
                // onBindViewHolder.
                container = view;
                adIconView = (AdIconView)container.findViewById(R.id.adIconView);
                tvAdTitle = (TextView)container.findViewById(R.id.tvAdTitle);
                tvAdBody = (TextView)container.findViewById(R.id.tvAdBody);
                btnCTA = (Button)container.findViewById(R.id.btnCTA);
                adChoicesContainer = (LinearLayout)container.findViewById(R.id.adChoicesContainer);
                sponsorLabel = (TextView) container.findViewById(R.id.sponsored_label);

            }
        }
    }
    /**
     * Fallback from the Facebook error path; the request names CommonUtilities.TestDeviceID as a
     * test device.
     */
    private void displaynativeAdMobBannerAds(final Context context) {
        final AdView adView = new AdView(context);
        adView.setAdSize(new AdSize(150, 150));
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);

        adView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Same placement as the native path, but the test is i < size, so an index equal
                // to the size is never filled. With 16 tiles: size 17 after add(2); j=0, 17/8=2,
                // 9<17 so insert, size 18, i=18; j=1, 18<18 fails; j=2 stops. The native path
                // would also append at 18. Each slot holds this same AdView.
                arrayList.add(2, adView);
                int i = 9;
                for (int j = 0; j < arrayList.size()/8; j++) {
                    if(i < arrayList.size()) {
                        arrayList.add(i, adView);
                        i = i + 9;
                    }
                }

                doubleAdapter.notifyDataSetChanged();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorCode);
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
    }


}
