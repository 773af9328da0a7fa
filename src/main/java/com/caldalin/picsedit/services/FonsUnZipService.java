/*
 * Unpacks font zip archives into a folder on external storage, using a worker thread, and then
 * stops the service. The names listed under the "data" asset folder decide which archives to look
 * for inside a "temp/" folder beneath the font directory. Each archive is extracted into the font
 * directory and then deleted. Work only starts when the temp folder can be listed; every path
 * through UnzipAllFonts ends in stopSelf.
 */
package com.caldalin.picsedit.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.caldalin.picsedit.Utils.CommonUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FonsUnZipService extends Service {
    String path;
    ArrayList<String> fileNames;

    public FonsUnZipService() {

        // Every folder used later is built by appending the CommonUtilities path parts to this
        // external storage root.
        this.path = Environment.getExternalStorageDirectory().toString();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        // Unzipping runs on a worker thread, so the main thread stays free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UnzipAllFonts();
            }
        }).start();
    }

    public void UnzipAllFonts() {
        try {
            AssetManager assetsManager = getAssets();
            fileNames = new ArrayList<String>();
            try {
                // Only the asset names are used, to build temp file paths; the assets themselves
                // are never read. If listing fails, the list stays empty, nothing is unzipped and
                // the service still stops.
                String[] files = assetsManager.list("data");
                for (String name : files) {
                    fileNames.add(name);
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }

            File tempFolder = new File(path + CommonUtilities.SDCardPath
                    + CommonUtilities.AssFonts + "temp/");
            // listFiles returns null when the temp folder is missing or is not a directory. In
            // that case nothing is unzipped and the service stops.
            if (tempFolder.listFiles() != null) {
                try {
                    for (int i = 0; i < fileNames.size(); i++) {
                        File file = new File(path + CommonUtilities.SDCardPath
                                + CommonUtilities.AssFonts + "temp/"
                                + fileNames.get(i));

                        CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
                        // The archive is deleted only after unzip returns; if unzip throws, the
                        // catch stops the service and the remaining archives stay in temp.
                        file.delete();
                    }
                    stopSelf();
                } catch (Exception e) {
                    stopSelf();
                    e.printStackTrace();
                }
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            stopSelf();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
