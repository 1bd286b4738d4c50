/*
 * Stand-in for the StartApp ad SDK, which is not served here: it shows no ad, so the caller
 * (TextActivity's Done) goes straight on.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /**
     * Does nothing here, unlike StartApp's, which shows an ad.
     */
    public static void showAd(Context context) {
    }
}
