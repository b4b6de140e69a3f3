/*
 * Drives ZhuActivity, the tabbed home screen, under Robolectric. Each test resets the static ad
 * state, starts a fresh activity, clicks views and then inspects started intents, toasts, popups,
 * preferences and log output. Side effects are read from logs: the interstitial writes under the
 * kkkkk tag and analytics under MobclickAgent. Because the interstitial here loads, opens and
 * closes at once, the log order shows the whole load-show-reload cycle.
 */
package com.dordero.messengerchat.fakeac;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.messengerchat.R;
import com.dordero.messengerchat.ads.NativeAdManagerTest;
import com.dordero.messengerchat.lay.RippleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhuActivityTest {
    private ZhuActivity activity;

    @Before
    public void setUp() throws Exception {
        // Ad pools and timers are static and outlive a test, so they are reset before the
        // activity's own startup loads ads.
        NativeAdManagerTest.resetAds();
        activity = Robolectric.setupActivity(ZhuActivity.class);
    }

    /**
     * Removes and returns the next intent the activity started, so each call consumes one launch
     * and two calls read two launches in order.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Collects, in order, every message logged under tag during the whole test.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void startShowsTheThreeTabsWithChatsSelected() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_title);
        assertEquals(3, tabs.getTabCount());
        assertEquals("CHATS", tabs.getTabAt(0).getText());
        assertEquals("STATUS", tabs.getTabAt(1).getText());
        assertEquals("CALLS", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        // The ripple view quan sits on the chats page and must be on screen at start.
        assertTrue(activity.findViewById(R.id.quan).isShown());
    }

    @Test
    public void selectingATabShowsAnAdInThatPage() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_title);
        // Selecting the status tab and then the calls tab must fill each page's ad container with
        // the inflated native layout.
        tabs.getTabAt(1).select();
        RelativeLayout status = (RelativeLayout) activity.findViewById(R.id.native_shipin);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(status.findViewById(R.id.native_ad_container) != null);
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_last).getVisibility());
    }

    @Test
    public void topBarOpensAChatAndSearchHasNoFunction() {
        activity.findViewById(R.id.iv_chat).performClick();
        assertEquals(ConversationActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.iv_search).performClick();
        // The search icon does nothing but show a No Function toast.
        assertEquals("No Function", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conversationListsWhatIsSentInOrder() {
        activity.findViewById(R.id.iv_chat).performClick();
        // Builds the chat screen from the very intent that the click started.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup().get();
        EditText input = (EditText) chat.findViewById(R.id.et_message);
        input.setText("Hello");
        chat.findViewById(R.id.btn_send).performClick();
        input.setText("How are you?");
        chat.findViewById(R.id.btn_send).performClick();
        ListAdapter list = ((ListView) chat.findViewById(R.id.lv_messages)).getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("Hello", list.getItem(0));
        assertEquals("How are you?", list.getItem(1));
        // Each send clears the box, so it is empty after the second message.
        assertEquals("", input.getText().toString());
    }

    /**
     * Opens the popup menu from iv_set, clicks one entry and checks that the popup dismissed
     * itself; callers then read the intent that the entry started.
     */
    private PopupWindow clickMenuItem(int id) {
        activity.findViewById(R.id.iv_set).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        assertFalse(popup.isShowing());
        return popup;
    }

    @Test
    public void menuOpensPolicySharesAndRates() {
        clickMenuItem(R.id.pop_privacy);
        Intent policy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The privacy entry opens a VIEW intent on the policy page.
        assertEquals("https://policy.example/privacypolicy", policy.getDataString());

        clickMenuItem(R.id.pop_shared);
        // Sharing goes through a chooser whose EXTRA_INTENT holds the plain-text SEND intent
        // carrying the store page and the app name.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.dordero.messengerchat",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Messenger Chat", share.getStringExtra(Intent.EXTRA_SUBJECT));

        clickMenuItem(R.id.pop_rated);
        // Rating first tries the market scheme.
        assertEquals("market://details?id=com.dordero.messengerchat", nextStarted().getDataString());
    }

    @Test
    public void rateFallsBackToTheStorePageWithoutAMarket() {
        Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.dordero.messengerchat");
        // With checkActivities on, startActivity fails for intents that nothing resolves, so the
        // market intent fails and the registered http store page is started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());
        clickMenuItem(R.id.pop_rated);
        assertEquals(page, nextStarted().getData());
    }

    @Test
    public void chatsCircleRipplesAndOpensAChatWithTheInterstitial() {
        final int[] circles = {0};
        View circle = activity.findViewById(R.id.quan);
        // A Canvas that only counts drawCircle calls shows that onDraw drew ripples, which happens
        // only once startRipple has created the animator during setup.
        circle.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        });
        assertTrue(circles[0] > 0);

        // Clicking the circle opens a chat and shows the interstitial, which logs open.
        circle.performClick();
        assertEquals(ConversationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(logs("kkkkk").contains("open"));
    }

    @Test
    public void chatsRippleStopsWhenTheScreenCloses() throws Exception {
        ShadowChoreographer.setPaused(true);
        ActivityController<ZhuActivity> controller = Robolectric.buildActivity(ZhuActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The private animator is read by reflection; after destroy, detaching the view must have
        // run the cancel in onDetachedFromWindow.
        Field field = RippleImageView.class.getDeclaredField("animator");
        field.setAccessible(true);
        ValueAnimator ripple = (ValueAnimator) field.get(controller.get().findViewById(R.id.quan));
        assertTrue(ripple.isRunning());
        controller.pause().stop().destroy();
        assertFalse(ripple.isRunning());
    }

    @Test
    public void chatsAdReloadsOnlyAfterTwoSeconds() {
        // The chats ad stays hidden at start and on an immediate reload, because home_native_time
        // records a load less than two seconds old.
        View container = activity.findViewById(R.id.native_chat);
        assertEquals(View.GONE, container.getVisibility());
        activity.chatFragment.loadNativeAd();
        assertEquals(View.GONE, container.getVisibility());

        // Backdating home_native_time by 2.5 seconds passes the two-second gap, so the next load
        // shows the ad.
        activity.getSharedPreferences("home_native", Context.MODE_PRIVATE).edit()
                .putLong("home_native_time", System.currentTimeMillis() - 2500).commit();
        activity.chatFragment.loadNativeAd();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void statusItemStartsTheVideoCallOfItsPerson() {
        // The second status item records video call 1 and person 6, then opens the video call
        // screen, which reads that person back.
        activity.findViewById(R.id.rl_bts2).performClick();
        SharedPreferences tracker = activity.getSharedPreferences("call_tracker", Context.MODE_PRIVATE);
        assertEquals(1, tracker.getInt("video_call", -1));
        assertEquals(6, tracker.getInt("person", -1));
        Intent intent = nextStarted();
        assertEquals(CallQainActivity.class.getName(), intent.getComponent().getClassName());

        CallQainActivity call = Robolectric.buildActivity(CallQainActivity.class, intent).setup().get();
        // The call screen resolves person 6 through the persons array, and ending the call
        // finishes it.
        assertEquals("Mia", ((TextView) call.findViewById(R.id.tv_call_name)).getText().toString());
        call.findViewById(R.id.iv_end_call).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void callsItemStartsTheVoiceCallWithItsName() {
        ((TabLayout) activity.findViewById(R.id.tl_title)).getTabAt(2).select();
        // The third calls item stores 2 as both the voice call and the person and passes the name
        // in the intent, which CallContentAc displays.
        activity.findViewById(R.id.rl_bts_call3).performClick();
        SharedPreferences tracker = activity.getSharedPreferences("call_tracker", Context.MODE_PRIVATE);
        assertEquals(2, tracker.getInt("voice_call", -1));
        assertEquals(2, tracker.getInt("person", -1));
        Intent intent = nextStarted();
        assertEquals(CallContentAc.class.getName(), intent.getComponent().getClassName());
        assertEquals("Olivia", intent.getStringExtra("name"));

        CallContentAc call = Robolectric.buildActivity(CallContentAc.class, intent).setup().get();
        assertEquals("Olivia", ((TextView) call.findViewById(R.id.tv_call_name)).getText().toString());
        call.findViewById(R.id.iv_end_call).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void interstitialLoadsAtStartShowsAndLoadsAgainAfterClosing() {
        // Startup loads the interstitial once and logs a single success message.
        assertEquals(1, logs("kkkkk").size());
        assertEquals("sueccess", logs("kkkkk").get(0));
        // Showing opens, reports an impression and closes at once, and closing starts a new load,
        // so four more messages follow: the fourth overall is close and the fifth is a new
        // success.
        activity.showAd();
        assertEquals(5, logs("kkkkk").size());
        assertEquals("close", logs("kkkkk").get(3));
        assertEquals("sueccess", logs("kkkkk").get(4));
    }

    @Test
    public void resumeAndPauseReachAnalytics() {
        // A second activity is resumed and paused; reading only its last two analytics lines skips
        // those logged by the activity from setUp.
        ActivityController<ZhuActivity> controller = Robolectric.buildActivity(ZhuActivity.class).setup();
        controller.pause();
        List<String> reports = logs("MobclickAgent");
        assertEquals("onPause " + ZhuActivity.class.getName(), reports.get(reports.size() - 1));
        assertEquals("onResume " + ZhuActivity.class.getName(), reports.get(reports.size() - 2));
    }
}
