/*
 * Runs the font store screen: it lists font names from the local database, shows each font's
 * preview from storage or from the server, and downloads and unzips a font the user taps. A tap on
 * a font whose preview.jpg is already on storage applies it through SNextFragment. Otherwise the
 * row is saved in CommonUtilities.Pos, the progress dialog slides in and, after a two-second
 * delay, DownloadPipFrame runs. That task writes the zip into a temp folder under the fonts folder
 * and reports percent done to the dialog. When it finishes, it checks every entry path, unzips
 * into the fonts folder, deletes the zip, rebuilds the list, refreshes SNextFragment's fonts and
 * slides the dialog out.
 */
package com.caldalin.picsedit.CreateSelected.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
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
import android.view.Display;
import android.view.LayoutInflater;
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

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.LocalBaseActivity;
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
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SFontsSuppilerFragment extends Fragment {

    /**
     * Download state is held in static fields shared by every DownloadPipFrame. totalSize is the
     * running byte count and must go back to 0 after each download, which doInBackground does on
     * both the success and the failure path.
     */
    private static URL url;
    private static URLConnection urlconnection;
    private static InputStream inputstream;
    private static byte dataArray[];
    private static long totalSize;
    private static OutputStream outputstream;
    /**
     * Content length reported by the server; URLConnection gives -1 when none is sent, which turns
     * off progress updates for that download.
     */
    private static int FileSize = 0;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    RecyclerView RecyclerLiveWallpaper;
    TextView textDownloading;
    FrameLayout template_Container;
    AdView adView;
    /**
     * Set to 1 when a download is requested. It is reset to 0 when the zip has been unzipped and
     * deleted, when the download fails, or when the screen was left before the download started.
     */
    public static int DCounter = 0;
    RelativeLayout LL_Dialog,RL_BannerAd;
    TextView textProgress;
    ProgressBar progressBar2;
    private ConnectionDetector cd;

    NativeExpressAdView nativeAdView;
    NativeAd nativeAd;
    FontsStoreTheme doubleAdapter;
    /**
     * Last percentage shown in the dialog.
     */
    int progress=0;
    /**
     * External storage root, read once when the fragment is made; the download, unzip and delete
     * paths are built from it.
     */
    String path = Environment
            .getExternalStorageDirectory().toString();


    public SFontsSuppilerFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fonts_supplier,
                container, false);
        // A failure during setup is printed and the inflated view is still returned, possibly with
        // parts unbound.
        try {
            findControls(rootView);
            getActivity().setTitle("Fonts Store");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View convertView) {

        appPrefs = new AppPrefs(getActivity());

        RecyclerLiveWallpaper = (RecyclerView) convertView.findViewById(R.id.RecyclerLiveWallpaper);
        RL_BannerAd =(RelativeLayout)convertView.findViewById(R.id.adViewContainer);
        ((LocalBaseActivity)getActivity()).displayFBBanner(getActivity(),RL_BannerAd);
        // The database adapter must exist before BindOurStoreData, which reads the font names from
        // it.
        databaseAdapter=new DatabaseAdapter(getActivity());
        BindOurStoreData();
        // Replaces the shared theme-name list with "Theme1" to "Theme10" on each setup.
        CommonUtilities.arrayListThemeName = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            CommonUtilities.arrayListThemeName.add("Theme" + i);
        }

        // The dialog views are looked up after the list is bound; rows only touch them when
        // tapped, by which time they are set.
        LL_Dialog = (RelativeLayout) convertView.findViewById(R.id.LL_Dialog);
        template_Container = (FrameLayout) convertView.findViewById(R.id.template_Container);

        textDownloading = (TextView) convertView.findViewById(R.id.textDownloading);

        textProgress = (TextView) convertView.findViewById(R.id.textProgress);
        progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);

    }
    /**
     * Builds a new adapter from the database names on each call. It runs at setup and again after
     * each finished download, so the list picks up the new font. Scrolling to CommonUtilities.Pos
     * returns the view to the row that was last tapped for download.
     */
    public void BindOurStoreData() {
        LinearLayoutManager doubleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(doubleLayoutManager);
        // Stack from end makes the list lay out from the bottom of the RecyclerView.
        doubleLayoutManager.setStackFromEnd(true);
        ArrayList<String> arrayList=new ArrayList<>();
        arrayList.addAll(databaseAdapter.getAllFontsStoreName());
        doubleAdapter = new FontsStoreTheme(arrayList, getActivity());
        RecyclerLiveWallpaper.setAdapter(doubleAdapter);
        doubleAdapter.notifyItemInserted(arrayList.size() - 1);
        doubleLayoutManager.scrollToPosition(CommonUtilities.Pos);
    }
    /**
     * Store list adapter: one row per font name, showing a preview and the name, and handling taps
     * that apply or download a font.
     */
    public class FontsStoreTheme extends RecyclerView.Adapter<FontsStoreTheme.MyviewHolder> {
        ArrayList<String> doubleDataList;
        /**
         * Rows whose position is in this list show the LL_Progress overlay; it starts empty.
         */
        ArrayList<Integer> stack;
        Context context;
        AppPrefs appPrefs;
        Activity activity;
        int DisplayWidth;

        DownloadManager downloadManager;
        DownloadManager.Request request;
        long downloadvalue;
        boolean currentDownloadingFlag = false;
        NativeAd nativeAd;

        public FontsStoreTheme(ArrayList<String> doubleDataList, Context context) {
            this.doubleDataList = doubleDataList;
            this.context = context;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<>();
            // The context must be an Activity, because the screen width is read from its window
            // manager.
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Screen width in pixels, read once; it sets every preview's height.
            DisplayWidth = display.getWidth();
        }

        @Override
        public FontsStoreTheme.MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fonts_store_adapter1, parent, false);
            return new FontsStoreTheme.MyviewHolder(view);

        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {
            try {
                final String AssetFolder = doubleDataList.get(position);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayWidth*60/100);
                holder.OurStoreImage.setLayoutParams(imageParams);
                // Both views are made visible again on each bind because recycled rows may carry
                // the state of an earlier font.
                holder.imgDownload.setVisibility(View.VISIBLE);
                holder.imgDownloads.setVisibility(View.VISIBLE);
                holder.imgDownload.setText(AssetFolder);

                // A preview on storage means the font has been unzipped there, so the download
                // icon is hidden and the local preview is shown without a network call.
                if (CommonUtilities.isFileFound(CommonUtilities.AssFonts+AssetFolder, "preview.jpg")) {
                    holder.imgDownloads.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    Uri uri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + AssetFolder + "/preview.jpg"));
                    holder.OurStoreImage.setImageURI(uri);
                    try {
                        holder.circular_progress_bar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        holder.circular_progress_bar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                } else {

                    // Remote preview URL: download base, store folder, the trimmed name with
                    // spaces as %20, then "/preview.jpg"; for example "My Font" gives
                    // ".../My%20Font/preview.jpg". The spinner is hidden on both success and
                    // error.
                    Picasso.with(context).load(appPrefs.getDownloadURL()+ CommonUtilities.FontStore + doubleDataList.get(position).trim().replaceAll(" ", "%20") + "/preview.jpg").into(holder.OurStoreImage, new Callback() {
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


                holder.OurStoreImage.setTag("" + position);

                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The name is trimmed here, so a database name with trailing spaces is
                            // looked up and downloaded under its trimmed form.
                            final String AssetFolder = doubleDataList.get(position).trim();
                            if (CommonUtilities.isFileFound(CommonUtilities.AssFonts+AssetFolder, "preview.jpg")) {
                                // Marks the supplier button as done, slides the supplier panel
                                // away and sets SNextFragment.Counter to 1 before applying the
                                // font.
                                SNextFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                                SNextFragment.flyOutSupplier(SNextFragment.Rl_Supplier, SNextFragment.Rl_MainContainer);
                                SNextFragment.Counter = 1;
                                appPrefs.setFontsID(""+AssetFolder);
                                if(SNextFragment.flag.equals("S")){
                                    SNextFragment.DoMasking(appPrefs.getUserName().toLowerCase());
                                }else{
                                    SNextFragment.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                                }
                            }else{
                                // Font not on storage yet: show the download dialog and fetch it
                                CommonUtilities.Pos = position;
                                // The dialog is reset to 0 percent before it appears, so a figure
                                // from an earlier download is not shown.
                                progressBar2.setProgress(0);
                                textProgress.setText("0 %");
                                DCounter = 1;
                                flyinDialog(LL_Dialog);
                                dialogShare(AssetFolder);
                            }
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
            return doubleDataList.size();
        }

        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage,imgDownloads;
            TextView imgDownload;
            FrameLayout LL_Progress;
            CardView cardView;
            ProgressBar circular_progress_bar;
            CardView card_view_image;
            RelativeLayout adViewContainer;

            public MyviewHolder(View itemView) {
                super(itemView);

                adViewContainer= (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownloads = (ImageView) itemView.findViewById(R.id.imgDownloads);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);
            }
        }

    }

    /**
     * Waits 2000 ms before starting the download, letting the dialog slide in first. The Handler
     * posts to the looper of the thread that calls this, here the UI thread from a click.
     */
    public void dialogShare(final String dirName) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing starts once the user has left the screen.
                if (!isAdded()) {
                    DCounter = 0;
                    return;
                }
                Animation animBlink = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.blinking_animation);
                textDownloading.startAnimation(animBlink);
                // Zip URL: download base, store folder, then name/name.zip with spaces as %20, so
                // "My Font" gives ".../My%20Font/My%20Font.zip". The local file name keeps the
                // space: "My Font.zip".
                new DownloadPipFrame(appPrefs.getDownloadURL()+ CommonUtilities.FontStore + dirName.replaceAll(" ", "%20") + "/" + dirName.replaceAll(" ", "%20") + ".zip", dirName + ".zip").execute();
            }
        }, 2000);
    }


    /**
     * Makes sure the temp folder under the fonts folder exists, creates the named file there if
     * missing, and returns its path for the download to write into.
     */
    public String isDirFoundUser(String name) {
        String path = Environment.getExternalStorageDirectory().toString();
        File ourDirectory = new File(path + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/");
        if (!ourDirectory.exists()) {
            ourDirectory.mkdirs();
        }

        File wallpaperDirectory = new File(ourDirectory, name);
        try {
            wallpaperDirectory.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(Environment.getExternalStorageDirectory() + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + name).getPath();
    }

    /**
     * Downloads one font zip on a background thread, then checks and unzips it on the UI thread.
     * The dialog progress bar and text are updated as bytes arrive.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {

        String MainURL = "";
        String filename = "";

        public DownloadPipFrame(String MainURL, String filename) {
            this.MainURL = MainURL;
            this.filename = filename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The connection detector is made on the UI thread before doInBackground uses it.
            cd = new ConnectionDetector(getActivity());
            progressBar2.setProgress(0);
            textProgress.setText("0 %");
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Nothing is fetched without a connection or when the temp zip already exists.
                // onPostExecute still runs on whatever file is in temp; a missing one closes the
                // dialog there.
                if (cd.isConnectingToInternet()) {
                    if (!(new File(path + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + filename)).exists()) {
                        Log.e("Favicon ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // The length is read from this first connection; the bytes themselves come
                        // from the separate stream that url.openStream opens below.
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        // FileOutputStream truncates the file that isDirFoundUser created, so the
                        // zip is written from its first byte.
                        outputstream = new FileOutputStream(isDirFoundUser(filename));
                        int count;
                        // Reads up to 1024 bytes per pass until the stream ends, adding each count
                        // to totalSize before writing it out.
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + count;
                            // Percent done from bytes read, when the server sends a length. Long
                            // arithmetic keeps totalSize*100 from overflowing. For example, 512000
                            // of 1024000 bytes gives 50.
                            if (FileSize > 0) {
                                int total = (int) (totalSize * 100L / FileSize);
                                publishProgress(total + "");
                            }
                            outputstream.write(dataArray, 0, count);
                        }

                        // Flushing and closing before onPostExecute ensures the zip is complete on
                        // disk when it is opened for unzipping.
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // A broken download leaves no partial zip behind, so the next tap fetches it
                // again, and the next percentage counts from zero.
                new File(path + "/" + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + filename).delete();
                totalSize = 0;
            }
            return MainURL;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The value arrives as a string from publishProgress and is parsed back to an int for
            // the bar.
            SFontsSuppilerFragment.this.progress = Integer.parseInt(progress[0]);
            progressBar2.setProgress(SFontsSuppilerFragment.this.progress);
            textProgress.setText(SFontsSuppilerFragment.this.progress + " %");
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The zip is looked up at the same temp path the download wrote to.
                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/" + filename);
                // Every entry is checked before anything is extracted. If one resolves outside the
                // fonts folder, the IOException skips the unzip and the delete, which leaves the
                // zip in temp; the dialog closes below, as for a missing zip.
                checkZipEntries(file, path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
                // Entries are extracted into the fonts folder, so each font lands in its own
                // folder named by the zip's top-level entries.
                CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
                // The list refresh and dialog close happen only when the zip is deleted; if the
                // delete fails, the dialog stays open and DCounter stays 1.
                boolean deleted = file.delete();
                if (deleted) {
                    DCounter = 0;
                    doubleAdapter.notifyDataSetChanged();
                    // Rebuilding the store list makes the new font's row switch to its local
                    // preview, and BindFonts refreshes the font list in SNextFragment.
                    BindOurStoreData();
                    SNextFragment.BindFonts();
                    SingleflyOut(LL_Dialog);


                }
            } catch (Exception e) {
                e.printStackTrace();
                // The dialog and toast are touched only while the fragment is still attached,
                // since getActivity is needed for both.
                if (isAdded()) {
                    DCounter = 0;
                    SingleflyOut(LL_Dialog);
                    Toast.makeText(getActivity(), "Download Fail", Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    /**
     * Throws an IOException if any entry of the zip would resolve outside destDir once made
     * canonical; a zip with no entries passes. For example, with destDir "/x/fonts", an entry
     * "../a.ttf" resolves to "/x/a.ttf" and is rejected, while "A/a.ttf" resolves to
     * "/x/fonts/A/a.ttf" and passes.
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                // Comparing against base plus a separator keeps a sibling folder such as
                // "/x/fonts2" from passing as if it were inside "/x/fonts".
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + target);
                }
            }
        } finally {
            // The zip file is closed on both the pass and the throw path, so the later unzip and
            // delete are not blocked by an open handle.
            zipFile.close();
        }
    }

    /**
     * Slides the view out to the right and hides it when the animation ends.
     */
    public void SingleflyOut(final View v) {
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        v.startAnimation(slideOut);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is removed on end so it cannot fire again if the same Animation
                // object is reused.
                slideOut.setAnimationListener(null);
                v.clearAnimation();
                // The view is hidden only after the animation, so the slide stays visible while it
                // plays.
                v.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Shows the view and slides it in from the right.
     */
    private void flyinDialog(final View v) {
        // The view must be visible before the animation starts, or the slide-in would not be seen.
        v.setVisibility(View.VISIBLE);
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        v.startAnimation(slideIn);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                slideIn.setAnimationListener(null);
                // Clearing the animation at the end leaves the view visible in its final place.
                v.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }


}
