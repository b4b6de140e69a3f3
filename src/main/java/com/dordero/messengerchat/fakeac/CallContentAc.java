/*
 * Shows a call screen whose name label comes from the launching intent's name extra; endCall, a
 * View click handler, closes the screen by finishing the activity.
 */
package com.dordero.messengerchat.fakeac;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dordero.messengerchat.R;

/**
 * 语音通话界面：显示传入的通话人名字
 */
public class CallContentAc extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ((TextView) findViewById(R.id.tv_call_name)).setText(getIntent().getStringExtra("name"));
    }

    public void endCall(View v) {
        finish();
    }
}
