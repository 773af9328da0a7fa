package com.caldalin.picsedit.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.caldalin.picsedit.R;
import com.caldalin.picsedit.bean.CommonBeen;
import com.caldalin.picsedit.bean.DataModel;
import com.caldalin.picsedit.bean.TopCollectionBeen;
import com.caldalin.picsedit.exit.services.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonUtilities {
    /** The app's folder under external storage, with a leading and trailing "/". */
    public static String SDCardPath;
    /** Folder of the unpacked fonts, below SDCardPath. */
    public static String AssFonts = "Fonts/";
    /** Server path of the name-art categories, below the download URL. */
    public static String Fonts = "Fonts/";
    /** Server path of the font store, below the download URL. */
    public static String FontStore = "FontStore/";

    public static String BG_Native_KEY = "";
    public static String AM_BANNER_ON_HOME_NATIVE = "";
    public static String TestDeviceID = "";

    public static int Pos = 0;
    public static Bitmap FinalBitmap;
    public static ArrayList<CommonBeen> arrayListURL = new ArrayList<>();
    public static ArrayList<String> arrayListThemeName = new ArrayList<>();
    public static ArrayList<TopCollectionBeen> arrayListTopCollection = new ArrayList<>();
    public static ArrayList<DataModel> videoArrayList;

    /** Extracts every entry of the archive below targetDir, refusing entries that lead outside it. */
    public static void unzip(File zipFile, String targetDir) throws IOException {
        File target = new File(targetDir);
        String targetPath = target.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    public static boolean isFileFound(String dir, String fileName) {
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + dir + "/" + fileName).exists();
    }

    /** Writes the picture to the app's folder for sharing; null when there is no picture or it can't be written. */
    public static Uri getUriFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory() + SDCardPath + "share.jpg");
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Receives the share uri of a fetched picture, on the main thread. */
    public interface OnShareUri {
        void onShareUri(Uri uri);
    }

    /**
     * Fetches the picture at the url off the main thread, writes it for sharing, and hands its uri
     * (null when it can't be fetched or written) to the listener on the main thread.
     */
    public static void shareUriFromURL(final URL url, final OnShareUri listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                try {
                    InputStream in = url.openConnection().getInputStream();
                    try {
                        uri = getUriFromBitmap(BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Uri shared = uri;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShareUri(shared);
                    }
                });
            }
        }).start();
    }

    /** Opens the developer's page in the store. */
    public static void moreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_page)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens this app's page in the store, to rate it. */
    public static void ratingDialog(Context context) {
        Common.getApp(context, context.getPackageName());
    }
}
