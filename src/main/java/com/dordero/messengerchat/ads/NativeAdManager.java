/*
 * Keeps two static caches of loaded native ads, adPool and gAdPool, each filled by its own loader
 * and drained by showAd. showAd inflates the native layout into a RelativeLayout, binds the first
 * entry of adPool, or else of gAdPool, and removes it; when both are empty it leaves the layout
 * hidden and calls both loaders. Each loader is throttled by a ten-second gap between attempts,
 * pauses after recorded error codes, and caps on recent and unused entries. Loaded ads arrive
 * through SDK listener callbacks, which insert them at the head of their pool.
 */
package com.dordero.messengerchat.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dordero.messengerchat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeAdManager {

    /**
     * Created on the first getInstance call and kept in a static field.
     */
    private static NativeAdManager instance;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /**
     * Once a pool is non-empty, removeShown and removeExpired return new ArrayList copies that are
     * assigned back to these fields, so callers must read the field again rather than keep an
     * earlier reference.
     */
    public static List<CachedAd> gAdPool = new CopyOnWriteArrayList<CachedAd>();
    public static List<CachedAd> adPool = new CopyOnWriteArrayList<CachedAd>();

    /**
     * The request in flight for gAdPool; onAdLoaded caches only the ad that is identical to this
     * reference, so a callback from a replaced request is ignored.
     */
    NativeAd pendingAdG;
    /**
     * Cap on gAdPool entries loaded within the last thirty minutes, checked through countRecent.
     */
    private int maxAdsG = 40;
    /**
     * Set by the listener's onError; zero means nothing recorded, so now minus zero is far beyond
     * any pause window and the gates pass.
     */
    private long lastErrorG = 0;
    private long lastNoFillG = 0;

    /**
     * Rebound from the newly inflated layout on every showAd call.
     */
    private View adView;
    private NativeAdLayout adContainer;
    @Nullable
    private LinearLayout adChoicesContainer;
    private AdOptionsView adOptionsView;
    private TextView sponsoredView;
    private TextView titleView;
    private TextView bodyView;
    private Button ctaButton;
    private MediaView iconView;
    private MediaView mediaView;
    private TextView socialContextView;
    public void showAd(Context context, RelativeLayout intoLayout) {

        // Returns before touching the layout when both AdConfig flags are off.
        if (!AdConfig.isGEnabled(context) && !AdConfig.isFbEnabled(context)) return;
        // Inflated with attachToRoot false and added after clearing the layout, so it holds only
        // one ad view at a time.
        adView = LayoutInflater.from(context).inflate(R.layout.native_layout, intoLayout, false);
        intoLayout.removeAllViews();
        intoLayout.addView(adView);
        // Create native UI using the ad metadata.
        adContainer = adView.findViewById(R.id.native_ad_container);
        adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        iconView = adView.findViewById(R.id.native_ad_icon);
        titleView = adView.findViewById(R.id.native_ad_title);
        mediaView = adView.findViewById(R.id.native_ad_media);
        bodyView = adView.findViewById(R.id.native_ad_body);
        sponsoredView = adView.findViewById(R.id.native_ad_sponsored_label);
        ctaButton = adView.findViewById(R.id.native_ad_call_to_action);
        socialContextView = adView.findViewById(R.id.native_ad_social_context);
        // Stays GONE in the branch where neither pool has an ad.
        intoLayout.setVisibility(View.GONE);
        // Index 0 is the most recently loaded ad, because onAdLoaded inserts new entries at the
        // head.
        if (adPool!=null && adPool.size()>0 && adPool.get(0).getAd() != null){
            // show fb
            intoLayout.setVisibility(View.VISIBLE);
            NativeAd inAd = adPool.get(0).getAd();
            // Unregister last ad
            if (adContainer == null) return;

            // Drops any earlier registration of this ad before it is bound to the new views.
            inAd.unregisterView();
            // Add the AdChoices icon
            if (adChoicesContainer != null) {
                adOptionsView = new AdOptionsView(context, inAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
            }
            adPool.get(0).setShown(true);
            // Set the Text.
            titleView.setText(inAd.getAdvertiserName());
            bodyView.setText(inAd.getAdBodyText());
            ctaButton.setText(inAd.getAdCallToAction());
            sponsoredView.setText(inAd.getSponsoredTranslation());
            socialContextView.setText(inAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            ctaButton.setVisibility(
                    inAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // Title and body are tagged below but are not in this list.
            clickableViews.add(iconView);
            clickableViews.add(mediaView);
            clickableViews.add(ctaButton);

            NativeAdBase.NativeComponentTag.tagView(iconView, NativeAdBase.NativeComponentTag.AD_ICON);
            NativeAdBase.NativeComponentTag.tagView(titleView, NativeAdBase.NativeComponentTag.AD_TITLE);
            NativeAdBase.NativeComponentTag.tagView(bodyView, NativeAdBase.NativeComponentTag.AD_BODY);
            NativeAdBase.NativeComponentTag.tagView(ctaButton, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);


            // The whole layout is registered, with media view, icon and the list above as the
            // click targets.
            inAd.registerViewForInteraction(intoLayout, mediaView, iconView, clickableViews);
            // Each cached ad is bound at most once; the next call takes the new head of the list.
            adPool.remove(0);
        } else if (gAdPool!=null && gAdPool.size()>0 && gAdPool.get(0).getAd() != null){
            // show Fb
// if its g ads
            intoLayout.setVisibility(View.VISIBLE);
            // Same binding steps as the adPool branch, applied to the head of gAdPool.
            NativeAd inAd = gAdPool.get(0).getAd();
            // Unregister last ad
            if (adContainer == null) return;

            inAd.unregisterView();
            // Add the AdChoices icon
            if (adChoicesContainer != null) {
                adOptionsView = new AdOptionsView(context, inAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
            }
            gAdPool.get(0).setShown(true);
            // Set the Text.
            titleView.setText(inAd.getAdvertiserName());
            bodyView.setText(inAd.getAdBodyText());
            ctaButton.setText(inAd.getAdCallToAction());
            sponsoredView.setText(inAd.getSponsoredTranslation());
            socialContextView.setText(inAd.getAdSocialContext());
            ctaButton.setVisibility(
                    inAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(iconView);
            clickableViews.add(mediaView);
            clickableViews.add(ctaButton);

            NativeAdBase.NativeComponentTag.tagView(iconView, NativeAdBase.NativeComponentTag.AD_ICON);
            NativeAdBase.NativeComponentTag.tagView(titleView, NativeAdBase.NativeComponentTag.AD_TITLE);
            NativeAdBase.NativeComponentTag.tagView(bodyView, NativeAdBase.NativeComponentTag.AD_BODY);
            NativeAdBase.NativeComponentTag.tagView(ctaButton, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

            inAd.registerViewForInteraction(intoLayout, mediaView, iconView, clickableViews);
            gAdPool.remove(0);
        } else {
            // show nothing
            loadFbAd(context);
            // Each loader applies its own gates, so either call may return without requesting
            // anything.
            loadAltFbAd(context);
        }
    }
    /**
     * Static, and null until the first call that passes the count checks.
     */
    private static Long lastAdLoadTimeFb;
    /**
     * Cap on adPool entries loaded within the last thirty minutes.
     */
    private int maxAdsFb = 40;
    private NativeAd pendingAdFb;
    private long lastErrorFb = 0;
    private long lastNoFillFb = 0;

    public void loadFbAd(Context context) {
        try {
            if (!AdConfig.isFbEnabled(context)) return;
            String placementId = AdConfig.fbPlacementId;
            if (TextUtils.isEmpty(placementId)) return;
            // Counts shown entries too, so forty loads within thirty minutes block further loads
            // until the older ones age out.
            if (countRecent(adPool)>=maxAdsFb) return;
            // Only entries that are unshown and under thirty minutes old count here.
            if (countUnused(adPool)>5) return;
            long now = System.currentTimeMillis();
            // Example: if the last stamp was at t, a call at t + 8000 ms returns, while a call at
            // t + 11000 ms goes on.
            if (lastAdLoadTimeFb!=null && Math.abs(now - lastAdLoadTimeFb)<=10*1000) return;
            // Stamped before the error and no-fill checks, so a call those checks block still
            // restarts the ten-second window.
            lastAdLoadTimeFb = System.currentTimeMillis();
            // One hour, in milliseconds, after onError recorded code 1002.
            if (Math.abs(now - lastNoFillFb)<=60*60*1000) return;
            // Ten minutes after onError recorded code 1001.
            if (Math.abs(now - lastErrorFb)<=10*60*1000) return;

            // Prunes both pools here, which is the only place gAdPool is pruned outside its own
            // onAdLoaded.
            adPool = removeShown(adPool);
            adPool = removeExpired(adPool);
            gAdPool = removeShown(gAdPool);
            gAdPool = removeExpired(gAdPool);
            Log.v("ad_native_fb", "go");
            // Requests only when adPool is empty after pruning, so one call starts at most one
            // request.
            if (adPool.size() < 1){
                //init native Ad
                pendingAdFb = new NativeAd(context, placementId);
                if (pendingAdFb!=null){
                    pendingAdFb.unregisterView();
                }
                pendingAdFb.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        Log.v("ad_native_fb", "onMediaDownloaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.v("ad_native_fb", "error" + adError.getErrorMessage());
                        // Other error codes are only logged and start no pause.
                        if (adError.getErrorCode() == 1002){
                            lastNoFillFb = System.currentTimeMillis();
                        }
                        if (adError.getErrorCode() == 1001){
                            lastErrorFb = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (pendingAdFb==null) return;
                        if (pendingAdFb!=ad) return;
                        CachedAd inCache = new CachedAd();
                        inCache.setAd(pendingAdFb);
                        inCache.setLoadTime(System.currentTimeMillis());
                        inCache.setShown(false);
                        // Inserted at the head so showAd binds the newest ad first.
                        NativeAdManager.adPool.add(0, inCache);
                        // Reassigns the static field with filtered copies, dropping entries older
                        // than thirty minutes and any already shown.
                        NativeAdManager.adPool = removeExpired(adPool);
                        NativeAdManager.adPool = removeShown(adPool);
                        Log.v("ad_native_fb", "success" + NativeAdManager.adPool.size());
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.v("ad_native_fb", "onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.v("ad_native_fb", "onLoggingImpression");
                    }
                });

                // Returns before the ad is ready; results arrive only through the listener set
                // above.
                pendingAdFb.loadAd();
            }
        } catch (Exception e){

        }
    }

    /**
     * Same ten-second stamp as lastAdLoadTimeFb, kept separately for gAdPool.
     */
    private static Long lastAdLoadTimeG;

    /**
     * Fills gAdPool through the same NativeAd API, gated by isFbEnabled and gPlacementId.
     */
    public void loadAltFbAd(Context context) {
        try {
            if (!AdConfig.isFbEnabled(context)) return;
            String placementId = AdConfig.gPlacementId;
            if (TextUtils.isEmpty(placementId)) return;
            // Any entry blocks a load, shown or expired, since this method does not prune; such
            // entries go only through loadFbAd's pruning, this pool's onAdLoaded, or showAd's
            // removal.
            if (gAdPool.size()>=1) return;
            if (countRecent(gAdPool)>=maxAdsG) return;
            if (countUnused(gAdPool)>5) return;
            long now = System.currentTimeMillis();
            if (lastAdLoadTimeG!=null && Math.abs(now - lastAdLoadTimeG)<=10*1000) return;
            // As in loadFbAd, stamped before the pause checks below.
            lastAdLoadTimeG = System.currentTimeMillis();
            if (Math.abs(now - lastNoFillG)<=60*60*1000) return;
            if (Math.abs(now - lastErrorG)<=10*60*1000) return;

            if (gAdPool.size() < 1){
                //init native Ad
                pendingAdG = new NativeAd(context, placementId);
                pendingAdG.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        Log.v("ad_native_g_fb", "onMediaDownloaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.v("ad_native_g_fb", "error" + adError.getErrorMessage());
                        // Code 1002 pauses this loader for an hour and 1001 for ten minutes,
                        // tracked apart from the adPool timestamps.
                        if (adError.getErrorCode() == 1002){
                            lastNoFillG = System.currentTimeMillis();
                        }
                        if (adError.getErrorCode() == 1001){
                            lastErrorG = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (pendingAdG==null) return;
                        if (pendingAdG!=ad) return;
                        CachedAd inCache = new CachedAd();
                        inCache.setAd(pendingAdG);
                        inCache.setLoadTime(System.currentTimeMillis());
                        inCache.setShown(false);
                        // Head insertion matches adPool, so showAd takes the newest gAdPool entry.
                        NativeAdManager.gAdPool.add(0, inCache);
                        NativeAdManager.gAdPool = removeExpired(NativeAdManager.gAdPool);
                        NativeAdManager.gAdPool = removeShown(NativeAdManager.gAdPool);
                        Log.v("ad_native_g_fb", "success");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.v("ad_native_g_fb", "onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.v("ad_native_g_fb", "onLoggingImpression");
                    }
                });

                pendingAdG.loadAd();
            }
        } catch (Exception e){

        }
    }

    /**
     * Counts entries loaded less than thirty minutes ago, shown or not; with now at 31 minutes
     * past the first of two loads, one made 29 minutes ago counts and the other does not.
     */
    private int countRecent(List<CachedAd> inAdPool) {
        long now = System.currentTimeMillis();
        int count = 0;
        for (CachedAd c:inAdPool){
            // Math.abs also counts entries whose load time lies up to thirty minutes ahead of now,
            // as after the clock moves back.
            if (Math.abs(now - c.getLoadTime())<30*60*1000){
                count++;
            }
        }
        return count;
    }

    /**
     * Like countRecent, but skips entries already marked shown.
     */
    private int countUnused(List<CachedAd> inAdPool) {
        int count = 0;
        for (CachedAd c:inAdPool){
            if (!c.isShown() && Math.abs(System.currentTimeMillis() - c.getLoadTime())<30*60*1000){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the same list when empty, otherwise a new ArrayList; the strict greater-than keeps
     * an entry exactly 1,800,000 ms old, which countRecent's less-than no longer counts.
     */
    private List<CachedAd> removeExpired(List<CachedAd> in) {
        if (in == null || in.size()<=0) return in;
        List<CachedAd> out = new ArrayList<>();
        for (CachedAd c:in){
            if (Math.abs(System.currentTimeMillis() - c.getLoadTime())>30*60*1000) continue;
            out.add(c);
        }
        return out;
    }
    /**
     * Returns the same list when empty, otherwise a new ArrayList holding only entries not yet
     * marked shown, in their original order.
     */
    private List<CachedAd> removeShown(List<CachedAd> in) {
        if (in == null || in.size()<=0) return in;
        List<CachedAd> out = new ArrayList<>();
        for (CachedAd c:in){
            if (c.isShown()) continue;
            out.add(c);
        }
        return out;
    }
}
