/*
 * Runs a local chat screen: each tap on Send appends the input text to an in-memory list shown in
 * the ListView, then clears the input box.
 */
package com.dordero.messengerchat.fakeac;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dordero.messengerchat.R;

public class ConversationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // Only this activity holds the adapter and nothing saves it, so messages are lost when the
        // activity is recreated.
        final ArrayAdapter<String> messages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(messages);
        final EditText input = (EditText) findViewById(R.id.et_message);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is added as well; ArrayAdapter.add notifies the ListView so it
                // redraws.
                messages.add(input.getText().toString());
                input.setText("");
            }
        });
    }
}
