/*
 * Shows the status tab: three entries plus a native ad slot. onCreateView stores rootView, and
 * onActivityCreated then wires all three rows to this fragment. A click records a video-call index
 * and a person index in a CallTracker, opens CallQainActivity, and asks the hosting ZhuActivity
 * for its interstitial. ZhuActivity calls loadNativeAd on tab selection, and it loads the ad only
 * once the view exists.
 */
package com.dordero.messengerchat.fakeac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordero.messengerchat.R;
import com.dordero.messengerchat.ads.NativeAdManager;
import com.dordero.messengerchat.data.CallTracker;

public class VideoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Comes from the one-argument constructor, or from getActivity() in setupViews when the
     * framework used the no-argument constructor.
     */
    private Context context;
    CallTracker tracker;
    RelativeLayout nativeAdContainer;

    private LinearLayout videoItem1;
    private LinearLayout videoItem2;
    private LinearLayout videoItem3;

    public VideoFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public VideoFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activivty_mainvideo, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is non-null when setupViews looks up the rows.
        setupViews();
    }

    private void setupViews() {
        if (context == null) context = getActivity();
        videoItem1 = rootView.findViewById(R.id.rl_bts1);
        videoItem2 = rootView.findViewById(R.id.rl_bts2);
        videoItem3 = rootView.findViewById(R.id.rl_bts3);
        // All three rows share this fragment as listener; onClick tells them apart by view id.
        videoItem1.setOnClickListener(this);
        videoItem2.setOnClickListener(this);
        videoItem3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row n (counting from 1) sets video index n-1 and person index n+4. For example, the
        // second row gives video 1 and person 6, so these entries use person indices 5 to 7, apart
        // from the 0 to 3 used by CallFragment.
        tracker = new CallTracker(context);
        // The intent carries no extras; the choice is handed only to the tracker's setters.
        Intent intent = new Intent(context, CallQainActivity.class);
        switch (v.getId()) {
            case R.id.rl_bts1:
                tracker.setVideoCallIndex(0);
                tracker.setPersonIndex(5);
                break;
            case R.id.rl_bts2:
                tracker.setVideoCallIndex(1);
                tracker.setPersonIndex(6);
                break;
            case R.id.rl_bts3:
                tracker.setVideoCallIndex(2);
                tracker.setPersonIndex(7);
                break;

        }
        // The cast requires the fragment to be hosted by ZhuActivity.
        startActivity(intent);
        ((ZhuActivity) getActivity()).showAd();
    }

    /**
     * 加载原生广告
     */
    public void loadNativeAd() {
        // This is a no-op when the tab is selected before its view has been inflated.
        if (rootView != null) {
            nativeAdContainer = rootView.findViewById(R.id.native_shipin);
            NativeAdManager.getInstance().showAd(context, nativeAdContainer);
        }
    }
}
