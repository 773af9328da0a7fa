/*
 * Shows the NameArt store: a one-column list of categories from
 * DatabaseAdapter.getAllCategoruName, each with a preview and its name, plus a banner drawn by the
 * host. findControls builds the adapter and also resets the static
 * CommonUtilities.arrayListThemeName to Theme1 through Theme10. OurStoreTheme binds each row and
 * sizes the card from the screen width. It shows a local webp preview when one exists on external
 * storage, or else loads a jpg preview from the download URL with Picasso. On a tap it saves the
 * category in AppPrefs and opens Main2Activity.
 */
package com.caldalin.picsedit.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caldalin.picsedit.OurStore.activities.Main2Activity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.bean.NameArtBeen;

import java.io.File;
import java.util.ArrayList;

public class NameArtStoreFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nameart_store, container, false);
        // setTitle runs only if findControls succeeds, since both share one try; on failure the
        // inflated layout is still returned, just unfilled.
        try {

            findControls(rootView);
            getActivity().setTitle("NameArt Store");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;

    }

    /**
     * Needs a MainActivity host because of the banner cast, and databaseAdapter must be created
     * before BindOurStoreData reads it.
     */
    private void findControls(View rootView) {

        RecyclerLiveWallpaper = (RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);

        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        ((MainActivity) getActivity()).displayFBBanner(getActivity(), RL_BannerAd);

        databaseAdapter = new DatabaseAdapter(getActivity());

        BindOurStoreData();
        // Rebuilt on every view creation, so afterwards the static list holds exactly ten names,
        // Theme1 to Theme10, instead of growing; i runs from 1 to 10 inclusive.
        CommonUtilities.arrayListThemeName = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) {
            CommonUtilities.arrayListThemeName.add("Theme" + i);
        }


    }

    DatabaseAdapter databaseAdapter;


    RecyclerView RecyclerLiveWallpaper;


    /**
     * A grid with a span count of 1 lays rows out like a plain vertical list; pos is that span
     * count, not a position.
     */
    public void BindOurStoreData() {

        int pos = 1;

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), pos, GridLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(layoutManager);
        ArrayList<NameArtBeen> nameArtBeens = new ArrayList<>();
        // The rows are copied into a new list, so the adapter holds its own ArrayList rather than
        // the one returned by the database call.
        nameArtBeens.addAll(databaseAdapter.getAllCategoruName());
        doubleAdapter = new OurStoreTheme(nameArtBeens, getActivity());
        RecyclerLiveWallpaper.setAdapter(doubleAdapter);

    }

    AdView adView;
    RelativeLayout RL_BannerAd;
    OurStoreTheme doubleAdapter;


    /**
     * Adapter over the category list. Rows are recycled, so every bind resets visibility, sizes
     * and the image that an earlier row may have left behind.
     */
    public class OurStoreTheme extends RecyclerView.Adapter<OurStoreTheme.MyviewHolder> {

        ArrayList<NameArtBeen> doubleDataList;
        Context context;
        Activity activity;
        AppPrefs appPrefs;
        /**
         * Screen width in pixels, read once in the constructor and used to size every row.
         */
        int DisplayWidth = 0;
        DownloadManager downloadManager;
        boolean currentDownloadingFlag = false;
        long downloadvalue;
        /**
         * Positions whose rows show the LL_Progress overlay; checked on every bind.
         */
        ArrayList<Integer> stack;
        DownloadManager.Request request;
        NativeAd nativeAd;


        /**
         * The Context must be an Activity, because it is cast to one to read the display width;
         * any other context throws ClassCastException here.
         */
        public OurStoreTheme(ArrayList<NameArtBeen> nameArtStrings, Context getActivity) {

            this.doubleDataList = nameArtStrings;
            this.context = getActivity;
            this.appPrefs = new AppPrefs(context);
            stack = new ArrayList<Integer>();
            this.activity = (Activity) this.context;
            DisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();


        }


        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nameart_store_adapter, parent, false);
            return new MyviewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {

            try {


                // Hidden on every bind; this adapter never puts anything into that container.
                holder.adViewContainer.setVisibility(View.GONE);
                final String categoryName = doubleDataList.get(position).getCategoryName();


                // Name of the server-side preview; the local copy checked below is preview.webp
                // instead.
                String cardImage = "preview.jpg";
                // Image height is 60% of screen width, so a 1080-px screen gives 648 px; the
                // margins of 5 are raw pixels.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                imageParams.setMargins(5, 5, 5, 5);

                holder.OurStoreImage.setLayoutParams(imageParams);


                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                // A top margin of 15% of width (162 px on a 1080-px screen) plus
                // ALIGN_PARENT_BOTTOM pins the card to the row's bottom and leaves a gap above it.
                cardParams.setMargins(0, DisplayWidth *  15/ 100, 0, 0);
                cardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                holder.cardView.setLayoutParams(cardParams);

                holder.imgDownload.setVisibility(View.VISIBLE);
                // The name is trimmed for display, the download URL and the tap handler, but the
                // local file check and path below use the untrimmed categoryName.
                holder.imgDownload.setText(doubleDataList.get(position).getCategoryName().trim());

                String link = "";

                // Use the locally stored preview if present, otherwise load it from the server
                if (CommonUtilities.isFileFound(categoryName, "preview.webp")) {

                    String Extstorage = Environment.getExternalStorageDirectory().toString();
                    final Uri uri = Uri.fromFile(new File(Extstorage + CommonUtilities.SDCardPath + categoryName + "/" + "preview.webp"));
                    // A load still pending for the row's earlier category must not replace this preview.
                    Picasso.with(context).cancelRequest(holder.OurStoreImage);
                    // setImageURI decodes the file directly on the UI thread, not through Picasso.
                    holder.OurStoreImage.setImageURI(uri);

                    try {
                        holder.circular_progress_bar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        holder.circular_progress_bar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                } else {

                    // The URL is the download URL + Fonts + the category with spaces turned into
                    // %20 + /preview.jpg; for example, category "Love Art" ends in
                    // Love%20Art/preview.jpg. Only spaces are encoded.
                    link = appPrefs.getDownloadURL() + CommonUtilities.Fonts + doubleDataList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + cardImage;
                    // The spinner stays visible until Picasso's callback fires with either success
                    // or error.
                    holder.circular_progress_bar.setVisibility(View.VISIBLE);


                    // Picasso tracks the target ImageView, so a later load or cancelRequest on the
                    // recycled holder supersedes this request.
                    Picasso.with(context)
                            .load(link)
                            .into(holder.OurStoreImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError() {
                                    try {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                }
                            });


                }

                // The position is stored as a string tag, so the click handler reads it back from
                // the tapped view at tap time.
                holder.OurStoreImage.setTag("" + position);

                if (stack.contains(position)) {

                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }


                holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            String tag = view.getTag().toString();

                            // Parsed back from the tag set during binding; a missing tag makes
                            // getTag() return null, and the resulting exception is caught and
                            // printed.
                            int position = Integer.parseInt(tag);

                            String categoryName = doubleDataList.get(position).getCategoryName().trim();


                            // The category is saved before Main2Activity starts; the intent itself
                            // carries no extras.
                            appPrefs.setCategoryName(categoryName);

                            Intent i = new Intent(getActivity(), Main2Activity.class);
                            startActivity(i);

                            appPrefs.setFragment("Portrait");

                            // Unlike the menu in MainFragment, the host activity is not finished
                            // here, so Back returns to this store.
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }


                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Row count equals the number of categories; an empty database gives an empty list.
            return doubleDataList.size();
        }


        /**
         * Caches each row's views once per inflated layout, so binds avoid repeated findViewById
         * calls.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {

            ImageView OurStoreImage;
            TextView imgDownload;

            RelativeLayout adViewContainer;
            ProgressBar circular_progress_bar;
            FrameLayout LL_Progress;
            CardView cardView;
            CardView card_view_image;

            public MyviewHolder(View itemView) {
                super(itemView);

                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);

            }


        }


    }


}
