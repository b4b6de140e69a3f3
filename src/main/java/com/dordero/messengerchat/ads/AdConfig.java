/*
 * Holds the two native placement ids and the interstitial unit id, and reads per-network on/off
 * switches from the ad_config preferences, where a missing key counts as enabled.
 */
package com.dordero.messengerchat.ads;

import android.content.Context;

public class AdConfig {

    /**
     * Both placement ids are public and non-final, so they can be changed at runtime;
     * NativeAdManagerTest blanks and restores them.
     */
    public static String fbPlacementId = "fb_native_placement";
    public static String gPlacementId = "fb_native_alt_placement";
    public static final String INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712";

    private static boolean isEnabled(Context context, String key) {
        return context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static boolean isFbEnabled(Context context) {
        return isEnabled(context, "fb_enabled");
    }

    public static boolean isGEnabled(Context context) {
        return isEnabled(context, "g_enabled");
    }
}
