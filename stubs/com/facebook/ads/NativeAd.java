/* Stand-in for the Facebook Audience Network SDK, which is not rebuilt here. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    /**
     * Ignores both arguments; the SDK keeps the placement id for loading.
     */
    public NativeAd(Context context, String placementId) {
    }
}
