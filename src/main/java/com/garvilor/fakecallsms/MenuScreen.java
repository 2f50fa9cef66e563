/*
 * Wires the three menu buttons to this activity as click listener and starts the matching setup
 * screen on a tap. Opened with "isminimize" true, it still builds itself and then moves its whole
 * task to the background.
 */
package com.garvilor.fakecallsms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The menu: the fake call setup, the fake SMS setup and the preset callers. Opened with
 * "isminimize" after a rejected call, it sends the app to the back.
 */
public class MenuScreen extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_screen);
        findViewById(R.id.button_fake_call).setOnClickListener(this);
        findViewById(R.id.button_fake_sms).setOnClickListener(this);
        findViewById(R.id.button_call_list).setOnClickListener(this);
        // The layout and listeners are already set, so the menu is ready when the task comes back.
        // The true argument lets moveTaskToBack work even when this activity is not the root of
        // its task.
        if (getIntent().getBooleanExtra("isminimize", false)) {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than the three buttons match no case and do nothing.
        switch (v.getId()) {
            case R.id.button_fake_call:
                // CreateFakeCall reads "status" from the extras, so they must not be empty.
                startActivity(new Intent(this, CreateFakeCall.class).putExtra("status", false));
                break;
            case R.id.button_fake_sms:
                startActivity(new Intent(this, CreateFakeSMS.class));
                break;
            case R.id.button_call_list:
                startActivity(new Intent(this, CallList.class));
                break;
        }
    }
}
