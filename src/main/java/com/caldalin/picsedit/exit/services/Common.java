package com.caldalin.picsedit.exit.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class Common {
    public static ArrayList<CommonAllApp> commonAllAppsArrayList = new ArrayList<>();
    public static ArrayList<CommonAllApp> allAppsArrayList = new ArrayList<>();
    public static ArrayList<CommonAllApp> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<CommonAllApp> withBannersArrayList = new ArrayList<>();
    /** Prefix of the other apps' icon paths, on the more-apps server. */
    public static String PreviewURL = "http://moreapps.example/";

    /** Opens the store page of the given app. */
    public static void getApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
