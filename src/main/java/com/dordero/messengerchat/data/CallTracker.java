/*
 * Stores the chosen video call, voice call and person indices in the call_tracker preferences;
 * only the person index is read back, as 0 when never set.
 */
package com.dordero.messengerchat.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录所选的视频通话、语音通话和通话人
 */
public class CallTracker {
    private final SharedPreferences prefs;

    public CallTracker(Context context) {
        prefs = context.getSharedPreferences("call_tracker", Context.MODE_PRIVATE);
    }

    public void setVideoCallIndex(int index) {
        // commit writes to disk synchronously on the calling thread before returning.
        prefs.edit().putInt("video_call", index).commit();
    }

    public void setVoiceCallIndex(int index) {
        prefs.edit().putInt("voice_call", index).commit();
    }

    public void setPersonIndex(int index) {
        prefs.edit().putInt("person", index).commit();
    }

    public int getPersonIndex() {
        return prefs.getInt("person", 0);
    }
}
