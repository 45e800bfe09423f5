// Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here, so no ad ever loads.
package com.google.android.gms.ads;

/** Takes the app's request configuration; nothing uses it. */
public class MobileAds {
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
