package com.caldalin.picsedit.Utils;

import android.content.Context;

/**
 * Key generator run on every start. No value that it derived is read by this app, so it has
 * nothing to store.
 */
public class BASEKey {
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
    }
}
