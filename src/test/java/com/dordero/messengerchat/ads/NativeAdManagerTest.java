/*
 * Tests NativeAdManager, which keeps two static pools of cached native ads, adPool for the fb
 * placement and gAdPool for the alternate one, and throttles loading. The NativeAd used here
 * answers loadAd at once with onAdLoaded, so each allowed load adds one ad to its pool
 * synchronously. Reflection resets private static fields and backdates timestamps, so throttling
 * windows are checked without waiting. The tests cover showing cached ads in turn, the config
 * switches, the ten-second gap between loads, back-off after errors, dropping expired or shown
 * ads, and the pool caps.
 */
package com.dordero.messengerchat.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordero.messengerchat.R;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {
    private Context context;
    private NativeAdManager manager;

    /** NativeAdManager keeps its state in statics: each test starts with empty pools and no load yet. */
    public static void resetAds() throws Exception {
        // Clearing instance makes getInstance build a new manager, and nulling both last-load
        // times lifts the ten-second gap.
        setField(null, "instance", null);
        setField(null, "lastAdLoadTimeFb", null);
        setField(null, "lastAdLoadTimeG", null);
        // The pools are public statics, so they are replaced directly; ZhuActivityTest also calls
        // resetAds because this state outlives a test.
        NativeAdManager.adPool = new CopyOnWriteArrayList<>();
        NativeAdManager.gAdPool = new CopyOnWriteArrayList<>();
        // Restores the placement ids, which a test may have blanked.
        AdConfig.fbPlacementId = "fb_native_placement";
        AdConfig.gPlacementId = "fb_native_alt_placement";
    }

    /**
     * A null target sets a static field.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        field(name).set(target, value);
    }

    /**
     * getDeclaredField finds only fields declared on NativeAdManager itself, not inherited ones.
     */
    private static Field field(String name) throws Exception {
        Field f = NativeAdManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        resetAds();
        context = RuntimeEnvironment.getApplication();
        manager = NativeAdManager.getInstance();
    }

    /**
     * Builds a pool entry loaded age milliseconds ago with its shown flag preset; age 31 * 60 *
     * 1000 marks it as loaded 31 minutes ago.
     */
    private static CachedAd cached(long age, boolean shown) {
        CachedAd ad = new CachedAd();
        ad.setAd(new NativeAd(null, "old"));
        ad.setLoadTime(System.currentTimeMillis() - age);
        ad.setShown(shown);
        return ad;
    }

    @Test
    public void showAdLoadsWhenEmptyThenShowsTheCachedAdsInTurn() {
        RelativeLayout container = new RelativeLayout(context);
        // With both pools empty, the first call hides the container and starts one load per
        // placement, and the synchronous callbacks leave one ad in each pool.
        manager.showAd(context, container);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, NativeAdManager.adPool.size());
        assertEquals(1, NativeAdManager.gAdPool.size());

        CachedAd first = NativeAdManager.adPool.get(0);
        // The second call takes the fb pool's ad, inflates the native layout into the container,
        // marks the ad shown and removes it from the pool.
        manager.showAd(context, container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNotNull(container.findViewById(R.id.native_ad_container));
        assertTrue(first.isShown());
        assertEquals(0, NativeAdManager.adPool.size());

        CachedAd second = NativeAdManager.gAdPool.get(0);
        // With adPool empty, the third call falls back to the ad in gAdPool.
        manager.showAd(context, container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(second.isShown());
        assertEquals(0, NativeAdManager.gAdPool.size());
    }
    @Test
    public void showAdDoesNothingWithBothConfigFlagsOff() {
        // Storing false under both keys overrides AdConfig's default of true, so showAd neither
        // loads ads nor adds views.
        context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit()
                .putBoolean("fb_enabled", false).putBoolean("g_enabled", false).commit();
        RelativeLayout container = new RelativeLayout(context);
        manager.showAd(context, container);
        assertEquals(0, container.getChildCount());
        assertEquals(0, NativeAdManager.adPool.size());
        assertEquals(0, NativeAdManager.gAdPool.size());
    }

    @Test
    public void noLoadWithoutPlacementIdOrWithinTenSecondsOfTheLast() throws Exception {
        // Empty placement ids must block both loads.
        AdConfig.fbPlacementId = "";
        AdConfig.gPlacementId = "";
        manager.loadFbAd(context);
        manager.loadAltFbAd(context);
        assertEquals(0, NativeAdManager.adPool.size());
        assertEquals(0, NativeAdManager.gAdPool.size());

        resetAds();
        // The first load sets lastAdLoadTimeFb; after the pool is cleared, a second load within
        // ten seconds must add nothing.
        manager.loadFbAd(context);
        NativeAdManager.adPool.clear();
        manager.loadFbAd(context);
        assertEquals(0, NativeAdManager.adPool.size());
        // Moving the last load to 11 seconds ago passes the ten-second gap, so the next load adds
        // one ad.
        setField(null, "lastAdLoadTimeFb", System.currentTimeMillis() - 11 * 1000);
        manager.loadFbAd(context);
        assertEquals(1, NativeAdManager.adPool.size());
    }

    @Test
    public void noFillWaitsAnHourAndAnErrorTenMinutes() throws Exception {
        manager.loadFbAd(context);
        manager.loadAltFbAd(context);
        // Each load leaves its NativeAd pending, and answering it with an error makes the manager
        // record a failure time: code 1002 on the fb ad, code 1001 on the alternate one.
        answerError((NativeAd) field("pendingAdFb").get(manager), 1002);
        answerError(manager.pendingAdG, 1001);
        resetAds();
        // resetAds empties the pools and load times, and the old manager is put back as instance
        // so that its recorded failure times survive.
        setField(null, "instance", manager);

        // Right after the failures both loads are refused, even though the ten-second gap has been
        // cleared.
        manager.loadFbAd(context);
        manager.loadAltFbAd(context);
        assertEquals(0, NativeAdManager.adPool.size());
        assertEquals(0, NativeAdManager.gAdPool.size());

        // Backdating by 61 and 11 minutes passes the one-hour and ten-minute waits; the load times
        // are nulled again so that only the back-off decides.
        setField(manager, "lastNoFillFb", System.currentTimeMillis() - 61 * 60 * 1000);
        setField(manager, "lastErrorG", System.currentTimeMillis() - 11 * 60 * 1000);
        setField(null, "lastAdLoadTimeFb", null);
        setField(null, "lastAdLoadTimeG", null);
        manager.loadFbAd(context);
        manager.loadAltFbAd(context);
        assertEquals(1, NativeAdManager.adPool.size());
        assertEquals(1, NativeAdManager.gAdPool.size());
    }

    /**
     * Reaches the private listener the manager registered and calls onError on it directly,
     * because loadAd here always answers with onAdLoaded.
     */
    private static void answerError(NativeAd ad, int code) throws Exception {
        Field f = NativeAdBase.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((NativeAdListener) f.get(ad)).onError(ad, new AdError(code, "test"));
    }

    @Test
    public void loadDropsExpiredAndShownAdsBeforeLoading() {
        // An entry 31 minutes old counts as expired, while entries of age 0 in the cap test are
        // kept.
        CachedAd expired = cached(31 * 60 * 1000, false);
        CachedAd shown = cached(0, true);
        NativeAdManager.adPool.add(expired);
        NativeAdManager.adPool.add(shown);
        manager.loadFbAd(context);
        // Both old entries are dropped before the load runs, leaving only the newly loaded ad.
        assertEquals(1, NativeAdManager.adPool.size());
        assertFalse(NativeAdManager.adPool.contains(expired) || NativeAdManager.adPool.contains(shown));
    }

    @Test
    public void noLoadOverTheCapsOfUnusedAndRecentAds() throws Exception {
        // Six unused, fresh ads block any further load.
        for (int i = 0; i < 6; i++) NativeAdManager.adPool.add(cached(0, false));
        manager.loadFbAd(context);
        assertEquals(6, NativeAdManager.adPool.size());

        resetAds();
        // Forty recently loaded ads block loading even when all are shown; removing one leaves 39,
        // so the load runs, first drops every shown ad and keeps only the new one.
        for (int i = 0; i < 40; i++) NativeAdManager.adPool.add(cached(0, true));
        manager.loadFbAd(context);
        assertEquals(40, NativeAdManager.adPool.size());
        NativeAdManager.adPool.remove(0);
        manager.loadFbAd(context);
        assertEquals(1, NativeAdManager.adPool.size());
    }
}
