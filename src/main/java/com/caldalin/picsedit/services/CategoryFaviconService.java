/*
 * Downloads one preview image per category, for the categories stored in the local database, into
 * a folder per category on external storage. onCreate loads the category names into a static list
 * and starts a DownloadPipFrame for index cnt. Each task's onPostExecute advances cnt and starts
 * the task for the next category, so the downloads run one after another rather than in parallel.
 * The service and its tasks share state only through static fields: the list, the counter, the
 * connection detector, the prefs and the stream and progress variables.
 */
package com.caldalin.picsedit.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.bean.NameArtBeen;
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

public class CategoryFaviconService extends Service {
    static AppPrefs appPrefs;
    private static InputStream inputstream;
    private static URLConnection urlconnection;
    private static URL url;
    private static int FileSize;
    private static OutputStream outputstream = null;
    private static byte dataArray[];

    /**
     * Running byte count of the current download; because it is static, it must be reset to zero
     * after each file.
     */
    private static long totalSize = 0L;
    private static String path = Environment.getExternalStorageDirectory()
            .toString();
    private static DatabaseAdapter databaseAdapter;
    /**
     * Index into pipCategoryBeansArrayList of the category being downloaded. Being static, it
     * keeps its value across service instances.
     */
    private static int cnt = 0;
    private static Context context;
    private static ArrayList<NameArtBeen> pipCategoryBeansArrayList;
    private static ConnectionDetector cd;

    @Override

    public void onCreate() {
        super.onCreate();
        Log.e("Favicon Service", "Created");
        // context is assigned first because the detector, database adapter and prefs below are all
        // built from it.
        context = this;

        //Connection Detector
        cd = new ConnectionDetector(context);
        databaseAdapter = new DatabaseAdapter(context);
        appPrefs = new AppPrefs(context);

        pipCategoryBeansArrayList = new ArrayList<NameArtBeen>();
        pipCategoryBeansArrayList
                .addAll(databaseAdapter.getAllCategoruName());

        // Connectivity is checked here only for the first category. If the device is offline or
        // the list is empty, no task starts and the chain never begins.
        if (cd.isConnectingToInternet() && cnt < pipCategoryBeansArrayList.size()) {
            String encodedCategory = pipCategoryBeansArrayList
                    .get(cnt).getCategoryName().trim();
            // Spaces are escaped only for the URL, so "Love Quotes" becomes "Love%20Quotes"; the
            // task constructor turns it back for the folder name.
            encodedCategory = encodedCategory.replaceAll(" ", "%20");
            String newFileName = "preview.webp";
            if (newFileName.contains("jpg")) {
                new DownloadPipFrame(appPrefs.getDownloadURL()
                        + CommonUtilities.Fonts + encodedCategory
                        + "/" + "preview.webp", Bitmap.CompressFormat.JPEG,
                        newFileName, encodedCategory).execute();
            } else {
                // The URL is the download base from prefs, then the Fonts segment, the encoded
                // category and "/preview.webp".
                new DownloadPipFrame(appPrefs.getDownloadURL()
                        + CommonUtilities.Fonts + encodedCategory
                        + "/" + "preview.webp", Bitmap.CompressFormat.WEBP,
                        newFileName, encodedCategory).execute();
            }
        }

    }

    @Nullable
    @Override

    public IBinder onBind(Intent intent) {
        Log.e("Favicon Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Favicon Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    /**
     * Makes sure the category folder exists and creates an empty output file if none is there,
     * then returns that file's path. The caller opens a FileOutputStream on it, which writes from
     * the start.
     */
    public static String isDirFound(String categoryName, String outputName) {
        String path = Environment.getExternalStorageDirectory().toString();

        File file = new File(path + CommonUtilities.SDCardPath + categoryName);
        if (!file.exists()) {
            file.mkdirs();
        }

        File temp = new File(file, outputName);
        try {
            temp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File mFile = new File(Environment.getExternalStorageDirectory()
                + CommonUtilities.SDCardPath + categoryName + "/" + outputName);

        return mFile.getPath();
    }

    public static class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL;
        Bitmap.CompressFormat format;
        String CategoryName;

        String filename;
        public DownloadPipFrame(String mainURL, Bitmap.CompressFormat compressFormat,
                                String outputName, String categorytName) {
            MainURL = mainURL;
            format = compressFormat;
            filename = outputName;
            // The folder is named after the category itself, as NameArtStoreFragment reads it; only
            // the URL carries the %20-encoded name.
            CategoryName = categorytName.replaceAll("%20", " ");

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                int count = 0;
                // Connectivity is checked again for every task. An offline task writes nothing but
                // still returns normally, so onPostExecute moves the chain on to the next
                // category.
                if (cd.isConnectingToInternet()) {

                    File file = new File(path + CommonUtilities.SDCardPath + CategoryName + "/" + filename);
                    // An existing file is treated as already downloaded, so on a later run only
                    // missing previews trigger a request.
                    if (!file.exists()) {
                        Log.e("Favicon ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // The content length is used only to compute progress; a length of -1 or 0
                        // just turns progress updates off.
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());

                        File mFile = new File(isDirFound(CategoryName,
                                filename));

                        outputstream = new FileOutputStream(mFile);

                        // Copies the stream in chunks of at most 1024 bytes until read returns -1
                        // at the end of the stream.
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize += count;
                            // content length is unknown (-1) or zero for some responses
                            if (FileSize > 0) {
                                // Percentage of bytes received: after 512 bytes of a 2048-byte
                                // file, (512 * 100) / 2048 = 25.
                                publishProgress("" + (int) (((totalSize * 100) / FileSize)));
                            }
                            outputstream.write(dataArray, 0, count);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // Reset here because the next task in the chain reuses the same static
                        // counter.
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A broken download leaves no partial preview behind, so a later run fetches it
                // again, and the next file's progress starts from zero.
                new File(path + CommonUtilities.SDCardPath + CategoryName + "/" + filename).delete();
                totalSize = 0;
            }
            // Returns the URL whether the download succeeded, was skipped or failed; onPostExecute
            // does not look at the outcome.
            return MainURL;
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The counter advances even when the download failed, so a failed category is not
                // retried within this chain, only on a later run.
                cnt++;
                // The chain ends once cnt reaches the list size; each step starts exactly one new
                // task.
                if (cnt < pipCategoryBeansArrayList.size()) {
                    String encodedCategory = pipCategoryBeansArrayList
                            .get(cnt).getCategoryName().trim();
                    encodedCategory = encodedCategory.replaceAll(" ", "%20");
                    String newFileName = "preview.webp";
                    if (newFileName.contains("jpg")) {
                        new DownloadPipFrame(appPrefs.getDownloadURL()
                                + CommonUtilities.Fonts + encodedCategory
                                + "/" + "preview.webp", Bitmap.CompressFormat.JPEG,
                                newFileName, encodedCategory).execute();
                    } else {
                        new DownloadPipFrame(appPrefs.getDownloadURL()
                                + CommonUtilities.Fonts + encodedCategory
                                + "/" + "preview.webp", Bitmap.CompressFormat.WEBP,
                                newFileName, encodedCategory).execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
