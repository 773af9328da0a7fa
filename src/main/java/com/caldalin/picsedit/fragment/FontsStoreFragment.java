/*
 * Shows the font packs from the database adapter as a scrolling list, downloads and unpacks a pack
 * when the user taps it, and, for a pack already on storage, asks for a name and moves on to
 * SCreateNameActivity. The fragment and its FontsStoreTheme adapter share arrayList, which holds
 * font-name Strings and, once an ad loads, ad objects slotted between them; the adapter picks each
 * row's layout by the runtime class of its entry. A tap flies in the LL_Dialog overlay,
 * dialogShare starts DownloadPipFrame two seconds later, and the task fetches the zip into a temp
 * folder, moves the progress bar, unzips, and rebuilds the list. DCounter is set to 1 when a
 * download is started and back to 0 where the overlay closes or the fragment has left. Two other
 * ad slots sit outside the list: a banner container filled by MainActivity and the downative
 * container.
 */
package com.caldalin.picsedit.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caldalin.picsedit.CreateSelected.activities.SCreateNameActivity;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.exit.services.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FontsStoreFragment extends Fragment {

    /**
     * Set to 1 by the row click handlers just before a download is scheduled, and back to 0 when
     * the task is dropped, ends with the zip deleted, or fails; being static, it can be read
     * without a fragment instance.
     */
    public static int DCounter;
    /**
     * Connection and stream state for the download, used only by doInBackground; FileSize holds
     * the content length, which is -1 when the server sends none.
     */
    private static URL url;
    private static URLConnection urlconnection;
    private static InputStream inputstream;
    private static OutputStream outputstream;
    private static byte data[];
    private static long totalSize;
    private static int FileSize;
    /**
     * Backing list for FontsStoreTheme: String entries are pack names from the database, and other
     * entries are ad objects inserted by displayFBNative or displaynativeAdMobBannerAds.
     */
    ArrayList<Object> arrayList = new ArrayList<>();
    RelativeLayout RL_BannerAd;
    RecyclerView RecyclerLiveWallpaper;
    /**
     * External storage root that the temp, zip and unzip paths are built on.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    FontsStoreTheme doubleAdapter;
    DatabaseAdapter databaseAdapter;
    AdView adView;
    NativeExpressAdView nativeAdView;
    RelativeLayout LL_Dialog;
    /**
     * Last percentage published by the download, 0 to 100 when the server sends a length.
     */
    int progress = 0;
    FrameLayout template_Container;
    AppPrefs appPrefs;
    private ConnectionDetector cd;
    RelativeLayout downative;

    NativeAd nativeAd;
    TextView textDownloading, textProgress;
    ProgressBar progressBar2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_fonts_store, container, false);

        // findControls runs first because it binds the list and looks up the overlay views that
        // the click handlers and the download task use.
        try {
            findControls(view);
            getActivity().setTitle("Fonts Store");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list ad is requested a second later; displayFBNative writes into arrayList and
        // notifies doubleAdapter, which findControls has created by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not once the user has left the store.
                if (isAdded()) {
                    displayFBNative();
                }
            }
        }, 1000L);


        return view;
    }

    /**
     * Wires the views and starts loading the list and the downative ad. BindOurStoreData is called
     * as soon as RecyclerLiveWallpaper and databaseAdapter exist, since it needs only those two.
     */
    private void findControls(View view) {

        appPrefs = new AppPrefs(getActivity());
        RecyclerLiveWallpaper = (RecyclerView) view.findViewById(R.id.RecyclerLiveWallpaper);

        // The host must be MainActivity; otherwise the cast throws, onCreateView's catch logs it,
        // and the rest of this setup is skipped.
        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        ((MainActivity) getActivity()).displayFBBanner(getActivity(), RL_BannerAd);

        databaseAdapter = new DatabaseAdapter(getActivity());
        BindOurStoreData();



        // Replaces the shared theme name list with Theme1 through Theme10 each time the view is
        // created.
        CommonUtilities.arrayListThemeName = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            CommonUtilities.arrayListThemeName.add("Theme" + i);

        }

        LL_Dialog = (RelativeLayout) view.findViewById(R.id.LL_Dialog);
        template_Container = (FrameLayout) view.findViewById(R.id.template_Container);
        textDownloading = (TextView) view.findViewById(R.id.textDownloading);
        textProgress = (TextView) view.findViewById(R.id.textProgress);
        progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);

        // An empty click listener makes the overlay consume taps, so while it is visible touches
        // do not reach the rows beneath it.
        LL_Dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        downative = (RelativeLayout) view.findViewById(R.id.downative);

        try {
            // A local ad object, not the nativeAd field, fills downative. If the Facebook ad
            // fails, an AdMob medium rectangle is requested for the same container. Exceptions
            // while setting either up are ignored.
            final NativeAd nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(new NativeAdListener() {


                @Override
                public void onError(Ad ad, AdError adError) {

                    try {
                        Log.e(VolleyLog.TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());
                        final AdView adView;
                        adView = new AdView(getContext());
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();

                        adView.loadAd(adRequest);

                        adView.setAdListener(new AdListener() {
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    Log.e(VolleyLog.TAG, "!!! AM nativebanner Ads onAdLoaded" );
                                    // The banner replaces whatever downative holds, and only once
                                    // it has loaded.
                                    downative.removeAllViews();
                                    downative.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onAdClosed() {
                                super.onAdClosed();
                            }


                            public void onAdFailedToLoad(int errorcode) {

                                super.onAdFailedToLoad(errorcode);
                                Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorcode);
                            }

                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        });
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                // The library renders its 300-high template, which is added next to any views
                // already in downative.
                @Override
                public void onAdLoaded(Ad ad) {
                    View adView = NativeAdView.render(getContext(), nativeAd, NativeAdView.Type.HEIGHT_300);
                    downative.addView(adView);
                    Log.e(VolleyLog.TAG, "!!! FB Native Ads onAdLoaded");

                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
            nativeAd.loadAd();
        } catch (Exception e) {
        }


    }

    /**
     * Rebuilds the list from the database and attaches a new adapter. Clearing arrayList drops any
     * ad entries inserted earlier, so after a rebind the list holds only what getAllFontsStoreName
     * returns until another ad load inserts more.
     */
    public void BindOurStoreData() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(layoutManager);

        layoutManager.setStackFromEnd(true);//recyclerView lay to bottom
        arrayList.clear();
        arrayList.addAll(databaseAdapter.getAllFontsStoreName());

        doubleAdapter = new FontsStoreTheme(getActivity());

        RecyclerLiveWallpaper.setAdapter(doubleAdapter);
        doubleAdapter.notifyItemInserted(arrayList.size() - 1);
        // CommonUtilities.Pos holds the position last tapped for download, so a rebind after a
        // download scrolls back to that row.
        layoutManager.scrollToPosition(CommonUtilities.Pos);
    }

    /**
     * Starts the download two seconds after the click handler flew the overlay in. The URL is the
     * download base, the font store folder, the name, then the name again with .zip; only spaces
     * are encoded, so "Bold Script" requests Bold%20Script/Bold%20Script.zip and saves it as "Bold
     * Script.zip".
     */
    public void dialogShare(final String FileName) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing starts once the user has left the store, and Back works again.
                if (!isAdded()) {
                    DCounter = 0;
                    return;
                }
                Animation startAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinking_animation);
                textDownloading.startAnimation(startAnimation);


                DownloadPipFrame download = new DownloadPipFrame(appPrefs.getDownloadURL() + CommonUtilities.FontStore + FileName.replaceAll(" ", "%20") + "/" + FileName.replaceAll(" ", "%20") + ".zip", FileName + ".zip");
                download.execute();
            }
        }, 2000);


    }

    /**
     * Downloads one pack zip off the UI thread and unpacks it afterwards. The constructor takes
     * the full URL and the local zip name; onPreExecute resets the bar, doInBackground fetches,
     * onProgressUpdate moves the bar, and onPostExecute unzips and closes the overlay.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {

        String filename;
        String MainURL;

        public DownloadPipFrame(String MainURL, String filename) {
            this.MainURL = MainURL;
            this.filename = filename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built here on the UI thread, before doInBackground reads it.
            cd = new ConnectionDetector(getActivity());
            progressBar2.setProgress(0);
            textProgress.setText("0 %");
        }

        @Override
        protected String doInBackground(String... aurl) {

            int count;

            try {
                // Nothing is fetched when there is no connection or when the zip already exists in
                // temp. MainURL is returned either way, so onPostExecute always runs the unzip
                // step, and a missing zip closes the dialog there.
                if (cd.isConnectingToInternet()) {

                    // A zip already present in temp is not fetched again.
                    File f = new File(path + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + filename);
                    if (!f.exists()) {

                        Log.e("Favicon ", "Downloaded ... ");
                        // Bytes are copied in 1024-byte chunks.
                        data = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // When no length is sent this is -1, which turns off the progress updates
                        // below.
                        FileSize = urlconnection.getContentLength();

                        // The body is read from a second stream opened on the URL; the output file
                        // comes from isDirFoundUser, which creates the temp folder and an empty
                        // file first.
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFoundUser(filename));

                        while ((count = inputstream.read(data)) != -1) {

                            totalSize += count;
                            // Percentage of bytes read so far, when the server sends a length. For
                            // example, 512000 of 1024000 bytes publishes "50".
                            if (FileSize > 0) {
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            }
                            outputstream.write(data, 0, count);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();

                        // The success path also resets the shared byte count.
                        totalSize = 0;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A broken download leaves no partial zip behind, so the next tap fetches it
                // again, and the next percentage counts from zero.
                new File(path + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + filename).delete();
                totalSize = 0;
            }
            return MainURL;
        }

        @Override
        protected void onProgressUpdate(String... progress_temp) {
            // setting progress percentage
            super.onProgressUpdate(progress_temp);
            // Each value is the whole-number string published by doInBackground.
            progress = Integer.parseInt(progress_temp[0]);
            progressBar2.setProgress(progress);

            textProgress.setText(progress+" %");
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
                // The pack is unpacked into the fonts folder; onBindViewHolder treats a pack as
                // downloaded once isFileFound sees preview.jpg in that pack's folder.
                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + filename);

                CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
                // The counter, list refresh and dialog hide run when the zip is deleted. A zip
                // that is missing or can't be unzipped closes the dialog below.
                if (file.delete()) {
                    DCounter = 0;
                    // BindOurStoreData replaces the adapter and scrolls back to
                    // CommonUtilities.Pos, so the tapped row is rebound and shows its create-name
                    // button when preview.jpg is found.
                    doubleAdapter.notifyDataSetChanged();
                    BindOurStoreData();

                    SingleflyOut(LL_Dialog);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The overlay close and toast run only while attached, because both need the
                // activity.
                if (isAdded()) {
                    DCounter = 0;
                    SingleflyOut(LL_Dialog);
                    Toast.makeText(getActivity(), "Download Fail", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Makes sure the temp folder and an empty target file exist and returns that file's path. A
     * failed createNewFile is only logged; the path is returned either way.
     */
    public String isDirFoundUser(String otherFiles) {

        String path = Environment.getExternalStorageDirectory().toString();
        File BINFolder = new File(path + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/");
        if (!BINFolder.exists()) {
            BINFolder.mkdirs(); //create folder to store in sdcard
        }

        File tempFile = new File(BINFolder, otherFiles);
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + otherFiles);
        return file.getPath();
    }

    /**
     * Plays right_out on the view and sets it GONE when the animation ends; the listener removes
     * itself and clears the animation, so the view stays hidden.
     */
    public void SingleflyOut(final View view) {
        final Animation flyOut = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        view.startAnimation(flyOut);
        flyOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                flyOut.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * The view is made visible before right_in_qualitydialog starts so the animation can be seen;
     * at the end the animation is cleared and the view stays shown.
     */
    private void flyinDialog(View view) {
        view.setVisibility(View.VISIBLE);
        final Animation flyin = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        view.startAnimation(flyin);
        flyin.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                flyin.setAnimationListener(null);
                view.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    //RecyclerView Adapter
    public class FontsStoreTheme extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        boolean currentDownloadingFlag = false;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        long downloadvalue;
        public int currentPosition = -1;
        String name = "";
        AppPrefs appPrefs;
        /**
         * Positions whose row shows LL_Progress when bound.
         */
        ArrayList<Integer> stack;
        Activity activity;
        int DisplayWidth;

        /**
         * Row types returned by getItemViewType: RECIPE for a font name, NATIVE_AD for a Facebook
         * ad, NATIVE_AD_banner for an AdMob AdView entry.
         */
        private static final int NATIVE_AD = 1;
        private static final int RECIPE = 0;
        private static final int NATIVE_AD_banner = 2;

        /**
         * The context must be an Activity, since it is cast to one to read the display width that
         * sizes the preview images.
         */
        public FontsStoreTheme(Context context) {
            this.context = context;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<>();
            activity = (Activity) this.context;

            DisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == RECIPE) {
                View recipeView = inflater.inflate(R.layout.fonts_store_adapter, parent, false);
                return new ViewHolder(recipeView);
            } else  if (viewType == NATIVE_AD) {
                View nativeAdView = inflater.inflate(R.layout.layout_native_ads, parent, false);
                return new NativeAdViewHolder(nativeAdView);
            } else if (viewType == NATIVE_AD_banner) {
                View nativeAdView = inflater.inflate(R.layout.nativebannerads, parent, false);
                return new NativeAdViewHolder_banner(nativeAdView);
            }

            // A type outside the three constants gets a null holder.
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final int type = getItemViewType(position);

            if (type == RECIPE) {

                final String fontName = (String) arrayList.get(position);

                final ViewHolder recipeViewHolder = (ViewHolder) holder;

                try {

                    RelativeLayout.LayoutParams imageParams;
                    // Preview height is 60% of the display width, for example 648 px on a 1080 px
                    // wide display.
                    imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);

                    recipeViewHolder.OurStoreImage.setLayoutParams(imageParams);

                    // Visibility is reset on every bind because holders are recycled; without it a
                    // row reused from a downloaded pack would keep its download controls hidden.
                    recipeViewHolder.imgDownload.setVisibility(View.VISIBLE);
                    recipeViewHolder.txtSetWallpaper.setVisibility(View.VISIBLE);
                    recipeViewHolder.imgDownloads.setVisibility(View.VISIBLE);
                    recipeViewHolder.txtCreateName.setVisibility(View.GONE);
                    recipeViewHolder.imgDownload.setText(fontName);
                    // When the pack counts as downloaded, the local preview is shown and only the
                    // create-name button is offered; otherwise Picasso fetches the preview from
                    // the server, and the spinner is hidden on success or error alike.
                    if (CommonUtilities.isFileFound(CommonUtilities.AssFonts + fontName, "preview.jpg")) {
                        recipeViewHolder.imgDownloads.setVisibility(View.GONE);
                        recipeViewHolder.txtSetWallpaper.setVisibility(View.GONE);
                        recipeViewHolder.txtCreateName.setVisibility(View.VISIBLE);

                        String rootPath = Environment.getExternalStorageDirectory().toString();
                        Uri previewUri = Uri.fromFile(new File(rootPath + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + fontName + "/preview.jpg"));
                        recipeViewHolder.OurStoreImage.setImageURI(previewUri);

                        try {
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            recipeViewHolder.circular_progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {

                        Picasso.with(context).load(appPrefs.getDownloadURL() + CommonUtilities.FontStore + fontName.trim().replaceAll(" ", "%20") + "/preview.jpg").into(recipeViewHolder.OurStoreImage, new Callback() {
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

                    // The click listeners on this image and the two buttons read the position back
                    // from this tag.
                    recipeViewHolder.OurStoreImage.setTag("" + position);
                    recipeViewHolder.txtSetWallpaper.setTag("" + position);
                    recipeViewHolder.txtCreateName.setTag("" + position);

                    if (stack.contains(position)) {
                        recipeViewHolder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        recipeViewHolder.LL_Progress.setVisibility(View.GONE);
                    }

                    // Tapping the image opens the name prompt for a downloaded pack and otherwise
                    // starts a download exactly as txtSetWallpaper does.
                    recipeViewHolder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String FilesName = fontName.trim();

                                if (CommonUtilities.isFileFound(CommonUtilities.AssFonts + FilesName, "preview.jpg")) {
                                    dialog(FilesName);
                                } else {

                                    progressBar2.setProgress(0);
                                    textProgress.setText("0 %");

                                    // Pos lets BindOurStoreData scroll back to this row
                                    // afterwards, and DCounter marks the download before the
                                    // overlay appears.
                                    CommonUtilities.Pos = position;
                                    DCounter = 1;
                                    flyinDialog(LL_Dialog);

                                    dialogShare(FilesName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Starts a download whether or not the pack is present; doInBackground fetches
                    // only when the temp zip is missing.
                    recipeViewHolder.txtSetWallpaper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String FilesName = fontName.trim();

                                progressBar2.setProgress(0);
                                textProgress.setText("0 %");

                                CommonUtilities.Pos = position;
                                DCounter = 1;
                                flyinDialog(LL_Dialog);

                                dialogShare(FilesName);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Opens the name prompt only when the pack's preview.jpg is found.
                    recipeViewHolder.txtCreateName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String FilesName = fontName.trim();

                                if (CommonUtilities.isFileFound(CommonUtilities.AssFonts + FilesName, "preview.jpg")) {
                                    dialog(FilesName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (type == NATIVE_AD) {
                // The list entry itself is the Facebook ad; its text fills the row, and only the
                // call-to-action button is registered as clickable, with the row container as the
                // ad view.
                final NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                final NativeAd nativeAd = (NativeAd) arrayList.get(position);

                AdIconView nativeAdIcon = nativeAdViewHolder.adIconView;
                TextView nativeAdTitle = nativeAdViewHolder.tvAdTitle;
                TextView nativeAdBody = nativeAdViewHolder.tvAdBody;
                Button nativeAdCallToAction = nativeAdViewHolder.btnCTA;
                LinearLayout adChoicesContainer = nativeAdViewHolder.adChoicesContainer;
                TextView sponsoredLabel = nativeAdViewHolder.sponsorLabel;

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create the AdChoicesView.
                AdChoicesView adChoicesView =
                        new AdChoicesView(context, nativeAd, true);
                // Cleared first because a recycled row may still hold an AdChoicesView from an
                // earlier bind.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(
                        nativeAdViewHolder.container,
                        null,
                        nativeAdIcon,
                        clickableViews);
            } else if (type == NATIVE_AD_banner) {

                // The AdView stored in the list only selects this row type; each bind builds and
                // loads a new 170 by 170 AdView that replaces the row's content once it loads.
                final NativeAdViewHolder_banner nativeAdViewHolder_banner = (NativeAdViewHolder_banner) holder;
                final AdView mAdView = new AdView(context);
                mAdView.setAdSize(new AdSize(170, 170));
                mAdView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                mAdView.loadAd(new AdRequest.Builder().build());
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

                    public void onAdFailedToLoad(int errorcode) {
                        super.onAdFailedToLoad(errorcode);
                        Log.e(TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorcode);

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

        /**
         * Asks for a name before opening the editor. Empty input just closes the prompt; otherwise
         * the name is upper-cased ("john" becomes "JOHN") and saved with this pack as fonts id and
         * "0" as frame and background ids. MainActivity then shows an interstitial, and when it is
         * dismissed SCreateNameActivity starts and the host activity finishes. Back and outside
         * taps do not close the prompt.
         */
        public void dialog(final String FontName) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.promptlayout);
            final EditText TitleText = (EditText) dialog
                    .findViewById(R.id.titletext);

            FrameLayout FL_Cancel = (FrameLayout) dialog
                    .findViewById(R.id.FL_Cancel);

            FrameLayout FL_OK = (FrameLayout) dialog
                    .findViewById(R.id.FL_OK);

            FL_OK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        if (!TitleText.getText().toString().equals("")) {

                            name = TitleText.getText().toString()
                                    .toUpperCase();
                            appPrefs.setUserName(name);

                            appPrefs.setUserName(name);
                            appPrefs.setFrameId("0");
                            appPrefs.setFontsID("" + FontName);
                            appPrefs.setBackgroundId("0");

                            ((MainActivity) getActivity()).displayInterstitialAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                                @Override
                                public void onAdsDismissed() {
                                    Intent myIntent = new Intent(getActivity(), SCreateNameActivity.class);
                                    startActivity(myIntent);
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });

            FL_Cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(final int position) {
            // Positions double as item ids.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CardView cardView;
            ImageView OurStoreImage, imgDownloads;
            TextView imgDownload, txtSetWallpaper, txtCreateName;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;
            RelativeLayout adViewContainer;
            CardView card_view_image;

            public ViewHolder(View itemView) {
                super(itemView);

                adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownloads = (ImageView) itemView.findViewById(R.id.imgDownloads);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                txtSetWallpaper = (TextView) itemView.findViewById(R.id.txtSetWallpaper);
                txtCreateName = (TextView) itemView.findViewById(R.id.txtCreateName);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);
            }
        }

        /**
         * Picks the row type from the entry's runtime class, so arrayList can mix names and ads;
         * any other class yields -1.
         */
        @Override
        public int getItemViewType(int position) {
            Object recyclerData = arrayList.get(position);

            if (recyclerData instanceof String) {
                return RECIPE;
            } else if (recyclerData instanceof Ad) {
                return NATIVE_AD;
            } else if (recyclerData instanceof AdView) {
                return NATIVE_AD_banner;
            }

            return -1;
        }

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
                this.adIconView = (AdIconView) view.findViewById(R.id.adIconView);
                this.tvAdTitle = (TextView) view.findViewById(R.id.tvAdTitle);
                this.tvAdBody = (TextView) view.findViewById(R.id.tvAdBody);
                this.btnCTA = (Button) view.findViewById(R.id.btnCTA);
                this.adChoicesContainer = (LinearLayout) view.findViewById(R.id.adChoicesContainer);
                this.sponsorLabel = (TextView) view.findViewById(R.id.sponsored_label);

            }
        }

        private class NativeAdViewHolder_banner extends RecyclerView.ViewHolder {

            View container;
            RelativeLayout nativebanner;

            NativeAdViewHolder_banner(View view) {
                super(view);
                container = view;
                this.nativebanner = (RelativeLayout) view.findViewById(R.id.nativebanner);


            }
        }

    }

    /**
     * Requests the Facebook native ad for the list. On load the same ad object is inserted at
     * indices 4, 8, 12 and so on; on error an AdMob banner is requested instead.
     */
    private void displayFBNative() {
        nativeAd = new NativeAd(getContext(), CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Native Ads", "onError " + adError.getErrorMessage());
                displaynativeAdMobBannerAds(getContext());

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Native Ads", "onAdLoaded");
                int j = 4;
                // The bound is read again as the list grows and stops before an index passes the
                // end: with 10 names, ads go to 4, 8 and 12, giving four names, then three between
                // ads, 13 entries in all.
                for (int i = 0; i < (arrayList.size() / 4); i++) {
                    arrayList.add(j, ad);
                    j = j + 4;
                }
                // doubleAdapter was created in findControls, a second before this request began.
                doubleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeAd.loadAd();

    }

    /**
     * Fallback for the list ad: loads an AdMob medium rectangle and, on load, inserts that AdView
     * with the same every-fourth-slot pattern, which onBindViewHolder renders as NATIVE_AD_banner
     * rows.
     */
    private void displaynativeAdMobBannerAds(Context context) {

        final AdView adView;
        adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
        // Requests are marked with CommonUtilities.TestDeviceID as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                int j = 4;
                for (int i = 0; i < (arrayList.size() / 4); i++) {
                    arrayList.add(j, adView);
                    j = j + 4;
                }
                doubleAdapter.notifyDataSetChanged();
            }

            public void onAdClosed() {
                super.onAdClosed();
            }


            public void onAdFailedToLoad(int errorcode) {

                super.onAdFailedToLoad(errorcode);
                Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorcode);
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
