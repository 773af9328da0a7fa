/*
 * Shows a swipeable pager of theme images for the category saved in preferences. Each page shows a
 * copy already on external storage, or fetches the image over HTTP with Picasso, and offers share,
 * download and set-as-wallpaper actions. The fragment builds the pager in findControls and
 * BindData, opens it at the page stored as the pip id preference, and shows or hides the left and
 * right arrows as pages change. The inner ImageAdapter builds each page, opens dialogs that carry
 * a native ad with an AdMob banner fallback, and starts one of two AsyncTasks that stream the
 * image to disk and then rebuild the pager. One static ProgressDialog is shared by all of these
 * steps: showProgress replaces it, and the callbacks and task completions dismiss it.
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
 * Implements OnPageChangeListener so that BindData can register the fragment itself as the pager's
 * listener.
 */
public class PImagePagerFragment extends Fragment implements ViewPager.OnPageChangeListener{
/**
 * Preferences shared by every step: category name, tab name, download base URL, pip id (the saved
 * page index) and fragment name are read or written through it.
 */
AppPrefs appPrefs;
    ViewPager viewPager;
    RelativeLayout adViewContainer;
    AdView adView;
    /**
     * Filled from the database with the themes of the saved category each time BindData runs.
     */
    ArrayList<NameArtBeen> arrayList;
    DatabaseAdapter databaseAdapter;
    ImageAdapter imageAdapter;
    /**
     * Static so that the static showProgress can use it. It is set in findControls, so
     * showProgress needs findControls to have run first.
     */
    static Context mContext;
    boolean currentDownloadingFlag=false;
    /**
     * External storage root, captured when the fragment is constructed. Both download tasks build
     * their "already downloaded" check paths from it.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    ImageView img_left,img_right;
    /**
     * Static and replaced by every showProgress call, so a later dismiss closes only the dialog
     * created most recently.
     */
    static ProgressDialog dia;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_imgae_pager, container, false);
        // Errors from findControls are only logged, and the inflated view is returned even when it
        // is partly bound.
        try{
            findControls(view);
            // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are not
            // invoked for this fragment.
            setHasOptionsMenu(true);
        }catch (Exception e){
            e.printStackTrace();
        }return view;
    }
    /**
     * Binds the views, then loads data. mContext and appPrefs are assigned before BindData because
     * BindData calls showProgress, which uses mContext, and it reads appPrefs.
     */
    private void findControls(View view) {
        viewPager=(ViewPager)view.findViewById(R.id.viewPager);
        adViewContainer=(RelativeLayout)view.findViewById(R.id.adViewContainer);
        img_right=(ImageView) view.findViewById(R.id.img_right);
        img_left=(ImageView)view.findViewById(R.id.img_left);
        appPrefs=new AppPrefs(getActivity());
        mContext=getActivity();
        BindData();
        ((MainPagerActivity)getActivity()).displayFBBanner(getActivity(),adViewContainer);
    }
    /**
     * Rebuilds the pager from scratch: shows progress, reloads the themes, puts a new ImageAdapter
     * over CommonUtilities.arrayListURL and jumps to the saved page. Both download tasks call it
     * again when they finish, so the pages are rebuilt and see the newly saved file.
     */
    public void BindData() {
        showProgress();
        databaseAdapter=new DatabaseAdapter(getActivity());
        arrayList=new ArrayList<>();
        try{
            String CategoryName=appPrefs.getCategoryName();
            arrayList.addAll(databaseAdapter.getAllThemeByCategoryName(CategoryName));
            imageAdapter =new ImageAdapter(CommonUtilities.arrayListURL,getActivity());
            viewPager.setAdapter(imageAdapter);
            // The pip id is stored as text. For example "3" opens the fourth page. ViewPager
            // clamps an index outside 0..count-1 to the nearest valid page.
            int CurrentPosition=Integer.parseInt(appPrefs.getPipId());
            viewPager.setCurrentItem(CurrentPosition);
            dia.dismiss();
            // The listener is attached after the jump, so the starting page does not go through
            // onPageSelected. The arrows keep their layout visibility until the first swipe.
            viewPager.setOnPageChangeListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
  /**
   * Creates a new, non-cancelable spinner dialog each time it is called. Touches outside and the
   * back key do not close it, so the code must dismiss it on every path it opens.
   */
  public static void showProgress() {
    dia = new ProgressDialog(mContext);
    dia.setMessage("Loading ...");
    dia.setIndeterminate(false);
    dia.setCancelable(false);
    dia.setCanceledOnTouchOutside(false);
    dia.show();
   }
    @Override
    public void onPageSelected(int position) {
        try{
            int lastItem=viewPager.getAdapter().getCount()-1;
            if (position==lastItem){
                img_right.setVisibility(View.GONE);
            }else {
                img_right.setVisibility(View.VISIBLE);
            }
            if (position==0){
                img_left.setVisibility(View.GONE);
            }else {
                img_left.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items already added by the activity or other fragments, so only this fragment's
        // menu is shown.
        menu.clear();
        inflater.inflate(R.menu.pager_p_main,menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_share:
                URL url = null;
                // The dialog opened here is dismissed inside the share callback or in the catch
                // below.
                showProgress();
                // The shared image is the visible page, read from the same list the adapter shows.
                int pager = viewPager.getCurrentItem();
                String CategoryName = appPrefs.getCategoryName();
                String FontsName = CommonUtilities.arrayListURL.get(pager).getFontsName();
                String ThemeName = CommonUtilities.arrayListURL.get(pager).getThemeName();
                // File name built from the tab name: tab "Heart" gives "heartp.jpg".
                String ImageName = appPrefs.getTabName().toLowerCase()+ "p.jpg";
                try {
                    // Remote layout is base URL + Fonts segment + category/font/theme/image.
                    // Spaces in the category and font become %20, and the theme is used as is. For
                    // example category "Love Names", font "Font A", theme "t1" gives
                    // ".../Love%20Names/Font%20A/t1/heartp.jpg".
                    url = new URL(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + ImageName);
                    // The picture is fetched off the main thread; the chooser opens once it is
                    // written.
                    CommonUtilities.shareUriFromURL(url, new CommonUtilities.OnShareUri() {
                        @Override
                        public void onShareUri(Uri uri) {
                            // The callback can arrive after the fragment has been detached.
                            // getActivity would then be null and startActivity would fail, so it
                            // stops here.
                            if (!isAdded()) {
                                return;
                            }
                            if (uri != null) {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                // Any MIME type is declared, so the chooser lists every app that
                                // accepts a SEND with a stream.
                                share.setType("*/*");
                                // The text extra carries a store link built from this app's
                                // package name.
                                share.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                // The progress dialog is closed before the chooser opens, on every
                                // path: success, null uri (a failed fetch) and a malformed url.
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
            // Replaces the current activity with a new MainPagerActivity and records the current
            // page and the fragment name "SquareImagePrev" in preferences.
            case R.id.action_square:
                getActivity().finish();
                Intent square=new Intent(getActivity(),MainPagerActivity.class);
                startActivity(square);
                int CurrentPosition=viewPager.getCurrentItem();
                appPrefs.setPipId(CurrentPosition+"");
                appPrefs.setFragment("SquareImagePrev");
                // Slide transition applied to the activity switch started just above.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Pager adapter over a list of CommonBeen items (font and theme names). The view fields below
     * are overwritten every time instantiateItem runs, so they point at the page built last, which
     * ViewPager may have prepared next to the visible one.
     */
    public class ImageAdapter extends PagerAdapter{
        ArrayList<CommonBeen> arrayList;
        Context mContext;
        LayoutInflater layoutInflater;
        AppPrefs appPrefs;
        ProgressBar circular_progress_bar;
        ImageView imageView;
        FrameLayout FL_Donload,FL_Exit,FL_SetAs;
        FrameLayout template_Container;
        /**
         * Checks connectivity before the download tasks fetch anything.
         */
        private ConnectionDetector cd;
        /**
         * Stream, buffer, size and progress fields shared by both download tasks. totalSize is set
         * back to 0 after every run because it outlives a single download.
         */
        private InputStream inputstream;
        private OutputStream outputstream;
        private URLConnection urlconnection;
        private byte dataArray[];
        private int FileSize;
        private long totalSize = 0;
        private URL url;
        public ImageAdapter(ArrayList<CommonBeen> arrayList, Context mContext) {
            this.arrayList=arrayList;
            this.mContext=mContext;
            appPrefs=new AppPrefs(mContext);
            cd = new ConnectionDetector(mContext);
        }
        public NativeAd nativeAd;
        @Override
        public int getCount() {
            return arrayList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==(RelativeLayout)object;
        }
        NativeExpressAdView nativeAdView;
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View itemView=null;
            try{
                itemView = layoutInflater.inflate(R.layout.view_pager_adapter_p, container, false);
                // A local final copy of the spinner, so the Picasso callbacks hide this page's
                // spinner and not the one in the field.
                final ProgressBar circular_progress_bar=(ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                imageView=(ImageView)itemView.findViewById(R.id.PagerItem);
                FL_Donload=(FrameLayout)itemView.findViewById(R.id.FL_Donload);
                FL_Exit=(FrameLayout)itemView.findViewById(R.id.FL_Exit);
                FL_SetAs=(FrameLayout)itemView.findViewById(R.id.FL_SetAs);
                String CategoryName=appPrefs.getCategoryName();
                String FontName=arrayList.get(position).getFontsName();
                String ThemeName=arrayList.get(position).getThemeName();
                String ImageName=appPrefs.getTabName().toLowerCase()+"p.jpg";
                // Set-as stays hidden, and the download button shows unless a saved copy is found
                // below.
                FL_SetAs.setVisibility(View.GONE);
                FL_Donload.setVisibility(View.VISIBLE);
                // Local folder relative to the app's storage directory, for example "Love
                // Names/Font A/t1/".
                String SDFolder=CategoryName+"/"+FontName+"/"+ThemeName+"/";
                boolean exists= CommonUtilities.isFileFound(SDFolder,ImageName);
                if (exists){
                    FL_Donload.setVisibility(View.GONE);
                    String extr = Environment.getExternalStorageDirectory().toString();
                    // Full path: storage root + SDCardPath + category/font/theme + image name.
                    File imageFile = new File(extr+ CommonUtilities.SDCardPath+SDFolder+ImageName);
                    Uri uriImage = Uri.fromFile(imageFile);
                    imageView.setImageURI(uriImage);
                    try{
                        // The spinner is animated away in both the try and the catch, so it leaves
                        // the page even if the first attempt throws.
                        flyIn(circular_progress_bar);
                    }catch (Exception e){
                        flyIn(circular_progress_bar);
                        e.printStackTrace();
                    }
                }  else {
                    // Same remote path as the share action. Success and error both remove the
                    // spinner, so a failed fetch leaves the image view empty with no spinner.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL()+ CommonUtilities.Fonts+CategoryName.trim().replaceAll(" ","%20")+"/"+FontName.trim().replaceAll(" ","%20")+"/"+ThemeName+"/"+appPrefs.getTabName().toLowerCase()+"p.jpg").into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            try{
                                flyIn(circular_progress_bar);
                            }catch (Exception e){
                                flyIn(circular_progress_bar);
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError() {
                            try{
                                flyIn(circular_progress_bar);
                            }catch (Exception e){
                                flyIn(circular_progress_bar);
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Download flow: opens a dialog whose button starts a DownloadPipFrame for the
                // page that is visible at click time.
                FL_Donload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is created from the adapter's context, which BindData passes
                        // in as the activity.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.popup_download);
                        final ActionProcessButton dialogButton = (ActionProcessButton) dialog.findViewById(R.id.btnDownload);
                        // The button starts disabled. The native ad enables it once it loads, and
                        // the AdMob fallback callbacks below one second after a banner loads, or
                        // at once when it fails to load.
                        dialogButton.setEnabled(false);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    showProgress();
                                    // Uses the pager's current item, not this page's position, and
                                    // saves it as the pip id. BindData then reopens that page
                                    // after the download.
                                    int pager = viewPager.getCurrentItem();
                                    appPrefs.setPipId(pager+"");
                                    String CategoryName = appPrefs.getCategoryName();
                                    String FontsName=CommonUtilities.arrayListURL.get(pager).getFontsName();
                                    String ThemeName=CommonUtilities.arrayListURL.get(pager).getThemeName();
                                    String ImageName=appPrefs.getTabName().toLowerCase()+"p.jpg";
                                    // This SavePath already starts with SDCardPath.
                                    // DownloadPipFrame places it under the storage root through
                                    // isDirFoundUser, so the file ends up at root + "/" +
                                    // SDCardPath + category/font/theme/name.
                                    String SavePath=CommonUtilities.SDCardPath+CategoryName+"/"+FontsName+"/"+ThemeName+"/";
                                    currentDownloadingFlag=true;
                                    DownloadPipFrame downloadPipFrame=
                                            new DownloadPipFrame(
                                                    appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + ImageName,
                                                    Bitmap.CompressFormat.JPEG,
                                                    ImageName, SavePath);
                                    downloadPipFrame.execute();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The popup closes as soon as the task starts. From then on the
                                // progress dialog covers the download.
                                dialog.dismiss();
                            }
                        });

                        // Container for the native ad. If the native ad fails, the error callback
                        // fills it with an AdMob banner.
                        final RelativeLayout rel_adView = (RelativeLayout) dialog.findViewById(R.id.nativeAdsLayout);
                        final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                        nativeAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                StringBuilder message = new StringBuilder().append("!!! FB Native Ads onError ").append(adError.getErrorMessage());
                                Log.e(VolleyLog.TAG, message.toString());
                                final AdView adView = new AdView(mContext);
                                // The fallback banner is a fixed 196 by 196 dp AdMob size.
                                adView.setAdSize(new AdSize(196, 196));
                                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                                adView.loadAd(adRequest);
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        try{
                                            Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdLoaded");
                                            // Anything already in the container is cleared before
                                            // the banner goes in.
                                            rel_adView.removeAllViews();
                                            rel_adView.addView(adView);
                                            Handler handler = new Handler();
                                            // Enables the button one second after the banner
                                            // appears.
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    dialogButton.setText("Finish");
                                                    dialogButton.setEnabled(true);
                                                }
                                            }, 1000);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                    }
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + errorCode);
                                        // A failed fallback still enables the button, so a
                                        // download stays possible when no ad loads at all.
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
                                // Renders the loaded native ad with the library's 300-high
                                // template and adds it to the dialog.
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
                            public void onMediaDownloaded(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        // The listener is set before loading starts, so no ad callback is missed.
                        // The dialog is shown while the ad loads.
                        nativeAd.loadAd();
                        dialog.show();
                    }
                });
                // Despite its names, this popup's "yes" button sets the visible page's image as
                // the wallpaper, and "no" just closes it.
                FL_Exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog=new Dialog(mContext);
                        dialog.setContentView(R.layout.popup_exit1);
                        final Button btn_dismiss;
                        btn_dismiss=(Button)dialog.findViewById(R.id.noexit);
                        Button btn_set;
                        btn_set=(Button)dialog.findViewById(R.id.yesexit);
                        // Same ad setup as the download dialog, but no button is gated on the ad,
                        // so both buttons work at once.
                        final RelativeLayout rel_adView = (RelativeLayout) dialog.findViewById(R.id.nativeAdsLayout_exit);
                        final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                        nativeAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                StringBuilder message = new StringBuilder().append("!!! FB Native Ads onError ").append(adError.getErrorMessage());
                                Log.e(VolleyLog.TAG, message.toString());
                                final AdView adView = new AdView(mContext);
                                adView.setAdSize(new AdSize(196, 196));
                                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                                adView.loadAd(adRequest);
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        try{
                                            Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdLoaded");
                                            rel_adView.removeAllViews();
                                            rel_adView.addView(adView);
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                }
                                            }, 1000);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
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
                            public void onMediaDownloaded(Ad ad) {
                            }
                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                        nativeAd.loadAd();
                        btn_dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btn_set.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The wallpaper is taken from the visible page, which is also
                                // saved as the pip id.
                                int pager = viewPager.getCurrentItem();
                                appPrefs.setPipId(pager+"");
                                String CategoryName = appPrefs.getCategoryName();
                                String FontsName = CommonUtilities.arrayListURL.get(pager).getFontsName();
                                String ThemeName = CommonUtilities.arrayListURL.get(pager).getThemeName();
                                String ImageName = appPrefs.getTabName().toLowerCase()+ "p.jpg";
                                // Unlike the download flow, this SavePath has no SDCardPath
                                // prefix. The SDCardPath prefix is added where the file path is
                                // built, here and in DownloadSetAsWallpaper.
                                String SavePath = CategoryName + "/" + FontsName+ "/" + ThemeName + "/";
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
                                try {
                                    // SavePath already ends in "/", so the extra separator doubles
                                    // it. java.io.File collapses the doubled slash.
                                    File imageFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + SavePath + "/" + ImageName);
                                    // A local copy is used at once. Otherwise
                                    // DownloadSetAsWallpaper saves the image first and sets the
                                    // wallpaper in onPostExecute.
                                    if (imageFile.exists()) {
                                        try {
                                            Uri uriImage = Uri.fromFile(imageFile);
                                            // Decodes the whole file into a Bitmap through the
                                            // content resolver before passing it to
                                            // WallpaperManager.
                                            wallpaperManager.setBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uriImage));
                                            Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showProgress();
                                        currentDownloadingFlag = true;
                                        DownloadSetAsWallpaper downloadPipFrame =
                                                new DownloadSetAsWallpaper(appPrefs.getDownloadURL() + CommonUtilities.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + ImageName,
                                                        Bitmap.CompressFormat.JPEG, ImageName, SavePath);
                                        downloadPipFrame.execute();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }});
                        dialog.show();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            container.addView(itemView);
            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
        /**
         * Plays the right_out_qualitydialog animation on the view, then hides it. Removing the
         * listener and clearing the animation at the end keeps GONE from being undone by a
         * leftover animation state.
         */
        private void flyIn(final View mainView) {
            final Animation inFromBottomAnimation = AnimationUtils.loadAnimation(mContext,R.anim.right_out_qualitydialog);
            mainView.startAnimation(inFromBottomAnimation);
            inFromBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    inFromBottomAnimation.setAnimationListener(null);
                    mainView.clearAnimation();
                    mainView.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
        /**
         * Downloads a page image into storage root + SDCardPath + savePath when online and no copy
         * exists, then sets it as the wallpaper on the UI thread.
         */
        public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename;
            String CategoryName;
            public DownloadSetAsWallpaper(String download, Bitmap.CompressFormat compressFormat, String fileName, String savePath) {
                this.MainURL=download;
                this.format=compressFormat;
                this.filename=fileName;
                // The field named CategoryName holds the whole category/font/theme path passed as
                // savePath.
                this.CategoryName=savePath;
            }
            @Override
            protected String doInBackground(String... params) {
                try {
                    // When offline or when the file already exists, nothing is written and
                    // onPostExecute works with whatever is on disk.
                    if (cd.isConnectingToInternet()) {
                        File file = new File(path + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                        if (!file.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            // The image is copied in chunks of up to 1024 bytes.
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // The connection from openConnection is used only to read the content
                            // length. The bytes come from a second stream opened by
                            // url.openStream.
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            // isDirFound creates the folders and an empty file first, and the
                            // output stream writes over it.
                            outputstream = new FileOutputStream(isDirFound(CategoryName, filename));
                            int lenghtOfFile = -1;
                            while ((lenghtOfFile = inputstream.read(dataArray)) != -1) {
                                totalSize += lenghtOfFile;
                                // Percent done as an integer: 51200 of 204800 bytes gives 5120000
                                // / 204800 = 25.
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(dataArray, 0, lenghtOfFile);
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            totalSize = 0;
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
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
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());

                    File imageFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                    // Only the progress dialog closes if the file is still missing, for example
                    // when offline or after a failed download.
                    if (imageFile.exists()) {
                        try {
                            // Hides the download button of the page built last, then decodes the
                            // saved file into the wallpaper.
                            FL_Donload.setVisibility(View.GONE);
                            Uri uriImage = Uri.fromFile(imageFile);
                            wallpaperManager.setBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uriImage));
                            Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                            dia.dismiss();
                        } catch (Exception e) {
                            dia.dismiss();
                            e.printStackTrace();
                        }
                        try{
                            // BindData builds a new adapter and returns to the saved pip id, so
                            // pages are recreated and find the local file.
                            imageAdapter.notifyDataSetChanged();
                            BindData();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        dia.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Same streaming download as DownloadSetAsWallpaper, but under storage root + "/" +
         * savePath through isDirFoundUser. On success it rebuilds the pager and reports the
         * download.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename;
            String CategoryName;
            public DownloadPipFrame(String download, Bitmap.CompressFormat compressFormat, String fileName, String savePath) {
                this.MainURL=download;
                this.format=compressFormat;
                this.filename=fileName;
                this.CategoryName=savePath;
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    if (cd.isConnectingToInternet()) {
                        // Existence check on storage root + "/" + savePath + "/" + name. savePath
                        // already carries SDCardPath from the download click.
                        File file = new File(path + "/" + CategoryName + "/" + filename);
                        if (!file.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(isDirFoundUser(CategoryName, filename));
                            int lenghtOfFile = -1;
                            while ((lenghtOfFile = inputstream.read(dataArray)) != -1) {
                                totalSize += lenghtOfFile;
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(dataArray, 0, lenghtOfFile);
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            totalSize = 0;
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    // A broken download leaves no partial file behind, so it is fetched again.
                    new File(path + "/" + CategoryName + "/" + filename).delete();
                    totalSize = 0;
                }
                return MainURL;
            }
            @Override
            protected void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                try {
                    // The progress dialog is closed first, so it goes away even when no file was
                    // saved.
                    dia.dismiss();
                    File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + CategoryName + "/" + filename);
                    if (imageFile.exists()) {
                        FL_Donload.setVisibility(View.GONE);
                        imageAdapter.notifyDataSetChanged();
                        // Reopens the page saved as the pip id when the download button was
                        // pressed.
                        BindData();
                        Toast.makeText(getActivity(), "File Downloaded", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Creates SDCardPath + name under the storage root if needed, creates an empty target
         * file, and returns its path. createNewFile leaves an existing file in place, and the
         * FileOutputStream opened on the path then truncates it.
         */
        public String isDirFound(String name, String fileName) {
            String storePath = Environment.getExternalStorageDirectory().toString();
            File destFile = new File(storePath + CommonUtilities.SDCardPath + name);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            File file = new File(destFile, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + name + "/" + fileName).getPath();
        }
        /**
         * Same as isDirFound, but places name directly under the storage root with a "/" separator
         * instead of SDCardPath.
         */
        public String isDirFoundUser(String name, String fileName) {
            String storePath = Environment.getExternalStorageDirectory().toString();
            File destFile = new File(storePath + "/" + name);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            File file = new File(destFile, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new File(Environment.getExternalStorageDirectory() + "/" + name + "/" + fileName).getPath();
        }
    }
}
