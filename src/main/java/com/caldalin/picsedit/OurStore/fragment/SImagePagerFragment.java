/*
 * Shows a swipeable pager of theme pictures for the category and tab held in AppPrefs, and lets
 * the user download or share the picture on screen. onCreateView calls findControls, which sets
 * the static context and then calls BindData. BindData shows the static progress dialog, builds an
 * ImageAdapter over CommonUtilities.arrayListURL and jumps to the page index saved as the pip id.
 * Each page shows a copy already on external storage, or else loads the remote copy with Picasso.
 * Its download button starts a DownloadPipFrame task, and when that task finishes it calls
 * BindData again, so the page rebuilds from the local file. Sharing, from the page button or the
 * menu, turns the remote URL into a Uri and opens a chooser, and the shared dialog dia is shown
 * before each of these steps and dismissed when it completes.
 */
package com.caldalin.picsedit.OurStore.fragment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.caldalin.picsedit.OurStore.activities.MainPagerActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.bean.CommonBeen;
import com.caldalin.picsedit.bean.NameArtBeen;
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

/**
 * The fragment is its own page-change listener so that onPageSelected can hide the edge arrows;
 * the scroll callbacks are left empty.
 */
public class SImagePagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    RelativeLayout adViewContainer;
    DatabaseAdapter databaseAdapter;
    ViewPager viewPager;
    AppPrefs appPrefs;
    /**
     * Static, so every instance of the fragment shares it. showProgress builds its dialog from
     * this context, so it must be assigned before the first showProgress call.
     */
    static Context mContext;
    ImageAdapter imageAdapter;
    ImageView img_left, img_right;
    ArrayList<NameArtBeen> arrayList;
    /**
     * The external storage root, read once when the fragment is constructed. Both download tasks
     * put it in front of the file paths they check for and delete.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    boolean currentDownloadingFlag = false;
    /**
     * Static and shared. Each showProgress call stores a new dialog here, and every dismiss in
     * this class closes whichever dialog was stored last.
     */
    static ProgressDialog dia;
    AdView adView;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The menu is enabled only after findControls returns, inside the same try block. If binding
     * throws, the inflated view is still returned, but without the options menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_imgae_pager,
                container, false);
        try {
            findControls(rootView);
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Looks up the pager, the arrows and the ad container, and binds data before asking the host
     * activity to place a banner in that container.
     */
    private void findControls(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        img_right = (ImageView) rootView.findViewById(R.id.img_right);
        img_left = (ImageView) rootView.findViewById(R.id.img_left);

        appPrefs = new AppPrefs(getActivity());
        // This must come before BindData, because BindData's first step is showProgress, which
        // needs this context.
        mContext = getActivity();
        BindData();


        // Display facebook adView
        MainPagerActivity mainPagerActivity = (MainPagerActivity) getActivity();
        // The cast on the line above expects a MainPagerActivity host. Any other host throws
        // ClassCastException, which onCreateView catches after the pager is already bound.
        mainPagerActivity.displayFBBanner(getActivity(), adViewContainer);

    }

    /**
     * Runs when the fragment is created, and again after a download finishes so that each page
     * checks its local file once more. The adapter reads the shared CommonUtilities.arrayListURL
     * list. The download and share handlers index that same list by the pager's current item, so
     * the page positions and list entries stay in step.
     */
    public void BindData() {
        showProgress();
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList = new ArrayList<>();
        try {
            String categoryName = appPrefs.getCategoryName();
            arrayList.addAll(databaseAdapter
                    .getAllThemeByCategoryName(categoryName));
            imageAdapter = new ImageAdapter(CommonUtilities.arrayListURL,
                    getActivity());
            viewPager.setAdapter(imageAdapter);
            // The pip id is a page index kept as text, so "3" opens the fourth page. The download
            // button and the portrait menu item write it, so a rebind returns to the page the user
            // was on. A non-numeric value throws NumberFormatException into the catch, and the
            // steps after it are skipped.
            int current = Integer.parseInt(appPrefs.getPipId());
            viewPager.setCurrentItem(current);
            dia.dismiss();
            // The listener is attached after setCurrentItem, so the jump to the saved page doesn't
            // reach onPageSelected. The arrows keep their layout visibility until the first page
            // change.
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The dialog can't be cancelled by back or by an outside touch, so only code closes it. Each
     * call builds a new dialog and overwrites dia, and the earlier dialog is not dismissed here.
     */
    public void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hides the arrow that has no page beyond it. With 5 pages, position 4 hides the right arrow
     * and position 0 hides the left one. With one page, selecting position 0 hides both arrows.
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

    /**
     * The view fields below (FL_Donload, FL_Exit, FL_SetAs, imageView) are overwritten on every
     * instantiateItem call. ViewPager also builds neighbouring pages, so they refer to the most
     * recently built page, which need not be the page on screen. Each page's progress bar is a
     * local, so its image callbacks hide that page's own spinner.
     */
    public class ImageAdapter extends PagerAdapter {
        ImageView imageView;
        Context mContext;
        ArrayList<CommonBeen> arrayList;
        AppPrefs appPrefs;
        ProgressBar circular_progress_bar;
        FrameLayout FL_Donload, FL_Exit, FL_SetAs;
        NativeExpressAdView nativeAdView;
        LayoutInflater layoutInflater;
        /**
         * This download state lives on the adapter, not on each task. Every DownloadPipFrame and
         * DownloadSetAsWallpaper run from this adapter reads and writes the same size, stream,
         * connection, URL and buffer fields.
         */
        private int FileSize;
        private InputStream inputstream;
        private OutputStream outputstream;
        private long totalSize = 0;
        private URLConnection urlconnection;
        private URL url;
        private ConnectionDetector cd;
        private byte[] dataArray;
        public NativeAd nativeAd;
        FrameLayout template_Container;

        /**
         * It keeps the given list reference rather than a copy, so getCount reports whatever the
         * list holds when the pager asks.
         */
        public ImageAdapter(ArrayList<CommonBeen> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            appPrefs = new AppPrefs(mContext);
            cd = new ConnectionDetector(mContext);

        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * instantiateItem returns the inflated page root as its key, so a plain identity check is
         * enough. The cast assumes the root of view_pager_adapter_s is a RelativeLayout, and
         * destroyItem makes the same assumption.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        /**
         * Builds one page. It inflates the layout, picks the local or remote source for the
         * picture, wires the download and share buttons, then adds the view to the container and
         * returns it as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = null;
            try {
                itemView = layoutInflater.inflate(R.layout.view_pager_adapter_s,
                        container, false);
                final ProgressBar circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                imageView = (ImageView) itemView.findViewById(R.id.PagerItem);
                FL_Donload = (FrameLayout) itemView.findViewById(R.id.FL_Donload);
                FL_Exit = (FrameLayout) itemView.findViewById(R.id.FL_Exit);
                FL_SetAs = (FrameLayout) itemView.findViewById(R.id.FL_SetAs);

                TextView txtExit = (TextView) itemView.findViewById(R.id.txtExit);
                // The exit frame is relabelled "Share", and its click handler below shares the
                // picture.
                txtExit.setText("Share");
                String CategoryName = appPrefs.getCategoryName();
                String fontsName = arrayList.get(position).getFontsName();
                String themeName = arrayList.get(position).getThemeName();
                // The file name comes from the tab name, so tab "Portrait" gives "portraits.jpg".
                // The download, share and menu-share paths use the same rule, so they all refer to
                // one file per theme.
                String fileName = appPrefs.getTabName().toLowerCase() + "s.jpg";

                // The set-as frame is hidden on every page. Share and download start out visible,
                // and download is hidden below when a local copy is found.
                FL_SetAs.setVisibility(View.GONE);
                FL_Exit.setVisibility(View.VISIBLE);
                FL_Donload.setVisibility(View.VISIBLE);
                // The relative folder has the form category/fonts/theme/, for example
                // "Love/Script/Rose/". The local Uri below joins the storage root, SDCardPath,
                // this folder and the file name.
                String InBuiltURL = CategoryName + "/" + fontsName + "/" + themeName + "/";
                if (CommonUtilities.isFileFound(InBuiltURL,
                        fileName)) {
                    FL_Donload.setVisibility(View.GONE);
                    FL_Exit.setVisibility(View.VISIBLE);


                    String containerPath = Environment
                            .getExternalStorageDirectory().toString();
                    Uri selectedUri = Uri
                            .fromFile(new File(containerPath
                                    + CommonUtilities.SDCardPath + InBuiltURL
                                    + fileName));
                    imageView.setImageURI(selectedUri);


                    // setImageURI loads the local picture straight away, so the spinner is flown
                    // out at once. If flyIn throws, the catch tries it once more.
                    try {
                        flyIn(circular_progress_bar);
                    } catch (Exception e) {
                        flyIn(circular_progress_bar);
                        e.printStackTrace();
                    }
                } else {

                    // Category and font names are trimmed and their spaces become %20, while the
                    // theme name is used as is. So "Love Names" and "Script One" give
                    // ".../Love%20Names/Script%20One/Rose/portraits.jpg". The load is
                    // asynchronous, and both onSuccess and onError fly out this page's own
                    // spinner, so a failed load leaves no spinner behind.
                    Picasso.with(mContext)
                            .load(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/" + themeName + "/" + appPrefs.getTabName().toLowerCase() + "s.jpg")
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                    try {
                                        flyIn(circular_progress_bar);
                                    } catch (Exception e) {
                                        flyIn(circular_progress_bar);
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError() {
                                    try {
                                        flyIn(circular_progress_bar);
                                    } catch (Exception e) {
                                        flyIn(circular_progress_bar);
                                        e.printStackTrace();
                                    }
                                }
                            });


                }

                // Opens a dialog whose download button stays disabled until an ad has loaded or
                // the fallback banner has reported back.
                FL_Donload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            final Dialog dialog = new Dialog(mContext);
                            dialog.setContentView(R.layout.popup_download);

                            final ActionProcessButton downloadButton = (ActionProcessButton) dialog.findViewById(R.id.btnDownload);
                            // The button is enabled once the native ad loads, or by the fallback
                            // banner listener below: one second after that banner loads, or at
                            // once if it fails to load.
                            downloadButton.setEnabled(false);
                            downloadButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // This progress dialog is dismissed in
                                    // DownloadPipFrame.onPostExecute once the task ends, whether
                                    // or not a file was written.
                                    showProgress();
                                    // The current item is read from the pager rather than from
                                    // this page's position. It is stored as the pip id so that
                                    // BindData, called after the download, reopens the same page.
                                    int current = viewPager.getCurrentItem();
                                    appPrefs.setPipId("" + current);

                                    String CategoryName = appPrefs.getCategoryName();

                                    String fontsName = CommonUtilities.arrayListURL.get(current).getFontsName();
                                    String themeName = CommonUtilities.arrayListURL.get(current).getThemeName();
                                    String fileName = appPrefs.getTabName().toLowerCase() + "s.jpg";
                                    // Unlike the folder used for the isFileFound check, this one
                                    // starts with SDCardPath, because DownloadPipFrame and
                                    // isDirFoundUser only add the storage root and "/" in front of
                                    // it. The file lands at storage + "/" + SDCardPath +
                                    // "category/fonts/theme/" + "/" + name.
                                    String InBuiltURL = CommonUtilities.SDCardPath + CategoryName + "/" + fontsName + "/" + themeName + "/";
                                    currentDownloadingFlag = true;
                                    // The URL is built the same way as the Picasso one, so the
                                    // saved file is the picture this page shows.
                                    DownloadPipFrame downloadPipFrame = new DownloadPipFrame(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/" + themeName + "/" + fileName, Bitmap.CompressFormat.JPEG, fileName, InBuiltURL);
                                    downloadPipFrame.execute();
                                    dialog.dismiss();
                                }
                            });


                            final RelativeLayout rel_adView = (RelativeLayout) dialog.findViewById(R.id.nativeAdsLayout);

                            // If the native ad loads, it is rendered at height 300 into the dialog
                            // and the button is enabled. If it errors, a fallback banner is built
                            // instead.
                            final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                            nativeAd.setAdListener(new NativeAdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Log.e(VolleyLog.TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());
                                    final AdView adView = new AdView(mContext);
                                    // The fallback is a 196 by 196 banner requested with the
                                    // test-device id. Its listener enables the button once it
                                    // loads or once it fails.
                                    adView.setAdSize(new AdSize(196, 196));
                                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                                    AdRequest adRequest = new AdRequest.Builder()
                                            .addTestDevice(CommonUtilities.TestDeviceID).build();
                                    adView.loadAd(adRequest);
                                    adView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            try {
                                                Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdLoaded");
                                                // removeAllViews clears the container before the
                                                // banner is added, so only the banner is shown
                                                // there.
                                                rel_adView.removeAllViews();
                                                rel_adView.addView(adView);

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        downloadButton.setText("Finish");
                                                        downloadButton.setEnabled(true);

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

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                            Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);
                                            downloadButton.setText("Finish");
                                            downloadButton.setEnabled(true);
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
                                    downloadButton.setText("Finish");
                                    downloadButton.setEnabled(true);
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
                            // The dialog is shown straight after the load request, whatever the
                            // ad's state. The button stays disabled until one of the callbacks
                            // above enables it.
                            nativeAd.loadAd();

                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Shares the picture on the current page. The progress dialog stays up until the
                // Uri callback runs or the URL turns out to be malformed.
                FL_Exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showProgress();
                        int current = viewPager.getCurrentItem();
                        String CategoryName = appPrefs.getCategoryName();

                        String fontsName = CommonUtilities.arrayListURL.get(current).getFontsName();
                        String themeName = CommonUtilities.arrayListURL.get(current).getThemeName();
                        String fileName = appPrefs.getTabName().toLowerCase() + "s.jpg";

                        URL shareUrl = null;
                        try {
                            // This is the same remote URL that Picasso and the download task use
                            // for this page.
                            shareUrl = new URL(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/" + themeName + "/" + fileName);
                            // The picture is fetched off the main thread. A picture that can't
                            // be fetched or decoded gives a null Uri, reported as "Share Fail".
                            CommonUtilities.shareUriFromURL(shareUrl, new CommonUtilities.OnShareUri() {
                                @Override
                                public void onShareUri(Uri path) {
                                    // The callback can arrive after the fragment has been
                                    // detached, when getActivity would return null. The intent
                                    // text and startActivity both need the activity, so the
                                    // callback stops here in that case.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (path != null) {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_STREAM, path);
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
                            // A malformed URL means shareUriFromURL is never called, so no
                            // callback will dismiss the dialog. It is dismissed here instead.
                            dia.dismiss();
                            e.printStackTrace();
                        }
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This runs outside the try block. A page whose button wiring failed after a
            // successful inflate is still added and returned as its key.
            container.addView(itemView);
            return itemView;
        }

        /**
         * Removes the view by identity, using the same RelativeLayout key that instantiateItem
         * returned.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);

        }

        /**
         * Plays right_out_qualitydialog on the view, then sets it to GONE when the animation ends.
         * A view animation doesn't change the view's real state, so without the visibility change
         * the spinner would come back once the animation cleared.
         */
        private void flyIn(final View view) {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.right_out_qualitydialog);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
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
         * Downloads the picture to storage + "/" + InBuiltURL + "/" + filename, unless that file
         * already exists or there is no connection. Everything comes from the constructor, and the
         * execute arguments are not read.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL, filename, InBuiltURL;
            Bitmap.CompressFormat format;

            public DownloadPipFrame(String mainURL,
                                    Bitmap.CompressFormat format, String file, String inBuiltURL) {
                MainURL = mainURL;
                this.format = format;
                filename = file;
                InBuiltURL = inBuiltURL;
            }

            @Override
            protected String doInBackground(String... f_url) {
                try {

                    // With no connection nothing is fetched. onPostExecute still runs, dismisses
                    // the dialog and finds no file.
                    if (cd.isConnectingToInternet()) {
                        // This is the same path isDirFoundUser returns, so an existing download is
                        // never fetched twice.
                        File AvailFile = new File(path + "/" + InBuiltURL + "/" + filename);
                        if (!AvailFile.exists()) {

                            Log.e("Favicon ", "Downloaded ... ");
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // getContentLength gives -1 when the size is unknown, which the check
                            // below allows for. With 204800 bytes expected and 51200 read, the
                            // progress is 51200 * 100 / 204800 = 25. totalSize is a long, so that
                            // product does not overflow.
                            FileSize = urlconnection.getContentLength();
                            // openStream opens a second connection for the body. The connection
                            // above is only used for the length.
                            inputstream = new BufferedInputStream(url.openStream());
                            // isDirFoundUser creates the folders and an empty file before
                            // returning the path. If the stream then fails, the catch deletes that
                            // empty file as well.
                            outputstream = new FileOutputStream(
                                    isDirFoundUser(InBuiltURL,
                                            filename));
                            int bufferlength = 0;
                            while ((bufferlength = inputstream.read(dataArray)) != -1) {
                                totalSize += bufferlength;
                                // progress is only known when the server sends a content length
                                if (FileSize > 0) {
                                    publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                }
                                outputstream.write(dataArray, 0, bufferlength);
                            }
                            // close the output stream when complete //
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            // totalSize is an adapter field shared by every task, so it is reset
                            // here for the next download, and when the copy throws.
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken download leaves no partial file behind, so it is fetched again.
                    new File(path + "/" + InBuiltURL + "/" + filename).delete();
                    totalSize = 0;
                }
                return MainURL;
            }

            @Override
            protected void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                try {
                    // The dialog is dismissed first, so it closes even when no file was written.
                    dia.dismiss();

                    // This checks the same path the task wrote to. A failed copy leaves no file
                    // here.
                    File AvailFile = new File(Environment.getExternalStorageDirectory() + "/" + InBuiltURL + "/" + filename);
                    if (AvailFile.exists()) {
                        FL_Donload.setVisibility(View.GONE);
                        // BindData builds a new adapter over the same list. Each rebuilt page then
                        // finds its file with isFileFound, shows the local copy and hides its
                        // download frame. The saved pip id brings the pager back to this page.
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
         * Downloads into the category folder, storage + SDCardPath + CategoryName + "/" +
         * filename, not the per-theme folder DownloadPipFrame uses. When done, it sets that file
         * as the device wallpaper.
         */
        public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {
            String MainURL, filename, CategoryName;
            Bitmap.CompressFormat format;

            public DownloadSetAsWallpaper(String mainURL, Bitmap.CompressFormat format, String file, String categoryName) {
                MainURL = mainURL;
                this.format = format;
                filename = file;
                CategoryName = categoryName;
            }

            @Override
            protected String doInBackground(String... f_url) {
                try {

                    if (cd.isConnectingToInternet()) {
                        // This is the path isDirFound returns for the same category and file, so a
                        // picture that is already saved is not fetched again.
                        File AvailFile = new File(path
                                + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                        if (!AvailFile.exists()) {

                            Log.e("Favicon ", "Downloaded ... ");
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(
                                    isDirFound(CategoryName,
                                            filename));
                            int bufferlength = 0;
                            while ((bufferlength = inputstream.read(dataArray)) != -1) {
                                totalSize += bufferlength;
                                // progress is only known when the server sends a content length
                                if (FileSize > 0) {
                                    publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                }
                                outputstream.write(dataArray, 0, bufferlength);
                            }
                            // close the output stream when complete //
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken download leaves no partial file behind, so it is fetched again.
                    new File(path + CommonUtilities.SDCardPath + CategoryName + "/" + filename).delete();
                    totalSize = 0;
                }
                return MainURL;
            }

            @Override
            protected void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                try {
                    // The saved file is decoded through the content resolver and passed to
                    // WallpaperManager.setBitmap. The pager is then rebound in its own try block,
                    // so a failure to set the wallpaper doesn't stop the rebind.
                    WallpaperManager wallpaperManager = WallpaperManager
                            .getInstance(getContext());
                    try {
                        File imageFile = new File(Environment
                                .getExternalStorageDirectory()
                                + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                        if (imageFile.exists()) {

                            try {
                                FL_Donload.setVisibility(View.GONE);
                                Uri selectedUri = Uri.fromFile(imageFile);
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                        getActivity()
                                                .getContentResolver(),
                                        selectedUri);
                                wallpaperManager.setBitmap(bitmap);
                                Toast.makeText(getActivity(),
                                        "Wallpaper Changed", Toast.LENGTH_SHORT)
                                        .show();
                                dia.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                imageAdapter.notifyDataSetChanged();
                                BindData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // No file means the download was skipped or failed, so the dialog is
                            // only closed and nothing is changed.
                            dia.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Makes sure storage + SDCardPath + InBuiltURL exists, creates an empty target file, and
         * returns its path for a FileOutputStream. If createNewFile fails, the error is only
         * printed and the path is still returned. The stream then fails to open inside the task's
         * try block.
         */
        public String isDirFound(String InBuiltURL, String fileName) {
            String path = Environment.getExternalStorageDirectory().toString();

            File folder = new File(path
                    + CommonUtilities.SDCardPath + InBuiltURL);

            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new File(Environment
                    .getExternalStorageDirectory()
                    + CommonUtilities.SDCardPath + InBuiltURL + "/" + fileName).getPath();
        }

        /**
         * Works like isDirFound, but puts "/" where isDirFound uses SDCardPath. For "x/y/" and
         * "a.jpg" it returns storage + "/x/y//a.jpg", which File normalizes to storage +
         * "/x/y/a.jpg", the same path the download task checks.
         */
        public String isDirFoundUser(String InBuiltURL, String fileName) {
            String path = Environment.getExternalStorageDirectory().toString();

            File folder = new File(path + "/" + InBuiltURL);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new File(Environment
                    .getExternalStorageDirectory()
                    + "/" + InBuiltURL + "/" + fileName).getPath();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so that items added by the host activity are replaced by this
        // pager's own menu.
        menu.clear();
        inflater.inflate(R.menu.pager_s_main, menu);
    }

    /**
     * Portrait restarts the host activity. Share repeats the page share button's steps for the
     * current item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_portrait: {
                // The current activity is finished and a new MainPagerActivity is started, and the
                // pending transition set below applies to that switch.
                getActivity().finish();
                startActivity(new Intent(getActivity(), MainPagerActivity.class));
                int current = viewPager.getCurrentItem();
                // The page index is stored under the pip id, the value BindData reads to choose
                // its starting page. The fragment name is stored alongside it.
                appPrefs.setPipId("" + current);
                appPrefs.setFragment("PortraitImagePrev");
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            }
            case R.id.action_share: {

                // The progress dialog is dismissed either in the share callback or in the
                // MalformedURLException branch below.
                showProgress();
                int current = viewPager.getCurrentItem();
                String CategoryName = appPrefs.getCategoryName();

                String fontsName = CommonUtilities.arrayListURL.get(current).getFontsName();
                String themeName = CommonUtilities.arrayListURL.get(current).getThemeName();
                String fileName = appPrefs.getTabName().toLowerCase() + "s.jpg";

                URL shareUrl = null;
                try {
                    shareUrl = new URL(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/" + themeName + "/" + fileName);
                    CommonUtilities.shareUriFromURL(shareUrl, new CommonUtilities.OnShareUri() {
                        @Override
                        public void onShareUri(Uri path) {
                            if (!isAdded()) {
                                return;
                            }
                            if (path != null) {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, path);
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
                    dia.dismiss();
                    e.printStackTrace();
                }
                break;
            }

        }
        return super.onOptionsItemSelected(item);
    }

}
