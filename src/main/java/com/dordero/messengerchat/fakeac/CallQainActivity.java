/*
 * Shows a call screen naming the person whose index CallTracker stored, looked up in the persons
 * string array; endCall, a View click handler, finishes the activity.
 */
package com.dordero.messengerchat.fakeac;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dordero.messengerchat.R;
import com.dordero.messengerchat.data.CallTracker;

/**
 * 视频通话界面：显示 CallTracker 中记录的通话人
 */
public class CallQainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // The stored index, 0 if never set, must lie within this array, or the lookup below throws
        // ArrayIndexOutOfBoundsException.
        String[] persons = getResources().getStringArray(R.array.persons);
        ((TextView) findViewById(R.id.tv_call_name)).setText(persons[new CallTracker(this).getPersonIndex()]);
    }

    public void endCall(View v) {
        finish();
    }
}
