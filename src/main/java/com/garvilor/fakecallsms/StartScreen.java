/*
 * Splash screen: a tap on its image opens MenuScreen and finishes this activity, so Back from the
 * menu does not return here.
 */
package com.garvilor.fakecallsms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class StartScreen extends MainActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);
		ImageView imageView = (ImageView) findViewById(R.id.imageView_start);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartScreen.this,MenuScreen.class));
				finish();
			}
		});
	}

}
