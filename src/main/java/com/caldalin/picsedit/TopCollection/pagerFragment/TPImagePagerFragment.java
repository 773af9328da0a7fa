/*
 * Shows a swipeable pager of pictures from the shared list CommonUtilities.arrayListTopCollection,
 * where each page shows a local copy from external storage when one exists and otherwise loads the
 * remote copy with Picasso. BindData builds the adapter and jumps to the position saved in
 * AppPrefs. The page buttons start AsyncTasks that copy the picture to external storage, then
 * rebuild the pager through BindData, so the saved position is written before each download. A
 * single static ProgressDialog, dia, is shared by every flow: showProgress replaces it and each
 * path ends by dismissing it. The options menu reopens the host activity or shares the current
 * picture.
 */
package com.caldalin.picsedit.TopCollection.pagerFragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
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
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.TopCollection.activities.TopCollctionPagerActivity;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.bean.TopCollectionBeen;
import com.caldalin.picsedit.exit.services.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class TPImagePagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * View references filled by findControls. They are null until onCreateView has run, so no
     * handler below may run earlier.
     */
    RelativeLayout adViewContainer;
    ImageView img_right, img_left;
    DatabaseAdapter databaseAdapter;
    /**
     * Static so the static showProgress can build its dialog. It is set in findControls before
     * BindData first calls showProgress, and that order is required.
     */
    static Context mContext;
    AppPrefs appPrefs;
    ViewPager viewPager;
    ImageAdapter imageAdapter;
    /**
     * The one progress dialog shared by the fragment, the adapter and both download tasks. Whoever
     * calls showProgress relies on a later dismiss through this field.
     */
    static ProgressDialog dia;
    /**
     * External storage root, read once when the fragment is created. The download tasks build
     * their target files on it.
     */
    String path = Environment.getExternalStorageDirectory().toString();

    boolean currentDownloadingFlag = false;

    AdView adView;

    /**
     * Inflates the pager layout and wires it. setHasOptionsMenu comes after findControls inside
     * the same try, so a failure while binding also leaves the menu off.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_imgae_pager, container, false);
        try {
            findControls(view);

            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Looks up the views, sets the context fields, fills the pager, then passes the banner
     * container to the host activity. The cast needs the host to be TopCollctionPagerActivity.
     */
    private void findControls(View v) {

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);

        adViewContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);

        img_right = (ImageView) v.findViewById(R.id.img_right);

        img_left = (ImageView) v.findViewById(R.id.img_left);

        appPrefs = new AppPrefs(getActivity());

        // Must come before BindData, because showProgress reads the static mContext.
        mContext = getActivity();

        BindData();

        ((TopCollctionPagerActivity) getActivity()).displayFBBanner(getActivity(), adViewContainer);
    }


    /**
     * Rebuilds the pager from scratch. A fresh ImageAdapter over the shared list replaces the old
     * one, and the pager goes back to the saved position. The download tasks call it again after a
     * file lands, so the new pages take the local-file branch and hide their download buttons.
     */
    public void BindData() {

        showProgress();

        databaseAdapter = new DatabaseAdapter(getActivity());

        try {
            // The adapter keeps a direct reference to the static list, so positions here and the
            // positions the handlers read from CommonUtilities.arrayListTopCollection point at the
            // same items. An empty list gives a pager with no pages.
            imageAdapter = new ImageAdapter(CommonUtilities.arrayListTopCollection, getActivity());
            viewPager.setAdapter(imageAdapter);


            // The saved position is stored as a string, so "3" opens the fourth page. It is
            // written by the download, wallpaper and menu handlers before they rebuild or restart.
            int pipPosition = Integer.parseInt(appPrefs.getPipId());

            // ViewPager clamps out-of-range values to the first or last page.
            viewPager.setCurrentItem(pipPosition);

            // The listener is attached after setCurrentItem, so the jump to the saved page does
            // not call onPageSelected and the arrows keep their layout state until the first
            // swipe.
            viewPager.setOnPageChangeListener(this);

            // Closes the dialog opened at the top of this method, including the one shown again
            // when a download task calls BindData.
            dia.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates one page per list item and owns the two download tasks, which share the adapter's
     * stream, URL and counter fields.
     */
    public class ImageAdapter extends PagerAdapter {

        /**
         * Copies one picture into external storage when the download button in the dialog is
         * pressed. The catname argument holds the whole relative directory and already starts with
         * CommonUtilities.SDCardPath.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {

            String filename, CategoryName, MainURL;
            Bitmap.CompressFormat format;

            /**
             * The format is stored but only passed through. The bytes are written exactly as the
             * server sends them.
             */
            public DownloadPipFrame(String url, Bitmap.CompressFormat format, String filename, String catname) {
                this.MainURL = url;
                this.format = format;
                this.filename = filename;
                this.CategoryName = catname;
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    // With no connection nothing is fetched. onPostExecute then finds no file and
                    // only dismisses the dialog.
                    if (cd.isConnectingToInternet()) {

                        File checkImage = new File(path + "/" + this.CategoryName + "/" + this.filename);
                        // A file already on disk is not fetched again. Returning straight away
                        // still lets onPostExecute hide the button and rebuild the pager.
                        if (checkImage.exists()) {
                            return this.MainURL;
                        }

                        Log.e("Favicon ", "Downloaded ... ");
                        // Copies in 1024-byte chunks. The connection is opened only to read the
                        // content length, and the bytes come from a second stream opened on the
                        // same URL.
                        dataArray = new byte[1024];
                        url = new URL(this.MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // Used for the percentage below. With 512 of 2048 bytes read, 512 * 100 /
                        // 2048 gives 25. A length of zero makes the long division throw, which
                        // lands in the catch and deletes the file.
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        // isDirFoundUser creates the directories and an empty file first, then
                        // this stream overwrites it from the start.
                        outputstream = new FileOutputStream(isDirFoundUser(this.CategoryName, this.filename));
                        while (true) {
                            int i = inputstream.read(dataArray);
                            if (i == -1) {
                                break;
                            }
                            // totalSize is an adapter field shared by both download tasks, not a
                            // per-task field. It is cleared after a full copy and after a failed
                            // one, so a new download counts from zero.
                            totalSize += i;
                            publishProgress((int) ((totalSize * 100) / FileSize) + "");
                            outputstream.write(dataArray, 0, i);
                        }
                        // The stream is closed only on the success path. After a failure the catch
                        // deletes the file and resets the counter.
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken download leaves no partial file behind, so it is fetched again.
                    new File(path + "/" + this.CategoryName + "/" + this.filename).delete();
                    totalSize = 0;
                }
                // The URL is returned on every path. onPostExecute decides success only by
                // checking whether the file exists.
                return this.MainURL;
            }

            /**
             * After completing background task Dismiss the progress dialog
             **/
            @Override
            protected void onPostExecute(String file_url) {
                // Runs on the main thread after the copy. The dialog is dismissed first, so a
                // missing file, from no connection or a deleted partial copy, leaves nothing on
                // screen.
                super.onPostExecute(file_url);
                try {

                    dia.dismiss();

                    // Builds the same path as doInBackground, from the storage root plus the
                    // directory and file name held by this task.
                    File checkImage = new File(Environment.getExternalStorageDirectory() + "/" + this.CategoryName + "/" + this.filename);
                    if (checkImage.exists()) {
                        FL_Donload.setVisibility(View.GONE);
                        // notifyDataSetChanged alone does not rebuild existing pages. BindData
                        // then sets a new adapter so every page is inflated again, and the
                        // downloaded one now takes the local-file branch.
                        imageAdapter.notifyDataSetChanged();
                        BindData();
                        Toast.makeText(getActivity(), "File Downloaded", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Makes sure external root + "/" + directoryName exists, creates an empty file there if
         * absent, and returns its path. A failing createNewFile is only logged, and the caller
         * still opens the path for writing.
         */
        public String isDirFoundUser(String directoryName, String image_name) {

            String path = Environment.getExternalStorageDirectory().toString();
            File myPath = new File(path + "/" + directoryName);

            if (!myPath.exists()) {
                // mkdirs builds every missing parent at once. Its result is not checked, so a
                // failure shows up later when the file is opened.
                myPath.mkdirs();
            }
            File myFile = new File(myPath, image_name);

            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File f = new File(Environment.getExternalStorageDirectory()
                    + "/" + directoryName + "/" + image_name);
            return f.getPath();
        }

        /**
         * Same as isDirFoundUser, except CommonUtilities.SDCardPath is inserted between the
         * storage root and the directory. For this reason the wallpaper task is given a directory
         * without that prefix.
         */
        public String isDirFound(String directoryName, String image_name) {

            String path = Environment.getExternalStorageDirectory().toString();
            File myPath = new File(path + CommonUtilities.SDCardPath + directoryName);

            if (!myPath.exists()) {
                myPath.mkdirs();
            }
            File myFile = new File(myPath, image_name);

            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File f = new File(Environment.getExternalStorageDirectory()
                    + CommonUtilities.SDCardPath + directoryName + "/" + image_name);
            return f.getPath();
        }

        /**
         * Per-adapter copies of the context and prefs, set by the constructor. They hide the
         * fragment fields with the same names inside this class.
         */
        Context mContext;
        AppPrefs appPrefs;
        ArrayList<TopCollectionBeen> arrayList;
        private ConnectionDetector cd;
        public NativeAd nativeAd;

        /**
         * Keeps the caller's list as it is; it does not copy it. getCount and every page read that
         * same list.
         */
        public ImageAdapter(ArrayList<TopCollectionBeen> arraylist, Context context) {
            this.arrayList = arraylist;
            this.mContext = context;
            appPrefs = new AppPrefs(context);
            cd = new ConnectionDetector(mContext);
        }

        /**
         * One page per list item. Changes to the shared list show only after a notify call or a
         * new adapter.
         */
        @Override
        public int getCount() {
            return arrayList.size();
        }

        LayoutInflater layoutInflater;

        /**
         * These fields hold the views of whichever page was inflated last, because each
         * instantiateItem call overwrites them. The pager also inflates neighbours, so they need
         * not belong to the visible page.
         */
        FrameLayout template_Container, FL_Donload, FL_Exit, FL_SetAs;
        ImageView imageView;
        ProgressBar circular_progress_bar;
        NativeExpressAdView nativeAdView;

        /**
         * Inflates page i and sets its picture source. It shows the download button only when no
         * local copy exists and wires the download and wallpaper dialogs, whose handlers capture
         * i.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int i) {

            // Fetched on every call from the adapter's context.
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewLayout = null;

            try {

                viewLayout = layoutInflater.inflate(R.layout.view_pager_adapter_p, container, false);

                final ProgressBar circular_progress_bar = (ProgressBar) viewLayout.findViewById(R.id.circular_progress_bar);

                imageView = (ImageView) viewLayout.findViewById(R.id.PagerItem);

                FL_Donload = (FrameLayout) viewLayout.findViewById(R.id.FL_Donload);
                FL_Exit = (FrameLayout) viewLayout.findViewById(R.id.FL_Exit);
                FL_SetAs = (FrameLayout) viewLayout.findViewById(R.id.FL_SetAs);

                // Four fields of the item pick the file. Category "Love Quotes", font "Bold",
                // theme "t1" and alpha "A" give directory Love Quotes/Bold/t1/ and file name
                // ap.jpg.
                String CategoryName = arrayList.get(i).getCategoryName();
                String FontsName = arrayList.get(i).getFontsName();
                String ThemeName = arrayList.get(i).getThemeName();
                // The letter is lower-cased and given the suffix "p.jpg", so "B" becomes bp.jpg.
                String AlphaName = arrayList.get(i).getAlpha().toLowerCase() + "p.jpg";

                // Each page starts with the set-as button hidden and the download button shown.
                // The next branch hides the download button again when a local copy is present.
                FL_SetAs.setVisibility(View.GONE);

                FL_Donload.setVisibility(View.VISIBLE);

                String path = CategoryName + "/" + FontsName + "/" + ThemeName + "/";

                // The local branch reads the file straight from disk. The remote branch asks
                // Picasso, and each path ends by hiding the spinner through flyIn.
                if (CommonUtilities.isFileFound(path, AlphaName)) {

                    FL_Donload.setVisibility(View.GONE);

                    String Fullpath = Environment.getExternalStorageDirectory().toString();
                    // The local file sits under storage root + SDCardPath + directory + name, the
                    // same place both download tasks write to.
                    File imgFile = new File(Fullpath + CommonUtilities.SDCardPath + path + AlphaName);

                    Uri myUri = Uri.fromFile(imgFile);

                    imageView.setImageURI(myUri);


                    // If flyIn throws, it is tried once more in the catch. A second throw goes up
                    // to the outer catch of this method.
                    try {
                        flyIn(circular_progress_bar);
                    }catch (Exception e){
                        flyIn(circular_progress_bar);
                        e.printStackTrace();
                    }

                } else {

                    // Only the category and font names have their spaces turned into %20. The
                    // theme and file name are used as they are. The example above becomes
                    // downloadURL + Fonts + Love%20Quotes/Bold/t1/ap.jpg.
                    Picasso.with(mContext)
                            .load(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20")
                                    + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + arrayList.get(i).getAlpha().toLowerCase()
                                    + "p.jpg")
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                  try {
                                      flyIn(circular_progress_bar);
                                  }catch (Exception e){
                                      flyIn(circular_progress_bar);
                                      e.printStackTrace();
                                  }
                                }

                                @Override
                                public void onError() {
                                  try {
                                      flyIn(circular_progress_bar);
                                  }catch (Exception e){
                                      flyIn(circular_progress_bar);
                                      e.printStackTrace();
                                  }
                                }
                            });

                }

                // The download button opens a dialog whose own button starts the copy. That button
                // is unlocked only when an ad has loaded or the fallback has failed.
                FL_Donload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.popup_download);

                        final ActionProcessButton dialogButton = (ActionProcessButton) dialog.findViewById(R.id.btnDownload);

                        // The button stays disabled while the dialog's ad loads. The native ad
                        // enables it once loaded, and the AdMob fallback callbacks after one
                        // second on load, or at once on failure.
                        dialogButton.setEnabled(false);

                        // Runs when the dialog button is pressed. It saves the visible position so
                        // the BindData call after the download comes back to the same page.
                        dialogButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                try {

                                    showProgress();

                                    // The pager position picks category, font and theme from the
                                    // shared list, while the file name still comes from item i,
                                    // the page this listener was built for.
                                    int pipPosition = viewPager.getCurrentItem();

                                    appPrefs.setPipId(pipPosition + "");

                                    String CategoryName = CommonUtilities.arrayListTopCollection.get(pipPosition).getCategoryName();
                                    String FontsName = CommonUtilities.arrayListTopCollection.get(pipPosition).getFontsName();
                                    String ThemeName = CommonUtilities.arrayListTopCollection.get(pipPosition).getThemeName();
                                    String AlphaName = arrayList.get(i).getAlpha().toLowerCase() + "p.jpg";

                                    // Prefixed with SDCardPath here because isDirFoundUser, used
                                    // by DownloadPipFrame, does not add it.
                                    String mainPath = CommonUtilities.SDCardPath + CategoryName + "/" + FontsName + "/" + ThemeName + "/";

                                    currentDownloadingFlag = true;

                                    // The URL is built the same way as the Picasso URL above, so
                                    // the copy is the same picture the page shows.
                                    new DownloadPipFrame(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20")
                                            + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + AlphaName, Bitmap.CompressFormat.JPEG, AlphaName, mainPath).execute();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The dialog closes whether or not starting the task threw. If it
                                // threw, the progress dialog opened above is left for the next
                                // dismiss.
                                dialog.dismiss();
                            }
                        });

                        // Container for whichever ad loads. The native ad is added to it, or the
                        // banner replaces whatever it holds.
                        final RelativeLayout rel_adView = (RelativeLayout) dialog.findViewById(R.id.nativeAdsLayout);

                        // One native ad per dialog. Its listener also unlocks the dialog button.
                        final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                        nativeAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // When the native ad fails, a 196 by 196 banner is requested
                                // instead. Its own callbacks decide when the button unlocks.
                                Log.e(VolleyLog.TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());

                                final AdView adView = new AdView(mContext);
                                adView.setAdSize(new AdSize(196, 196));
                                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);

                                // The request marks CommonUtilities.TestDeviceID as a test device.
                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();

                                adView.loadAd(adRequest);

                                adView.setAdListener(new AdListener() {
                                    // After the banner is shown, the button stays locked for one
                                    // more second before it unlocks.
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        try {
                                            Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdLoaded");
                                            // Clears the container first so the banner is its only
                                            // child.
                                            rel_adView.removeAllViews();
                                            rel_adView.addView(adView);

                                            Handler handler = new Handler();

                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialogButton.setText("Finish");
                                                    dialogButton.setEnabled(true);
                                                }
                                            }, 1000);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                    }

                                    // A failed banner unlocks the button at once, so the user is
                                    // never left with no way to start the download.
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);

                                        dialogButton.setText("Finish");
                                        dialogButton.setEnabled(true);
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

                            // The native ad is drawn as a template view 300 high, and the button
                            // unlocks with no delay.
                            @Override
                            public void onAdLoaded(Ad ad) {
                                View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);
                                rel_adView.addView(adView);
                                Log.e(VolleyLog.TAG, "!!! FB Native Ads onAdLoaded");
                                dialogButton.setText("Finish");
                                dialogButton.setEnabled(true);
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

                        dialog.show();
                    }
                });

                // This button opens a dialog whose yes button sets the picture as wallpaper,
                // downloading it first when no local copy exists. Its ads only fill the layout,
                // because no button waits on them.
                FL_Exit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.popup_exit1);

                        final Button noexit = (Button) dialog.findViewById(R.id.noexit);
                        Button yesexit = (Button) dialog.findViewById(R.id.yesexit);
                        //----------------  FACEBOOK AD   ---------------------------
                        final RelativeLayout rel_adView = (RelativeLayout) dialog.findViewById(R.id.nativeAdsLayout_exit);
                        // Same native-ad-then-banner sequence as the download dialog, without the
                        // button handling.
                        final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                        nativeAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Log.e(VolleyLog.TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());

                                final AdView adView = new AdView(mContext);

                                adView.setAdSize(new AdSize(196, 196));

                                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);

                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();

                                adView.loadAd(adRequest);

                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {

                                        super.onAdLoaded();

                                        try {

                                            Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdLoaded");

                                            // Clears the container so the banner is its only
                                            // child.
                                            rel_adView.removeAllViews();

                                            rel_adView.addView(adView);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                    }

                                    // A failed banner leaves the ad area empty. The dialog buttons
                                    // work regardless.
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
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

                            @Override
                            public void onAdLoaded(Ad ad) {
                                View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);
                                rel_adView.addView(adView);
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

                        // The no button only closes the dialog.
                        noexit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });
                        // ///////////////Exit Button yes//////////////
                        yesexit.setOnClickListener(new View.OnClickListener() {

                            // Saves the visible position first, so the BindData call after a
                            // download returns to the same page.
                            @Override
                            public void onClick(View v) {

                                int pipPosition = viewPager.getCurrentItem();

                                appPrefs.setPipId(pipPosition + "");

                                String CategoryName = CommonUtilities.arrayListTopCollection.get(pipPosition).getCategoryName();
                                String FontsName = CommonUtilities.arrayListTopCollection.get(pipPosition).getFontsName();
                                String ThemeName = CommonUtilities.arrayListTopCollection.get(pipPosition).getThemeName();
                                // As in the download handler, the file name comes from item i
                                // while the directory comes from the pager position.
                                String AlphaName = arrayList.get(i).getAlpha().toLowerCase() + "p.jpg";
                                // No SDCardPath prefix here, because isDirFound in the wallpaper
                                // task adds it.
                                String path = CategoryName + "/" + FontsName + "/" + ThemeName + "/";


                                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getContext());
                                try {

                                    File imgFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + path + "/" + AlphaName);
                                    // With a local copy the wallpaper is set straight away, with
                                    // no network and no progress dialog. Otherwise the task
                                    // downloads and sets it in onPostExecute.
                                    if (imgFile.exists()) {
                                        try {
                                            Uri myUri = Uri.fromFile(imgFile);
                                            // The image is decoded through the content resolver
                                            // from a file URI and handed to WallpaperManager on
                                            // the main thread.
                                            myWallpaperManager.setBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), myUri));
                                            Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {

                                        // Dismissed in DownloadSetAsWallpaper.onPostExecute on
                                        // every path after the task starts.
                                        showProgress();

                                        currentDownloadingFlag = true;

                                        new DownloadSetAsWallpaper(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20")
                                                + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + AlphaName, Bitmap.CompressFormat.JPEG, AlphaName, path).execute();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Closes the dialog whether the wallpaper was set, the download
                                // was started, or either threw.
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Adds the page to the pager and returns it as the key object that isViewFromObject
            // and destroyItem receive.
            container.addView(viewLayout);

            return viewLayout;
        }

        /**
         * The URL, connection, streams, counter, length and buffer are adapter fields, not task
         * fields. Both task classes use them, so they hold the state of the download that last
         * wrote to them.
         */
        private URL url;

        private URLConnection urlconnection;

        private InputStream inputstream;

        private OutputStream outputstream;

        /**
         * Running byte count for the percentage. Both tasks reset it to zero after a full copy and
         * after a failure.
         */
        private long totalSize = 0;

        /**
         * Content length from the server. It is -1 when the length is not known, and that makes
         * the percentage negative.
         */
        private int FileSize;

        private byte[] dataArray;

        /**
         * Pages are keyed by their own root view, so the cast needs the page layout's root to be a
         * RelativeLayout.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == ((RelativeLayout) obj);
        }


        /**
         * Removes a page the pager no longer keeps nearby. It casts the same way as
         * isViewFromObject.
         */
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            ((ViewPager) view).removeView((RelativeLayout) object);
        }


        /**
         * Downloads a picture if needed and sets it as the device wallpaper. Its directory
         * argument has no SDCardPath, because isDirFound adds it.
         */
        public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {

            String filename, CategoryName, MainURL;
            Bitmap.CompressFormat format;

            public DownloadSetAsWallpaper(String url, Bitmap.CompressFormat format, String filename, String catname) {
                this.MainURL = url;
                this.format = format;
                this.filename = filename;
                this.CategoryName = catname;
            }

            /**
             * Same copy loop as DownloadPipFrame, except the file lives under storage root +
             * SDCardPath + directory + name.
             */
            @Override
            protected String doInBackground(String... params) {

                try {
                    if (cd.isConnectingToInternet()) {

                        // A file already present skips the network. onPostExecute still sets it as
                        // wallpaper.
                        File checkImage = new File(path + CommonUtilities.SDCardPath + this.CategoryName + "/" + this.filename);
                        if (checkImage.exists()) {
                            return this.MainURL;
                        }

                        Log.e("Favicon ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(this.MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        // isDirFound creates the SDCardPath-prefixed directory and an empty file,
                        // which this stream then fills.
                        outputstream = new FileOutputStream(isDirFound(CategoryName, filename));
                        while (true) {
                            int i = inputstream.read(dataArray);
                            if (i == -1) {
                                break;
                            }
                            totalSize += i;
                            publishProgress((int) ((totalSize * 100) / FileSize) + "");
                            outputstream.write(dataArray, 0, i);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken download leaves no partial file behind, so it is fetched again.
                    new File(path + CommonUtilities.SDCardPath + this.CategoryName + "/" + this.filename).delete();
                    totalSize = 0;
                }
                // Returned on every path. onPostExecute judges success by whether the file exists.
                return this.MainURL;
            }

            /**
             * After completing background task set the downloaded image as wallpaper
             **/
            @Override
            protected void onPostExecute(String file_url) {
                // Sets the wallpaper from the downloaded file, then rebuilds the pager so the page
                // shows the local copy.
                super.onPostExecute(file_url);
                try {

                    // Obtained before the file check so the later block can use it.
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getContext());

                    File imgFile;
                    try {

                        imgFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                        // A missing file, whether from no connection or a deleted partial copy,
                        // only closes the progress dialog and returns without rebuilding.
                        if (!imgFile.exists()) {
                            dia.dismiss();
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {

                        // Hides the download button held in the shared field, which belongs to the
                        // last page inflated.
                        FL_Donload.setVisibility(View.GONE);

                        Uri myUri = Uri.fromFile(imgFile);
                        // Decodes the file and applies it. A failure here is caught below, so the
                        // dialog is still dismissed and the pager still rebuilt.
                        myWallpaperManager.setBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), myUri));
                        Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();

                        dia.dismiss();

                    } catch (Exception e) {
                        dia.dismiss();

                        e.printStackTrace();
                    }

                    // Runs whether or not the wallpaper call succeeded, as long as the file
                    // exists.
                    imageAdapter.notifyDataSetChanged();
                    BindData();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        /**
         * Plays the slide-out animation on the spinner, then hides it for good. A view animation
         * does not change the view's real state, so without GONE at the end the spinner would show
         * again.
         */
        private void flyIn(final View view) {
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.right_out_qualitydialog);
            view.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Detaches the listener before hiding, so this end handler runs only once for
                    // this view.
                    animation.setAnimationListener(null);

                    view.clearAnimation();
                    view.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }


    /**
     * Scroll states need no handling. Only page selection changes the arrows.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Partial scroll offsets are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    /**
     * Shows the arrows only where there is a page to move to. With 5 pages, position 4 hides the
     * right arrow and position 0 hides the left. A single page hides both.
     */
    @Override
    public void onPageSelected(int position) {

        try {
            if (position == (viewPager.getAdapter().getCount() - 1)) {
                img_right.setVisibility(View.GONE);
            } else {
                img_right.setVisibility(View.VISIBLE);
            }

            if (position == 0) {
                img_left.setVisibility(View.GONE);
            } else {
                img_left.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items the host activity added, so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.pager_p_main, menu);
    }


    /**
     * One case reopens the host activity and the other shares the current picture. In both, the
     * result of the super call is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            case R.id.action_square:
                // The current activity is closed and a new TopCollctionPagerActivity is started
                // with a slide transition.
                getActivity().finish();
                startActivity(new Intent(getActivity(), TopCollctionPagerActivity.class));
                // Saves the current position and the string SquareImagePrev through AppPrefs.
                int pipPosition = viewPager.getCurrentItem();
                appPrefs.setPipId(pipPosition + "");
                appPrefs.setFragment("SquareImagePrev");
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.action_share:

                // The progress dialog is dismissed in the share callback on both outcomes, or
                // below if the URL is malformed.
                showProgress();

                int sharePosition = viewPager.getCurrentItem();

                String CategoryName = CommonUtilities.arrayListTopCollection.get(sharePosition).getCategoryName();
                String FontsName = CommonUtilities.arrayListTopCollection.get(sharePosition).getFontsName();
                String ThemeName = CommonUtilities.arrayListTopCollection.get(sharePosition).getThemeName();
                // The share URL is built the same way as the page and download URLs, with spaces
                // only in category and font encoded.
                String AlphaName = CommonUtilities.arrayListTopCollection.get(sharePosition).getAlpha().toLowerCase() + "p.jpg";

                try {
                    URL myFileUrl = new URL(appPrefs.getDownloadURL() + CommonUtilities.Fonts
                            + CategoryName.trim().replaceAll(" ", "%20")
                            + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + AlphaName);

                    // The picture is fetched off the main thread. A null URI means nothing can
                    // be attached, so the user sees "Share Fail" instead of the chooser.
                    CommonUtilities.shareUriFromURL(myFileUrl, new CommonUtilities.OnShareUri() {
                        @Override
                        public void onShareUri(Uri uriPath) {
                            // The callback can arrive after the fragment has left its activity,
                            // when getActivity would be null. It is dropped in that case, and the
                            // dialog stays as it is.
                            if (!isAdded()) {
                                return;
                            }
                            if (uriPath != null) {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, uriPath);
                                // The wildcard type leaves the choice of receiving apps to the
                                // chooser. The extra text adds the app's store address built from
                                // the package name.
                                share.setType("*/*");
                                share.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

                                dia.dismiss();

                                startActivity(Intent.createChooser(share, "Share Image"));

                            } else {
                                Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();
                                dia.dismiss();
                            }
                        }
                    });
                } catch (MalformedURLException e) {
                    // A malformed URL never reaches the callback, so the dialog has to be closed
                    // here.
                    dia.dismiss();
                    e.printStackTrace();
                }
                break;
        }

        // Handled items also fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new dialog on every call and stores it in dia, so a later dismiss reaches only the
     * newest one. mContext must already be set by findControls.
     */
    public static void showProgress() {

        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        // Not cancelable by back or outside touch, so only a dismiss call in one of the flows
        // closes it.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }
}
