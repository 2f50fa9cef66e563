/*
 * Base activity whose static fields carry the caller name, number, picture, messages and delay
 * from the setup screens to the call and chat screens for as long as the process lives. It loads
 * the default person picture once. Subclasses register it as their listener, override the empty
 * callbacks and call super first.
 */
package com.garvilor.fakecallsms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * Base of the app's screens. It holds what the setup screens hand on to the call and chat screens
 * in static fields, and is the click, spinner and text listener that subclasses register as this;
 * its callbacks do nothing and the subclasses add their own work.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {

    public static String contactName, contactNumber;
    public static String message1, message2, message3;
    /** The caller's picture, and the default picture for a preset caller with none of its own. */
    public static Bitmap bitmapPerson, bitmapPerson2;
    /** Delay in seconds before the fake call or message comes in. */
    public static int timeVar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check decodes the default picture only when the first subclass is created;
        // every later screen reuses that bitmap.
        if (bitmapPerson2 == null) {
            bitmapPerson2 = BitmapFactory.decodeResource(getResources(), R.drawable.person);
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token names this activity's window, and flag 0 hides the
        // keyboard however it was opened.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Left empty so that subclasses calling super.onClick, as MenuScreen does, get no side effect.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
