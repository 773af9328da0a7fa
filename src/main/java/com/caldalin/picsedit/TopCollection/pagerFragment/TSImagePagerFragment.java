/*
 * Shows the shared top-collection list as swipeable full-screen pages, each loading its picture
 * from local storage when present and from the remote server otherwise. BindData builds the
 * ImageAdapter from CommonUtilities.arrayListTopCollection and reopens the pager at the index
 * saved in AppPrefs. Each page's download button opens an ad dialog whose button starts a
 * DownloadPipFrame task. When that task finishes it calls BindData again, so every page checks the
 * disk once more. The menu and each page's share button fetch the current picture through
 * CommonUtilities.shareUriFromURL. The static progress dialog is shared across all of these flows.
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

public class TSImagePagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    boolean currentDownloadingFlag = false;
    DatabaseAdapter databaseAdapter;
    ImageView img_right, img_left;
    /**
     * External storage root, read once when the fragment is created; both download tasks build
     * their "already downloaded" checks from it.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    ImageAdapter imageAdapter;
    /**
     * Static and shared: each showProgress call replaces it with a new dialog, and every dismiss
     * closes whichever dialog was created last.
     */
    static ProgressDialog dia;
    /**
     * Set in findControls and read by showProgress. Any code path that shows progress needs
     * findControls to have run first.
     */
    static Context mContext;
    AdView adView;
    RelativeLayout adViewContainer;
    ViewPager viewPager;
    AppPrefs appPrefs;

    public TSImagePagerFragment() {
        // Required empty public constructor
    }


    /**
     * Exceptions from findControls are only printed, so the inflated view is returned even when
     * binding fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_imgae_pager, container, false);

        try {

            findControls(rootView);
            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * mContext is assigned before BindData because BindData opens the progress dialog with it.
     */
    private void findControls(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        img_right = (ImageView) rootView.findViewById(R.id.img_right);
        img_left = (ImageView) rootView.findViewById(R.id.img_left);
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        BindData();
        ((TopCollctionPagerActivity) getActivity()).displayFBBanner(getActivity(), adViewContainer);

    }

    /**
     * Rebuilds the whole pager from the shared list. It runs at start and again after a download,
     * so every page is inflated fresh and re-tests whether its file exists locally.
     */
    public void BindData() {

        showProgress();
        databaseAdapter = new DatabaseAdapter(getActivity());
        try {
            imageAdapter = new ImageAdapter(CommonUtilities.arrayListTopCollection, getActivity());
            viewPager.setAdapter(imageAdapter);
            // The saved pip id is stored as a string, for example "3", which reopens the pager on
            // the fourth page. ViewPager clamps an index past the end to the last page.
            int PageFlagID = Integer.parseInt(appPrefs.getPipId());
            viewPager.setCurrentItem(PageFlagID);
            // Adapter creation and page selection are synchronous, so the dialog shown at the top
            // is closed before the method returns.
            dia.dismiss();
            // The listener is attached after setCurrentItem, so the first selection made here does
            // not run onPageSelected.
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until some code path calls
     * dia.dismiss().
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
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Hides an arrow at each end of the list. With 5 pages, position 4 hides the right arrow and
     * position 0 hides the left one; any middle page shows both.
     */
    @Override
    public void onPageSelected(int position) {

        try {
            if (position == viewPager.getAdapter().getCount() - 1) {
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
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clearing first drops items the hosting activity already added, so only this fragment's menu
     * is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.pager_s_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {


            // Restarts the same pager activity. The current index is written to AppPrefs as the
            // pip id, which is the value BindData reads to restore the page. startActivity is
            // asynchronous, so these writes happen before the new activity is created.
            case R.id.action_portrait:
                getActivity().finish();
                startActivity(new Intent(getActivity(), TopCollctionPagerActivity.class));
                int PageFlagID = viewPager.getCurrentItem();
                appPrefs.setPipId(PageFlagID + "");
                appPrefs.setFragment("PortraitImagePrev");
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            // Shares whichever page is on screen, using the same remote URL that the pages load
            // with Picasso.
            case R.id.action_share:
                showProgress();
                int index = viewPager.getCurrentItem();
                String category = CommonUtilities.arrayListTopCollection.get(index).getCategoryName();
                String fontsName = CommonUtilities.arrayListTopCollection.get(index).getFontsName();
                String themeName = CommonUtilities.arrayListTopCollection.get(index).getThemeName();
                // The file name is the lowercase alpha value plus "s.jpg", so alpha "A" gives
                // "as.jpg".
                String imagePath = CommonUtilities.arrayListTopCollection.get(index).getAlpha().toLowerCase() + "s.jpg";
                URL shareUrl = null;
                try {
                    // Spaces in the category and fonts names become %20, but the theme name is
                    // used as is. For example, category "Love Quotes", fonts "Bold One", theme
                    // "t1" and alpha "A" give base + Fonts + "Love%20Quotes/Bold%20One/t1/as.jpg".
                    shareUrl = new URL(appPrefs.getDownloadURL() + CommonUtilities.Fonts + category.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/" + themeName + "/" + imagePath);
                    // The picture is fetched off the main thread.
                    CommonUtilities.shareUriFromURL(shareUrl, new CommonUtilities.OnShareUri() {
                        @Override
                        public void onShareUri(Uri imageUri) {
                            // The callback can arrive after the fragment has left its activity;
                            // returning here keeps getActivity() from being null below.
                            if (!isAdded()) {
                                return;
                            }
                            if (imageUri != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                // The wildcard type lets any receiving app that takes a stream and
                                // text appear in the chooser.
                                shareIntent.setType("*/*");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                dia.dismiss();
                                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            } else {
                                // Reached when the picture can't be fetched or written. Progress is
                                // still closed.
                                Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();
                                dia.dismiss();
                            }
                        }
                    });
                } catch (MalformedURLException e) {
                    // A malformed URL never reaches shareUriFromURL, so the progress dialog is
                    // closed here instead.
                    dia.dismiss();
                    e.printStackTrace();
                }
                break;
        }
        // Both handled cases fall through to the superclass result rather than returning true.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Inflates one view per list entry. Its view fields are overwritten on each instantiateItem
     * call, so they point at the page inflated most recently, which is not necessarily the page on
     * screen.
     */
    public class ImageAdapter extends PagerAdapter {
        ImageView imageView;
        /**
         * These hold the buttons of the last inflated page; the download task later hides
         * FL_Donload through this field.
         */
        FrameLayout FL_Donload, FL_Exit, FL_SetAs;
        ArrayList<TopCollectionBeen> arrayList;
        Context mContext;
        LayoutInflater layoutInflater;
        ProgressBar circular_progress_bar;
        /**
         * FileSize, the streams, the buffer and total are adapter state shared by both download
         * task classes, rather than being local to a task.
         */
        private int FileSize;
        private InputStream inputstream;
        private OutputStream outputstream;
        private URLConnection urlconnection;
        private URL url;
        private byte data[];
        /**
         * Running byte count for the progress percentage; it must be 0 when a copy starts, or the
         * percentage starts too high.
         */
        private long total = 0;
        public NativeAd nativeAd;
        NativeExpressAdView nativeAdView;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        FrameLayout template_Container;

        /**
         * The list reference is kept as is, so getCount follows the current size of the shared
         * list.
         */
        public ImageAdapter(ArrayList<TopCollectionBeen> arrayList, Context context) {
            this.arrayList = arrayList;
            mContext = context;
            appPrefs = new AppPrefs(context);
            cd = new ConnectionDetector(mContext);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the inflated root views, which this cast and destroyItem both treat
            // as RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        /**
         * Builds one page. It picks a local or remote image source, hides the spinner once loading
         * ends, and wires the download and share buttons.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;

            try {
                itemView = layoutInflater.inflate(R.layout.view_pager_adapter_s, container, false);
                // A final local copy, not the field, so each Picasso callback hides the spinner of
                // its own page.
                final ProgressBar circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                imageView = (ImageView) itemView.findViewById(R.id.PagerItem);
                FL_Donload = (FrameLayout) itemView.findViewById(R.id.FL_Donload);
                FL_Exit = (FrameLayout) itemView.findViewById(R.id.FL_Exit);
                FL_SetAs = (FrameLayout) itemView.findViewById(R.id.FL_SetAs);
                TextView txtExit = (TextView) itemView.findViewById(R.id.txtExit);
                // The exit button is relabeled and reused as the share button.
                txtExit.setText("Share");

                String folderName = arrayList.get(position).getCategoryName();
                String fontsName = arrayList.get(position).getFontsName();
                String themeName = arrayList.get(position).getThemeName();
                String fileName = arrayList.get(position).getAlpha().toLowerCase()+ "s.jpg";
                // Set-as stays hidden on every page; download is shown unless the local-file check
                // below hides it.
                FL_SetAs.setVisibility(View.GONE);
                FL_Donload.setVisibility(View.VISIBLE);
                // Chooses the source: an existing local file is shown directly and its download
                // button is hidden; otherwise the picture is fetched from the server.
                if (CommonUtilities.isFileFound(folderName + "/" + fontsName + "/" + themeName + "/", fileName)) {
                    FL_Donload.setVisibility(View.GONE);
                    String root = Environment.getExternalStorageDirectory().toString();
                    Uri uri = Uri.fromFile(new File(root + (CommonUtilities.SDCardPath) + folderName + "/" + fontsName + "/" + themeName + "/" + fileName));
                    imageView.setImageURI(uri);

                    try {
                        flyIn(circular_progress_bar);
                    } catch (Exception e) {
                        flyIn(circular_progress_bar);
                        e.printStackTrace();
                    }
                } else {

                    // Success and error both hide the spinner, so a failed load leaves the page
                    // without a picture but with the spinner gone.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + CommonUtilities.Fonts + folderName.trim().replaceAll(" ", "%20") + "/" +
                            fontsName.trim().replaceAll(" ", "%20") +
                            "/"
                            + themeName + "/" + arrayList.get(position).getAlpha().toLowerCase() + "s.jpg").into(imageView, new Callback() {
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

                // Opens a download dialog with an ad; the download itself starts only from the
                // dialog's button.
                FL_Donload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.popup_download);
                        final ActionProcessButton dialogButton = (ActionProcessButton) dialog.findViewById(R.id.btnDownload);
                        // Stays disabled until an ad loads or the fallback banner fails, so the ad
                        // gets a chance to show before the user can continue.
                        dialogButton.setEnabled(false);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    showProgress();
                                    // Uses the pager's current item rather than this page's
                                    // position, since the dialog belongs to the page being viewed.
                                    int pos = viewPager.getCurrentItem();
                                    // Saving the index lets the BindData call after the download
                                    // reopen the pager on this same page.
                                    appPrefs.setPipId(pos + "");

                                    String category = CommonUtilities.arrayListTopCollection.get(pos).getCategoryName();
                                    String fontsName = CommonUtilities.arrayListTopCollection.get(pos).getFontsName();
                                    String themeName = CommonUtilities.arrayListTopCollection.get(pos).getThemeName();
                                    String imagePath = CommonUtilities.arrayListTopCollection.get(pos).getAlpha().toLowerCase() + "s.jpg";
                                    // A relative directory, for example SDCardPath + "Love
                                    // Quotes/Bold One/t1/"; spaces are kept here because it names
                                    // folders on disk, not a URL. It is passed as the task's
                                    // CategoryName.
                                    String finalPath = CommonUtilities.SDCardPath + category + "/" + fontsName + "/" + themeName + "/";
                                    currentDownloadingFlag = true;
                                    new DownloadPipFrame(appPrefs.getDownloadURL() + CommonUtilities.Fonts + category.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/" + themeName + "/" + imagePath, Bitmap.CompressFormat.JPEG, imagePath, finalPath).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The dialog closes as soon as the task is started; the progress
                                // dialog from showProgress stays up until onPostExecute.
                                dialog.dismiss();
                            }
                        });

                        final RelativeLayout rel_adView;
                        rel_adView = (RelativeLayout) dialog.findViewById(R.id.nativeAdsLayout);

                        // Facebook native ad first; its onError switches to an AdMob banner in the
                        // same layout slot.
                        final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                        nativeAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e(VolleyLog.TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());

                                final AdView adView = new AdView(mContext);
                                // A fixed 196 by 196 dp banner is built as the fallback.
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
                                            // Any earlier content is removed so the banner is the
                                            // only view in the slot.
                                            rel_adView.removeAllViews();
                                            rel_adView.addView(adView);
                                            // The button is enabled one second after the banner
                                            // appears, not at once.
                                            new Handler().postDelayed(new Runnable() {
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

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);
                                        // A failed fallback still enables the button, so the
                                        // dialog can always be completed.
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

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Rendered at the library's 300-height template and added to the
                                // slot; the button is enabled with no delay here.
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
                        // Loading is asynchronous; the dialog is shown at once and the listener
                        // fills the slot later.
                        nativeAd.loadAd();

                        dialog.show();
                    }
                });

                // Same share flow as the menu's share action: fetch through CommonUtilities, then
                // open a chooser or show "Share Fail".
                FL_Exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        int index = viewPager.getCurrentItem();
                        String category = CommonUtilities.arrayListTopCollection.get(index).getCategoryName();
                        String fontsName = CommonUtilities.arrayListTopCollection.get(index).getFontsName();
                        String themeName = CommonUtilities.arrayListTopCollection.get(index).getThemeName();
                        String imagePath = CommonUtilities.arrayListTopCollection.get(index).getAlpha().toLowerCase() + "s.jpg";
                        URL shareUrl = null;
                        try {
                            shareUrl = new URL(appPrefs.getDownloadURL() + CommonUtilities.Fonts + category.trim().replaceAll(" ", "%20") + "/" + fontsName.trim().replaceAll(" ", "%20") + "/" + themeName + "/" + imagePath);
                            CommonUtilities.shareUriFromURL(shareUrl, new CommonUtilities.OnShareUri() {
                                @Override
                                public void onShareUri(Uri imageUri) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (imageUri != null) {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        shareIntent.setType("*/*");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                        dia.dismiss();
                                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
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
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If inflation threw, itemView is still null at this point.
            container.addView(itemView);
            return itemView;
        }

        /**
         * Removes the page view that instantiateItem added, using the same RelativeLayout cast.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);

        }

        /**
         * Plays the slide-out animation on the view and then sets it to GONE, so a spinner leaves
         * its page with a visible exit.
         */
        private void flyIn(final View v) {
            // begin stuff for animation
            final Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.right_out_qualitydialog);
            v.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener is cleared and the animation removed before hiding, so the view
                    // does not keep its animated transform.
                    animation.setAnimationListener(null);
                    v.clearAnimation();
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        /**
         * Downloads one file into SDCardPath + CategoryName and then sets it as the device
         * wallpaper. The download is skipped when there is no connection or the file already
         * exists.
         */
        public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {

            String MainURL;
            Bitmap.CompressFormat format;
            String filename, CategoryName;

            public DownloadSetAsWallpaper(String Url, Bitmap.CompressFormat format, String filename, String CategoryName) {
                this.MainURL = Url;
                this.format = format;
                this.filename = filename;
                this.CategoryName = CategoryName;
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // With no connection nothing is written, and onPostExecute returns early
                    // because the file is missing.
                    if (cd.isConnectingToInternet()) {
                        File file = new File(path + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                        // A file that already exists is reused without a new request;
                        // onPostExecute still applies it as wallpaper.
                        if (!file.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            data = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // The progress is computed against the server's content length. For
                            // example, 50000 of 200000 bytes gives "25".
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(isDirFound(CategoryName, filename));
                            int count;
                            while ((count = inputstream.read(data)) != -1) {
                                total += count;
                                // total is a long, so this is long division. A content length of 0
                                // throws ArithmeticException, which the outer catch prints.
                                publishProgress("" + (int) (total * 100 / FileSize));
                                outputstream.write(data, 0, count);
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            // total is reset only after a finished copy; a thrown exception skips
                            // this line.
                            total = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return MainURL;
            }

            /**
             * Runs on the main thread: decodes the saved file, sets it through WallpaperManager,
             * then rebuilds the pager.
             */
            @Override
            protected void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                try {
                    // Change the Wallpaper
                    WallpaperManager wallpaperManager = null;
                    try {
                        wallpaperManager = WallpaperManager.getInstance(getContext());
                        File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                        if (!file.exists()) {
                            return;
                        } else {
                            try {
                                FL_Donload.setVisibility(View.GONE);
                                Uri uri = Uri.fromFile(file);
                                // Decodes the whole image through the content resolver from a file
                                // URI built from the same path the download wrote.
                                Bitmap bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                wallpaperManager.setBitmap(bmp);
                                Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                dia.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // BindData creates a new adapter, so this pager and its views are
                                // replaced; the notify call only affects the old adapter.
                                imageAdapter.notifyDataSetChanged();
                                BindData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
         * Ensures SDCardPath + folderName exists under external storage, creates an empty file
         * there, and returns its path for a FileOutputStream to overwrite.
         */
        public String isDirFound(String folderName, String Filename) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + CommonUtilities.SDCardPath + folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, Filename);
            try {
                // A failure here is only printed; the caller's FileOutputStream then fails or
                // creates the file itself.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + folderName + "/" + Filename).getPath();
        }

        /**
         * Same as isDirFound, but the folder sits directly under the external storage root,
         * without SDCardPath. DownloadPipFrame passes a folder that already contains SDCardPath.
         */
        public String isDirFoundUser(String folderName, String Filename) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + "/" + folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, Filename);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/" + Filename).getPath();
        }

        /**
         * Downloads the page picture for the download button, writing to external root + "/" +
         * CategoryName + filename, where CategoryName is the relative directory built in the
         * dialog.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {

            String MainURL;
            Bitmap.CompressFormat format;
            String filename, CategoryName;

            public DownloadPipFrame(String Url, Bitmap.CompressFormat format, String filename, String CategoryName) {
                this.MainURL = Url;
                this.format = format;
                this.filename = filename;
                this.CategoryName = CategoryName;
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    if (cd.isConnectingToInternet()) {
                        // Matches the path that isDirFoundUser creates, so an existing download is
                        // not fetched again.
                        File file = new File(path + "/" + CategoryName + "/" + filename);
                        if (!file.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            data = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            // Opening the stream creates the directories and an empty file first,
                            // through isDirFoundUser.
                            outputstream = new FileOutputStream(isDirFoundUser(CategoryName, filename));
                            int count;
                            while ((count = inputstream.read(data)) != -1) {
                                total += count;
                                // Same progress formula as the wallpaper task. total, data and the
                                // stream fields belong to the adapter, so both tasks share them.
                                // total is reset to 0 after a completed or a failed copy.
                                publishProgress("" + (int) (total * 100 / FileSize));
                                outputstream.write(data, 0, count);
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            total = 0;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a zero content length, ends up here.
                    e.printStackTrace();
                    // A broken download leaves no partial file behind, so it is fetched again.
                    new File(path + "/" + CategoryName + "/" + filename).delete();
                    total = 0;
                }
                return MainURL;
            }

            /**
             * Runs on the main thread after either outcome; it always closes the progress dialog
             * and updates the pages only if the file now exists.
             */
            @Override
            protected void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                try {
                    dia.dismiss();
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + CategoryName + "/" + filename);
                    if (file.exists()) {
                        // Hides the button of the last inflated page; BindData then rebuilds every
                        // page, so each hides its own button when its file is present.
                        FL_Donload.setVisibility(View.GONE);
                        imageAdapter.notifyDataSetChanged();
                        BindData();
                        // The toast appears only when the file exists afterwards; a missing file
                        // after a failed download ends silently.
                        Toast.makeText(getActivity(), "File Downloaded", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
