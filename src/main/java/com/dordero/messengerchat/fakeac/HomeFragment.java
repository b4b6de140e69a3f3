/*
 * Shows the chats tab: a rippling round button and a native ad slot. After onCreateView stores
 * rootView, setupViews resolves the context, requests the native ad, and starts the ripple
 * animation. Tapping the button opens ConversationActivity and asks the hosting ZhuActivity for
 * its interstitial. loadNativeAd throttles ad requests with a timestamp kept in SharedPreferences,
 * so calls that come close together do not reload the ad.
 */
package com.dordero.messengerchat.fakeac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dordero.messengerchat.R;
import com.dordero.messengerchat.ads.NativeAdManager;
import com.dordero.messengerchat.lay.RippleImageView;

public class HomeFragment extends Fragment {
    private View rootView;
    /**
     * Null when the no-argument constructor was used, until setupViews fills it from
     * getActivity().
     */
    private Context context;
    private RippleImageView circleButton;
    RelativeLayout nativeAdContainer;
    private SharedPreferences prefs;

    public HomeFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public HomeFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_first, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        if (context == null) context = getActivity();
        // rootView is already set here, so this call passes the null check in loadNativeAd and,
        // unless it falls inside the throttle window, loads the ad.
        loadNativeAd();
        circleButton = rootView.findViewById(R.id.quan);
        circleButton.startRipple();
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens the conversation screen, then asks ZhuActivity to show its
                // interstitial if one is loaded.
                startActivity(new Intent(context, ConversationActivity.class));
                ((ZhuActivity) getActivity()).showAd();
            }
        });
    }

    /**
     * 加载首页的原生广告
     */
    public void loadNativeAd() {
        if (rootView != null) {
            prefs = context.getSharedPreferences("home_native", Context.MODE_PRIVATE);
            // The value defaults to 0 when it was never stored, so the very first call sees an
            // elapsed time equal to the current epoch millis and always loads.
            long lastTime = prefs.getLong("home_native_time", 0);
            // The timestamp is written before the comparison, so every call, loaded or skipped,
            // restarts the window. Example with calls at 0 ms, 1500 ms and 3000 ms after a long
            // gap: the first loads, the second is skipped (1500 is not above 2000), and the third
            // is also skipped because it comes only 1500 ms after the second.
            prefs.edit().putLong("home_native_time", System.currentTimeMillis()).commit();
            // 距上次调用超过2秒才重新加载
            if (System.currentTimeMillis() - lastTime > 2000) {
                nativeAdContainer = rootView.findViewById(R.id.native_chat);
                NativeAdManager.getInstance().showAd(context, nativeAdContainer);
            }
        }
    }
}
