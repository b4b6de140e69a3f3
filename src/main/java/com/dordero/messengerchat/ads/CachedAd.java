/*
 * Holds one loaded NativeAd with the System.currentTimeMillis value at which it loaded and a shown
 * flag; NativeAdManager uses both to drop entries that are stale or already displayed.
 */
package com.dordero.messengerchat.ads;

import com.facebook.ads.NativeAd;

public class CachedAd {
    private NativeAd ad;
    private Long loadTime;
    private boolean shown;

    public NativeAd getAd() {
        return ad;
    }

    public void setAd(NativeAd ad) {
        this.ad = ad;
    }

    public Long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
