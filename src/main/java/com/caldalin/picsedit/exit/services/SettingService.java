package com.caldalin.picsedit.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.caldalin.picsedit.DatabaseAdapter1;

/** Fills the shared other-apps list from the stored AllApp rows, then stops itself. */
public class SettingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Common.allAppsArrayList.addAll(new DatabaseAdapter1(this).getAppdata());
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
