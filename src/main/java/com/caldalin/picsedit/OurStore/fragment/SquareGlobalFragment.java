/*
 * Shows one tab's theme images in a two-column grid with ads mixed in. BindOurStoreData copies
 * CommonUtilities.arrayListURL into arrayListdata and attaches an OurStoreTheme adapter, which
 * picks each row's layout from the item's class: CommonBeen for theme tiles, a Facebook Ad for
 * native ad rows, an AdView for AdMob banner rows. A second after the view is created, a Facebook
 * native ad is requested and, once loaded, inserted into arrayListdata at fixed gaps; on failure
 * an AdMob banner is requested and inserted the same way. Tapping a tile saves its position and
 * tab in AppPrefs, shows an interstitial, then opens MainPagerActivity.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SquareGlobalFragment extends Fragment {

    public SquareGlobalFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_global, container, false);
        // Exceptions from findControls, such as a missing "Title" argument, are printed and the
        // view is still returned; the delayed ad request below is posted either way.
        try
        {
            findControls(rootView);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The native ad is requested 1000 ms after the view is created, on the thread that created
        // this Handler, unless the fragment has left its screen by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Runnable can run after the fragment is detached. displayFBNative calls
                // getContext, which needs an attached fragment, so it is skipped when isAdded is
                // false.
                if (isAdded()) {
                    displayFBNative();
                }
            }
        }, 1000);
        return rootView;
    }

    // Initialize views
    RecyclerView RecyclerLiveWallpaper;
    DatabaseAdapter databaseAdapter;
    /**
     * Assigned in BindOurStoreData. Both ad load callbacks call notifyDataSetChanged on it, so it
     * must be set before either ad finishes loading.
     */
    OurStoreTheme doubleAdapter;
    AppPrefs appPrefs;

    /**
     * Runs from onCreateView. RecyclerLiveWallpaper and appPrefs must be assigned before
     * BindOurStoreData, which uses both.
     */
    private void findControls(View rootView) {
        RecyclerLiveWallpaper =(RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);
        databaseAdapter = new DatabaseAdapter(getActivity());
        appPrefs = new AppPrefs(getActivity());
        BindOurStoreData();
    }
    /**
     * Adapter that reads the enclosing fragment's arrayListdata directly, so items inserted by the
     * ad callbacks appear after notifyDataSetChanged. TabName is the tab letter that chooses which
     * image variant each tile shows.
     */
    public class OurStoreTheme extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        // Assign variables
        Context context;
        AppPrefs appPrefs;
        /**
         * Positions whose tiles show the LL_Progress overlay. It starts empty and is only read in
         * onBindViewHolder.
         */
        ArrayList<Integer> loadingPositions;

        String TabName;
        Activity activity;
        /**
         * The three type codes returned by getItemViewType and switched on in onCreateViewHolder
         * and onBindViewHolder.
         */
        private static final   int  RECIPE = 0;
        private static final   int  NATIVE_AD = 1;
        private static final   int  NATIVE_AD_banner = 2;
        int DisplayWidth;

        // Store the context and measure the display width
        public OurStoreTheme(Context context,String tabname) {
            this.context = context;
            this.TabName = tabname;
            appPrefs = new AppPrefs(this.context);
            loadingPositions = new ArrayList<>();
            activity = (Activity) this.context;
            // Screen width in pixels, read once at construction and used to set every tile's image
            // height.
            DisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();


        }
        // Inflat layout ...
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == RECIPE) {
                View view = inflater.inflate(R.layout.top_collection_adapter, parent, false);
                viewHolder = new ViewHolder(view);

            } else if (viewType == NATIVE_AD) {
                View view = inflater.inflate(R.layout.layout_native_ads, parent, false);
                viewHolder = new NativeAdViewHolder(view);

            }
            else if (viewType == NATIVE_AD_banner) {
                View view = inflater.inflate(R.layout.nativebannerads, parent, false);
                viewHolder = new NativeAdViewHolder_banner(view);
            }

            return viewHolder;
        }

        // Bind data on recycler view item's
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,final int pipposition) {
            // Dispatches on the same type code as onCreateViewHolder, so the holder cast in each
            // branch matches the layout inflated for that position.
            int viewType = getItemViewType(pipposition);
            if(viewType==RECIPE)
            {
                //Main View holder
                final CommonBeen bean= (CommonBeen) arrayListdata.get(pipposition);
                final ViewHolder recipeViewHolder = (ViewHolder) holder;
                try
                {
                    String categoryName = appPrefs.getCategoryName();
                    String FontName = bean.getFontsName();
                    String themeName = bean.getThemeName();
                    // The local file name comes from the tab letter: tab "B" gives "bs.jpg", while
                    // the server copy requested below is "bsp.jpg". In that URL the category and
                    // font are trimmed and their spaces replaced by %20; the theme name is
                    // appended as is.
                    String path = TabName.toLowerCase() + "s.jpg";

                    // Set layout params for image
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 38 / 100);
                    recipeViewHolder.OurStoreImage.setLayoutParams(imageParams);
                    // set display collection name
                    recipeViewHolder.imgDownload.setVisibility(View.VISIBLE);
                    recipeViewHolder.imgDownload.setText(categoryName);

                    // Folder path relative to CommonUtilities.SDCardPath, in the form
                    // category/font/theme/ with a trailing slash so the file name can be appended
                    // directly.
                    final String SDFolder =  categoryName+"/"+FontName+"/"+themeName+"/";
                    //Check image is already dwnloaded or not
                    //if yes then show viewlist image or not then download it from server
                    if (CommonUtilities.isFileFound(SDFolder, path))
                    {
                        String extStore = Environment.getExternalStorageDirectory().toString();
                        Uri imageUri = Uri.fromFile(new File(extStore + CommonUtilities.SDCardPath+ SDFolder + path));
                        recipeViewHolder.OurStoreImage.setImageURI(imageUri);
                        try {
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);

                        }catch (Exception e)
                        {
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);

                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // download image from server and set in image view
                        Picasso.with(context).load(appPrefs.getDownloadURL()+CommonUtilities.Fonts+categoryName.trim().replaceAll(" ", "%20")+"/"+FontName.trim().replaceAll(" ", "%20")+ "/" +themeName+"/"+TabName.toLowerCase() + "sp.jpg").into(recipeViewHolder.OurStoreImage, new Callback() {
                                    // Picasso runs these callbacks on the main thread. onSuccess
                                    // and onError both hide the spinner, so it disappears whether
                                    // or not the download worked.
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);

                                        }catch (Exception e)
                                        {
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);

                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        try {
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);

                                        }catch (Exception e)
                                        {
                                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);

                                            e.printStackTrace();
                                        }
                                    }
                                });

                    }

                    // The position is stored as a string tag, so the click listener reads the
                    // position of whatever row this view is bound to when tapped; for example, "5"
                    // parses back to 5.
                    recipeViewHolder.OurStoreImage.setTag(""+pipposition);
                    // display loding imageview
                    if ( loadingPositions.contains(pipposition)){
                        recipeViewHolder.LL_Progress.setVisibility(View.VISIBLE);
                    }else{
                        recipeViewHolder.LL_Progress.setVisibility(View.GONE);
                    }


                    //On click show an interstitial, then open the image preview
                    recipeViewHolder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int PIPPosition = Integer.parseInt(v.getTag().toString());
                                // Saved before the interstitial is shown, so both values are
                                // already stored when onAdsDismissed switches activities.
                                appPrefs.setPipId(""+PIPPosition);
                                appPrefs.setTabName(""+TabName);
                                ((Main2Activity)getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                                    @Override
                                    public void onAdsDismissed() {
                                        // Runs only once the interstitial is dismissed. The
                                        // current activity is finished, MainPagerActivity is
                                        // started, and "SquareImagePrev" is passed to setFragment.
                                        getActivity().finish();
                                        Intent intent  = new Intent(getActivity(), MainPagerActivity.class);
                                        startActivity(intent);
                                        appPrefs.setFragment("SquareImagePrev");
                                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    }
                                });

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            else if (viewType == NATIVE_AD)
            {
                final NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
                // The cast holds because getItemViewType returns NATIVE_AD for any Ad. The same
                // loaded NativeAd object can sit at several positions.
                final NativeAd ad = (NativeAd) arrayListdata.get(pipposition);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adHolder.adIconView;
                TextView nativeAdTitle = adHolder.tvAdTitle;
                TextView nativeAdBody = adHolder.tvAdBody;
                Button nativeAdCallToAction = adHolder.btnCTA;
                final LinearLayout adChoicesContainer = adHolder.adChoicesContainer;
                TextView sponsor =  adHolder.sponsorLabel;

                // Set the text.
                nativeAdTitle.setText(ad.getAdvertiserName());
                nativeAdBody.setText(ad.getAdBodyText());
                nativeAdCallToAction.setText(ad.getAdCallToAction());
                sponsor.setText(ad.getSponsoredTranslation());

                // Add adChoices icon
                AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
                // Cleared first because holders are reused; without this, each rebind would add
                // another AdChoices icon.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                // The whole row is registered with no media view, and only the call-to-action
                // button is in the clickable list. Taps elsewhere in the row therefore do not open
                // the ad.
                ad.registerViewForInteraction(
                        adHolder.container,
                        null,
                        nativeAdIcon,
                        clickableViews);
            }
            else if (viewType == NATIVE_AD_banner )
            {
                final NativeAdViewHolder_banner nativeAdViewHolder_banner = (NativeAdViewHolder_banner) holder;
                // Each bind creates and loads a new 130x130 dp AdMob banner. The AdView object in
                // the list only selects this row type and is not itself displayed here.
                final AdView mAdView = new AdView(context);
                mAdView.setAdSize(new AdSize(130,130));
                mAdView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                AdRequest request = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(request);
                mAdView.setAdListener(new AdListener() {
                    public static final String TAG = "f";

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "!!! AM Banner Ads succs ");
                        // The row shows only its latest banner.
                        nativeAdViewHolder_banner.nativebanner.removeAllViews();
                        nativeAdViewHolder_banner.nativebanner.addView(mAdView);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // A failure is only logged, and the row's container stays empty.
                        Log.e(TAG, "!!! AM Banner Ads onAdFailedToLoad "+i );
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
        public long getItemId(int pipposition) {
            // The item id is simply the adapter position.
            return pipposition;
        }
        //get item count ...
        @Override
        public int getItemCount() {
            return arrayListdata.size();
        }
        @Override
        public int getItemViewType(int position) {
            // The row type is decided by runtime class, checked in the order CommonBeen, Ad,
            // AdView; any other object yields -1.
            Object recyclerViewItem = arrayListdata.get(position);
            if (recyclerViewItem instanceof CommonBeen) {
                return RECIPE;
            } else if (recyclerViewItem instanceof Ad) {
                return NATIVE_AD;
            }else if (recyclerViewItem instanceof AdView) {
                return NATIVE_AD_banner;
            }
            return -1;

        }
        // Holder for a theme item
        public class ViewHolder extends RecyclerView.ViewHolder  {
            ImageView OurStoreImage;
            TextView imgDownload;
            FrameLayout LL_Progress;
            /**
             * circular_progress_bar is the per-image spinner hidden once the image is set.
             * LL_Progress is the separate overlay driven by loadingPositions.
             */
            ProgressBar circular_progress_bar;
            CardView cardView;
            CardView card_view_image;
            public ViewHolder(View v) {
                super(v);
                OurStoreImage = (ImageView)v.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) v.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) v.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) v.findViewById(R.id.circular_progress_bar);
                cardView = (CardView)v.findViewById(R.id.cardView);
                card_view_image = (CardView)v.findViewById(R.id.card_view_image);
            }

        }
    }
    // Items shown in the grid: themes and ads
    ArrayList<Object> arrayListdata = new ArrayList<Object>();
    public void BindOurStoreData()
    {
        // Two columns, filled top to bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        RecyclerLiveWallpaper.setLayoutManager(layoutManager);
        ArrayList<Object> array_ColName = new ArrayList<>();
        // The fragment's arguments must contain "Title", the tab letter. A missing bundle or key
        // throws here, which onCreateView catches.
        String TabName = getArguments().getString("Title").toString();
        Log.e("S Title", TabName);
        String collection = appPrefs.getCategoryName();
        array_ColName.addAll(databaseAdapter.getAllThemeByCategoryName(collection));
        // The grid items come from CommonUtilities.arrayListURL. A view built again for the same
        // fragment starts from an empty list, so no tile is shown twice.
        arrayListdata.clear();
        arrayListdata.addAll(CommonUtilities.arrayListURL);
        // The adapter gets the tab letter here; its constructor casts getActivity() to Activity to
        // measure the display.
        doubleAdapter = new OurStoreTheme(getActivity(),TabName);
        RecyclerLiveWallpaper.setAdapter(doubleAdapter);
    }
    // Holder for a Facebook native ad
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
            container = view;
            adIconView = (AdIconView) view.findViewById(R.id.adIconView);
            tvAdTitle = (TextView) view.findViewById(R.id.tvAdTitle);
            tvAdBody = (TextView) view.findViewById(R.id.tvAdBody);
            btnCTA = (Button) view.findViewById(R.id.btnCTA);
            adChoicesContainer = (LinearLayout) view.findViewById(R.id.adChoicesContainer);
            sponsorLabel=(TextView)view.findViewById(R.id.sponsored_label);
        }
    }
    // Holder for an AdMob banner item
    private class NativeAdViewHolder_banner extends RecyclerView.ViewHolder {

        View container;
        RelativeLayout nativebanner;

        NativeAdViewHolder_banner(View view) {
            super(view);
            container = view;
            nativebanner = (RelativeLayout) view.findViewById(R.id.nativebanner);
        }
    }
    //Intillise NativeAd
    NativeAd nativeAd;
    /**
     * Set to false only after an AdMob fallback banner loads. After that, this fragment instance
     * stops requesting Facebook native ads when its view is rebuilt.
     */
    Boolean showFbNativeAd = true;
    /**
     * Runs from the delayed Runnable in onCreateView on the main thread, after BindOurStoreData
     * has filled arrayListdata and set doubleAdapter.
     */
    private void displayFBNative() {
        if (showFbNativeAd)
        {
            nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(new NativeAdListener()
            {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FB Native Ads", "onError "+adError.getErrorMessage());
                    // On a Facebook error the AdMob banner path is tried instead.
                    displaynativeAdMobBannerAds(getContext());

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("FB Native Ads", "onAdLoaded");
                    // arrayListdata needs at least two items, or add(2, ...) throws. The same ad
                    // object goes in at index 2, then at 9, 18, 27 and so on of the growing list,
                    // with size()/8 and the index check recomputed after each insert. With 20
                    // items: after index 2 the size is 21, so inserts follow at 9 (size 22) and 18
                    // (size 23), then 2 < 23/8 fails, leaving ads at 2, 9 and 18.
                    arrayListdata.add(2, ad);
                    int index = 9;
                    for (int i = 0; i < arrayListdata.size()/8; i++) {
                        if (index < arrayListdata.size()) {
                            arrayListdata.add(index, ad);
                            index = index + 9;
                        }
                    }
                    // A full refresh is used because every insertion shifts the positions of all
                    // later rows.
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
            // Request an ad
            nativeAd.loadAd();
        }
    }

    // Fallback to AdMob banners when the Facebook native ad fails
    private void displaynativeAdMobBannerAds(Context context) {
        // This AdView is 150x150 dp and its request names a test device. In the list it only marks
        // NATIVE_AD_banner rows, for which the adapter builds its own banner.
        final AdView adView = new AdView(context);
        adView.setAdSize(new AdSize(150,150));
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
        AdRequest request = new AdRequest.Builder()
                        .addTestDevice( CommonUtilities.TestDeviceID ).build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Uses the same insertion pattern as the Facebook path, so banner rows land at 2,
                // 9, 18 and so on, and the list again needs at least two items.
                arrayListdata.add(2, adView);
                int index = 9;
                for (int i = 0; i < arrayListdata.size()/8; i++) {
                    if (index< arrayListdata.size()) {
                        arrayListdata.add(index, adView);
                        index = index + 9;
                    }
                }
                doubleAdapter.notifyDataSetChanged();
                // Cleared only after a successful load, so a failed fallback leaves the Facebook
                // request enabled for the next view of this fragment.
                showFbNativeAd = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failure is only logged, and no ad rows are added.
                Log.e("", "!!! AM Banner Ads onAdFailedToLoad "+i );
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
