/*
 * Shows the answered call from the caller fields MainActivity holds statically, so those must be
 * set before this screen opens, and returns to the menu when the end button is tapped.
 */
package com.garvilor.fakecallsms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The answered fake call: who is on the line, and a button that ends the call.
 */
public class CallStart extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_start);
        ((TextView) findViewById(R.id.textView_username)).setText(MainActivity.contactName);
        ((TextView) findViewById(R.id.textView_user_phoneno)).setText(MainActivity.contactNumber);
        // With no stored picture the image view keeps whatever its layout gives it.
        if (MainActivity.bitmapPerson != null) {
            ((ImageView) findViewById(R.id.imageView_client)).setImageBitmap(MainActivity.bitmapPerson);
        }
        findViewById(R.id.button_end_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens without "isminimize", so it stays in front, and finish removes
                // this screen so Back cannot return to the ended call.
                startActivity(new Intent(CallStart.this, MenuScreen.class));
                finish();
            }
        });
    }
}
