/*
 * Wraps the single SharedPreferences file "AppPrefs" with typed getters and setters. String values
 * go through get and set, while the rating-prompt count is stored as an int. Each string getter
 * supplies its own default, either a resource string or a fixed value. Writes use apply, so
 * readers of the same file see them at once, before they reach disk.
 */
package com.caldalin.picsedit.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldalin.picsedit.R;

/**
 * The app's preferences. DownloadURL, FileName, SaveDirURL and BIT128 have no setter: they fall
 * back to the app's own settings (res/values/settings.xml) until the key generators store them.
 */
public class AppPrefs {
    private final Context context;
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by this object.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    private String get(String key, String defValue) {
        // Returns defValue while the key has never been stored. A key read here must only ever be
        // written as a string, or getString fails.
        return prefs.getString(key, defValue);
    }

    private void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getDownloadURL() {
        // Until "DownloadURL" is stored, the resource string is returned; removing the key brings
        // that default back.
        return get("DownloadURL", context.getString(R.string.download_url));
    }

    public String getFileName() {
        return get("FileName", context.getString(R.string.file_name));
    }

    public String getSaveDirURL() {
        return get("SaveDirURL", context.getString(R.string.save_dir_url));
    }

    public String getBIT128() {
        return get("BIT128", context.getString(R.string.bit128));
    }

    /** Called by the key generators, which store the settings above under their keys. */
    public void setSetting(String key, String value) {
        set(key, value);
    }

    /**
     * Counts how many times the rating dialog has been shown, starting from 0. It is stored as an
     * int, so it must not be read through get.
     */
    public int getisRatingDialog() {
        return prefs.getInt("isRatingDialog", 0);
    }

    public void setisRatingDialog(int count) {
        prefs.edit().putInt("isRatingDialog", count).apply();
    }

    /**
     * BackgroundId and PipId default to "0"; the other plain keys default to the empty string.
     */
    public String getBackgroundId() {
        return get("BackgroundId", "0");
    }

    public void setBackgroundId(String value) {
        set("BackgroundId", value);
    }

    public String getCategoryName() {
        return get("CategoryName", "");
    }

    public void setCategoryName(String value) {
        set("CategoryName", value);
    }

    public String getFontsID() {
        return get("FontsID", "");
    }

    public void setFontsID(String value) {
        set("FontsID", value);
    }

    public String getFragment() {
        return get("Fragment", "");
    }

    public void setFragment(String value) {
        set("Fragment", value);
    }

    /**
     * FrameId and IsFirstTimeLoading can be written here but have no getter in this class.
     */
    public void setFrameId(String value) {
        set("FrameId", value);
    }

    public void setIsFirstTimeLoading(String value) {
        set("IsFirstTimeLoading", value);
    }

    public String getPipId() {
        return get("PipId", "0");
    }

    public void setPipId(String value) {
        set("PipId", value);
    }

    public String getTabName() {
        return get("TabName", "");
    }

    public void setTabName(String value) {
        set("TabName", value);
    }

    public String getUserName() {
        return get("UserName", "");
    }

    public void setUserName(String value) {
        set("UserName", value);
    }
}
