package com.caldalin.picsedit;

import android.content.Context;

import com.caldalin.picsedit.Utils.AppPrefs;

/**
 * Key generator run on a first online start. The hidden values it once derived are plain settings
 * in this app (res/values/settings.xml): it stores the catalogue's location from them.
 */
public class DHKeyAgreement {
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        appPrefs.setSetting("DownloadURL", context.getString(R.string.download_url));
        appPrefs.setSetting("FileName", context.getString(R.string.file_name));
    }
}
