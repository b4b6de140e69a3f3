/*
 * Shows the calls tab: four call rows plus a native ad slot. onCreateView inflates and stores
 * rootView, and onActivityCreated then wires all four rows to this fragment as their click
 * listener. A click records the chosen row in a CallTracker, starts CallContentAc with that row's
 * displayed name, and asks the hosting ZhuActivity to show its interstitial. ZhuActivity calls
 * loadNativeAd when this tab is selected, and it fills the ad container only once the view exists.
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
import android.widget.TextView;

import com.dordero.messengerchat.R;
import com.dordero.messengerchat.ads.NativeAdManager;
import com.dordero.messengerchat.data.CallTracker;

public class CallFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    RelativeLayout nativeAdContainer;
    /**
     * Set by the one-argument constructor; when the framework recreates the fragment through the
     * no-argument constructor it stays null until setupViews fills it from getActivity().
     */
    private Context context;
    CallTracker tracker;

    private LinearLayout callItem1;
    private LinearLayout callItem2;
    private LinearLayout callItem3;
    private LinearLayout callItem4;
    private TextView callName1;
    private TextView callName2;
    private TextView callName3;
    private TextView callName4;

    public CallFragment() {
    }

    /**
     * Lets the host hand over its context up front, so the context is available before the
     * fragment is attached.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public CallFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.actviity_maincall, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView; rootView is already set because
        // onCreateView always runs before this callback.
        setupViews();
    }

    private void setupViews() {
        if (context == null) context = getActivity();
        callItem1 = rootView.findViewById(R.id.rl_bts_call1);
        callItem2 = rootView.findViewById(R.id.rl_bts_call2);
        callItem3 = rootView.findViewById(R.id.rl_bts_call3);
        callItem4 = rootView.findViewById(R.id.rl_bts_call4);
        callName1 = rootView.findViewById(R.id.rl_bts_call_name1);
        callName2 = rootView.findViewById(R.id.rl_bts_call_name2);
        callName3 = rootView.findViewById(R.id.rl_bts_call_name3);
        callName4 = rootView.findViewById(R.id.rl_bts_call_name4);
        // All four rows share this fragment as listener, and onClick tells them apart by view id.
        callItem1.setOnClickListener(this);
        callItem2.setOnClickListener(this);
        callItem3.setOnClickListener(this);
        callItem4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new CallTracker is built on every click. Row n (counting from 1) sets both the
        // voice-call index and the person index to n-1; for example, the third row sets 2 and 2.
        tracker = new CallTracker(context);
        Intent intent = new Intent(context, CallContentAc.class);
        switch (v.getId()) {
            case R.id.rl_bts_call1:
                tracker.setVoiceCallIndex(0);
                tracker.setPersonIndex(0);
                // Prefixing with "" leaves the trimmed text unchanged, so the name extra carries
                // exactly what the row displays without surrounding whitespace.
                intent.putExtra("name", "" + callName1.getText().toString().trim());
                break;
            case R.id.rl_bts_call2:
                tracker.setVoiceCallIndex(1);
                tracker.setPersonIndex(1);
                intent.putExtra("name", "" + callName2.getText().toString().trim());
                break;
            case R.id.rl_bts_call3:
                tracker.setVoiceCallIndex(2);
                tracker.setPersonIndex(2);
                intent.putExtra("name", "" + callName3.getText().toString().trim());
                break;
            case R.id.rl_bts_call4:
                tracker.setVoiceCallIndex(3);
                tracker.setPersonIndex(3);
                intent.putExtra("name", "" + callName4.getText().toString().trim());
                break;
        }
        // The activity is started first, then the host is asked for its interstitial; the cast
        // requires the hosting activity to be a ZhuActivity.
        startActivity(intent);
        ((ZhuActivity) getActivity()).showAd();
    }

    /**
     * 加载原生广告
     */
    public void loadNativeAd() {
        // The pager can select this tab before the view is inflated; in that case rootView is null
        // and the call does nothing.
        if (rootView != null){
            nativeAdContainer = rootView.findViewById(R.id.native_last);
            NativeAdManager.getInstance().showAd(context, nativeAdContainer);
        }
    }
}
