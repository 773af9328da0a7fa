/*
 * Shows a two-column grid of top-collection themes copied from a shared static list, with
 * sponsored rows mixed in once an ad loads. onCreateView wires the views, asks the host activity
 * for its banner and builds the adapter, then one second later requests a Facebook native ad; if
 * that fails an AdMob banner is requested instead. Whichever ad loads is inserted into the same
 * arrayList the adapter reads, at index 2 and then every ninth slot, before the grid is refreshed.
 * The inner adapter picks each row's layout from the runtime class of its list element. Tapping a
 * theme stores its position and tab name in AppPrefs, asks the activity for an interstitial and,
 * once that is dismissed, replaces the activity with the pager activity.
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

public class TopCollectionFragmentS extends Fragment {
    RecyclerView RecyclerLiveWallpaper;
    /**
     * Mixed list backing the grid: TopCollectionBeen theme entries plus ad objects inserted by the
     * ad listeners; the adapter reads this list directly and has no copy of its own.
     */
    ArrayList<Object> arrayList = new ArrayList<>();
    TopCollectionTheme doubleAdapter;
    RelativeLayout RL_BannerAd;
    /**
     * Set by displayFBNative; the loaded instance is also what gets inserted into arrayList.
     */
    NativeAd nativeAd;
    AdView adView;
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_collection, container, false);
        // Setup failures, such as a host that is not a TopCollectionActivity failing the cast in
        // findControls, are logged and the inflated layout is still returned.
        try {
            findControls(rootView);
            getActivity().setTitle("Top Collections");
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler is created on the main thread, so the delayed ad request also runs there,
        // one second after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not once the fragment has left its screen.
                if (isAdded()) {
                    displayFBNative();
                }
            }
        }, 1000);
        return rootView;
    }

    /**
     * Requires the host to be a TopCollectionActivity, because its banner helper is called through
     * a cast.
     */
    private void findControls(View rootView) {
        RecyclerLiveWallpaper = (RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        ((TopCollectionActivity) getActivity()).displayFBBanner(getActivity(), RL_BannerAd);

        // The fragment's own AppPrefs is used by the options menu; the adapter builds a separate
        // instance.
        appPrefs = new AppPrefs(getActivity());

        BindOurStoreData();
    }

    /**
     * Appends the static collection rather than replacing it, so a second call duplicates every
     * theme: with 10 themes, two calls leave 20 entries.
     */
    public void BindOurStoreData() {
        // Two columns in a vertical grid; each tile is sized to half the display width in
        // onBindViewHolder.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(mLayoutManager);
        arrayList.addAll(CommonUtilities.arrayListTopCollection);
        doubleAdapter = new TopCollectionTheme(getActivity());
        RecyclerLiveWallpaper.setAdapter(doubleAdapter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first drops any items already placed in the menu, so only square_menu's entries
        // show.
        menu.clear();
        menuInflater.inflate(R.menu.square_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The portrait action restarts TopCollectionActivity and records "Portrait" in AppPrefs;
        // every item still falls through to the superclass result.
        if (menuItem.getItemId() == R.id.action_portrait) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), TopCollectionActivity.class));
            appPrefs.setFragment("Portrait");
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public class TopCollectionTheme extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row type codes returned by getItemViewType; an element of any other class yields -1, for
         * which onCreateViewHolder returns null.
         */
        private static final int RECIPE = 0;
        private static final int NATIVE_AD = 1;
        private static final int NATIVE_AD_banner = 2;
        Context context;
        Activity activity;
        /**
         * Full display width in pixels; tiles take half of it on each side, e.g. 1080 gives 540 by
         * 540 squares.
         */
        int DisplayWidth;
        String TabName;
        /**
         * Positions listed here show the LL_Progress overlay when bound; all others hide it.
         */
        ArrayList<Integer> stack;
        AppPrefs appPrefs;

        public TopCollectionTheme(Context context) {
            this.context = context;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<>();
            // The cast requires the adapter to be built with an Activity, which BindOurStoreData
            // does by passing getActivity().
            activity = (Activity) this.context;
            DisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == RECIPE) {
                View v = inflater.inflate(R.layout.top_collection_adapter, parent, false);
                return new ViewHolder(v);
            } else if (viewType == NATIVE_AD) {
                View v = inflater.inflate(R.layout.layout_native_ads, parent, false);
                return new NativeAdViewHolder(v);
            } else if (viewType == NATIVE_AD_banner) {
                View v = inflater.inflate(R.layout.nativebannerads, parent, false);
                return new NativeAdViewHolder_banner(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding dispatches on the same type code used to create the holder, so each cast
            // below matches the holder class created for that code.
            int viewType = getItemViewType(position);
            if (viewType == RECIPE) {
                final TopCollectionBeen currentItem = (TopCollectionBeen) arrayList.get(position);
                final ViewHolder recipeHolder = (ViewHolder) holder;
                try {
                    // TabName is an adapter field, so after each bind it holds the alpha value of
                    // the most recently bound theme, not of any particular row.
                    TabName = currentItem.getAlpha();
                    String CategoryName = currentItem.getCategoryName();
                    String FontsName = currentItem.getFontsName();
                    String ThemeName = currentItem.getThemeName();
                    // Local preview name is the lowercased alpha plus "p.jpg", e.g. alpha "A"
                    // gives "ap.jpg"; the remote request below uses "pp.jpg", giving "app.jpg".
                    String pip = TabName.toLowerCase() + "p.jpg";

                    RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((DisplayWidth / 2), (DisplayWidth / 2));
                    recipeHolder.OurStoreImage.setLayoutParams(ll);

                    recipeHolder.imgDownload.setVisibility(View.VISIBLE);
                    recipeHolder.imgDownload.setText(CategoryName);

                    // Relative folder such as "Cat/Font/Theme/", used both for the existence check
                    // and, under external storage plus SDCardPath, for the full file path.
                    String SDFolder = CategoryName + "/" + FontsName + "/" + ThemeName + "/";
                    // A preview already on the device is shown straight from the file and the
                    // spinner is hidden; otherwise Picasso fetches it over the network.
                    boolean isFileFound = CommonUtilities.isFileFound(SDFolder, pip);
                    if (isFileFound) {
                        String fullPath = Environment.getExternalStorageDirectory().toString();
                        Uri fileUri = Uri.fromFile(new File(fullPath + CommonUtilities.SDCardPath + SDFolder + pip));
                        recipeHolder.OurStoreImage.setImageURI(fileUri);
                        try {
                            recipeHolder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            recipeHolder.circular_progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        // Category and font names are trimmed and have spaces replaced by %20; the
                        // theme name is appended unchanged.
                        Picasso.with(context).load(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20")
                                + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + TabName.toLowerCase() + "pp.jpg")
                                .into(recipeHolder.OurStoreImage, new Callback() {
                                    // Both callbacks hide the spinner, so it disappears whether
                                    // the download succeeds or fails.
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            recipeHolder.circular_progress_bar.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            recipeHolder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        try {
                                            recipeHolder.circular_progress_bar.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            recipeHolder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                    // The position is stored as a string tag and parsed back in the click handler;
                    // rewriting it on every bind keeps a recycled view reporting its current
                    // position.
                    recipeHolder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        recipeHolder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        recipeHolder.LL_Progress.setVisibility(View.GONE);
                    }

                    recipeHolder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p) {
                            try {
                                int tappedPosition = Integer.parseInt(p.getTag().toString());
                                // Position and tab name are saved before the ad is shown, so the
                                // pager can read them from AppPrefs after the activity switch.
                                appPrefs.setPipId("" + tappedPosition);
                                appPrefs.setTabName("" + currentItem.getAlpha());

                                ((TopCollectionActivity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                                    @Override
                                    public void onAdsDismissed() {
                                        // Runs only when the interstitial reports dismissal; the
                                        // current activity is finished and the pager started with
                                        // the slide transition.
                                        getActivity().finish();
                                        Intent wallpaperIntent = new Intent(getActivity(), TopCollctionPagerActivity.class);
                                        startActivity(wallpaperIntent);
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
                // A single loaded NativeAd is inserted at several positions, so every native-ad
                // row binds the same object.
                NativeAd nativeAd = (NativeAd) arrayList.get(position);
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

                // The AdChoices container is emptied before the new view is added, so a recycled
                // row does not stack several AdChoices views.
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Only the call-to-action button is registered as clickable; no media view is
                // passed.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(btnCTA);

                nativeAd.registerViewForInteraction(nativeAdHolder.container, null, adIconView, clickableViews);
            } else if (viewType == NATIVE_AD_banner) {
                // Each bind of a banner row builds and requests a fresh 170 by 170 AdView; the
                // AdView stored in arrayList at this position is never read here.
                final NativeAdViewHolder_banner nativeAdViewHolder_banner = (NativeAdViewHolder_banner) holder;
                final AdView mAdView = new AdView(context);
                mAdView.setAdSize(new AdSize(170, 170));
                mAdView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // The listener is attached after loadAd is called; the placement of the new view
                // depends on onAdLoaded firing on this listener.
                mAdView.setAdListener(new AdListener() {
                    public static final String TAG = "f";

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "!!! AM Banner Ads succs ");
                        // The view is attached only after the ad loads, in place of the row's
                        // earlier banner. On failure the row stays as it was.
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
                        Log.e(TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);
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
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder for theme tiles: the image, its caption, the download spinner and the LL_Progress
         * overlay.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;
            TextView imgDownload;
            CardView cardView;
            CardView card_view_image;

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

        @Override
        public int getItemCount() {
            // The count includes inserted ad entries, since it is the size of the mixed list.
            return arrayList.size();
        }

        /**
         * Holder for Facebook native-ad rows; container is the whole row, which is passed to
         * registerViewForInteraction.
         */
        private class NativeAdViewHolder extends RecyclerView.ViewHolder {
            View container;
            AdIconView adIconView;
            TextView tvAdTitle;
            TextView tvAdBody;
            Button btnCTA;
            LinearLayout adChoicesContainer;
            TextView sponsorLabel;

            NativeAdViewHolder(View container) {
                super(container);
                this.container = container;
                adIconView = container.findViewById(R.id.adIconView);
                tvAdTitle = container.findViewById(R.id.tvAdTitle);
                tvAdBody = container.findViewById(R.id.tvAdBody);
                btnCTA = container.findViewById(R.id.btnCTA);
                adChoicesContainer = container.findViewById(R.id.adChoicesContainer);
                sponsorLabel = container.findViewById(R.id.sponsored_label);
            }
        }

        /**
         * Holder for AdMob banner rows; nativebanner receives the AdView once it loads.
         */
        private class NativeAdViewHolder_banner extends RecyclerView.ViewHolder {
            View container;
            RelativeLayout nativebanner;

            NativeAdViewHolder_banner(View container) {
                super(container);
                this.container = container;
                nativebanner = container.findViewById(R.id.nativebanner);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the runtime class: TopCollectionBeen is a theme, any Ad (which
            // NativeAd implements) is a native row, and AdView is a banner row.
            Object recyclerViewItem = arrayList.get(position);
            if (recyclerViewItem instanceof TopCollectionBeen) {
                return RECIPE;
            } else if (recyclerViewItem instanceof Ad) {
                return NATIVE_AD;
            } else if (recyclerViewItem instanceof AdView) {
                return NATIVE_AD_banner;
            }
            return -1;
        }
    }

    /**
     * Loading runs asynchronously; results arrive through the listener, which either inserts the
     * ad into the grid or switches to the AdMob fallback.
     */
    private void displayFBNative() {
        nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Native Ads", "onError " + adError.getErrorMessage());
                // On any native-ad error, a single AdMob banner request is made in its place, with
                // no retry of the native ad.
                displaynativeAdMobBannerAds(getContext());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Native Ads", "onAdLoaded");
                // Inserting at index 2 needs at least two entries; a shorter list makes add throw
                // IndexOutOfBoundsException.
                arrayList.add(2, ad);
                // Repeat the ad every 9 items
                int distance = 9;
                // The bound is recomputed each pass as the list grows. With 20 themes: after index
                // 2 the size is 21, so pass 0 (21/8=2) inserts at 9, pass 1 (22/8=2) inserts at
                // 18, and pass 2 stops at 23/8=2, leaving ads at 2, 9 and 18.
                for (int i = 0; i < arrayList.size() / 8; i++) {
                    if (distance < arrayList.size()) {
                        arrayList.add(distance, ad);
                        distance += 9;
                    }
                }
                // Required because the adapter reads arrayList directly and is not told about the
                // insertions otherwise.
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

    /**
     * Fallback grid ad: one AdView of 150 by 150 whose request carries the test device id from
     * CommonUtilities.
     */
    private void displaynativeAdMobBannerAds(Context context) {
        final AdView adView = new AdView(context);
        adView.setAdSize(new AdSize(150, 150));
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Uses the same placement as the native-ad path, at index 2 and then every ninth
                // slot, so the same limits apply, including needing at least two entries already
                // present.
                arrayList.add(2, adView);

                int distance = 9;
                for (int i = 0; i < arrayList.size() / 8; i++) {
                    if (distance < arrayList.size()) {
                        arrayList.add(distance, adView);
                        distance += 9;
                    }
                }
                // Without this refresh the inserted banner rows would not be laid out.
                doubleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Failure is only logged under Volley's log tag; no other ad is requested and the
                // grid stays as plain themes.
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
    }
}
