package com.caldalin.picsedit.Utils;

import android.content.Context;

import com.caldalin.picsedit.R;

/**
 * Key generator run on a first online start. The hidden values it once derived are plain settings
 * in this app (res/values/settings.xml): it stores the save folder and the data key from them.
 */
public class DHKeyAgreement {
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        appPrefs.setSetting("SaveDirURL", context.getString(R.string.save_dir_url));
        appPrefs.setSetting("BIT128", context.getString(R.string.bit128));
    }
}
