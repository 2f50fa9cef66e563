/*
 * Shows an incoming-call screen using the name, number and person bitmap held in MainActivity's
 * static fields, after first setting the ringer to normal mode. It plays the default ringtone and
 * loops a six-frame animation on the call button every 300 ms. A touch listener on that button
 * reads horizontal drags longer than 100 px: a drag to the right returns to MenuScreen, and a drag
 * to the left opens CallStart with the position extra. onPause and back stop the ringtone and
 * cancel the pending animation runnable.
 */
package com.garvilor.fakecallsms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MarshMallowActivity extends AppCompatActivity {

    /**
     * Index of the next frame; it cycles from 0 to 5 over imagesincommingcall.
     */
    int frameIndex = 0;
    RelativeLayout userImage;
    ImageView imageViewCall;
    ImageView imageViewUser;
    ImageView imageViewReject;
    ImageView imageViewRecceived;
    int position;
    TextView textViewName;
    TextView textViewnumber;
    Ringtone ringtone;
    Handler handler = new Handler();
    /**
     * Holds the most recently posted animation runnable so removeCallbacks can cancel the loop.
     */
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.above_lolly_pop_theme);
        getSupportActionBar().hide();
        activateNormalMode();
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewnumber = (TextView) findViewById(R.id.textViewnumber);
        textViewName.setText(MainActivity.contactName);
        textViewnumber.setText(MainActivity.contactNumber);
        imageViewCall = (ImageView) findViewById(R.id.callImg);
        imageViewUser = (ImageView) findViewById(R.id.imageViewUser);
        imageViewRecceived = (ImageView) findViewById(R.id.imageViewRecceived);
        imageViewReject = (ImageView) findViewById(R.id.imageViewReject);
        Intent i = getIntent();
        try {
            // Defaults to 40 when the key is absent; the catch also covers an intent with no
            // extras bundle.
            position = i.getExtras().getInt("position", 40);
        } catch (Exception e) {
            position = 40;
        }

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);


        MyTouchListner myTouchListner = new MyTouchListner();
        imageViewCall.setOnTouchListener(myTouchListner);

        Handler ha = new Handler();
        // Sets the photo 200 ms after creation. If bitmapPerson is null, the layout's own image
        // stays.
        ha.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                if (MainActivity.bitmapPerson != null) {
                    Drawable d = new BitmapDrawable(MainActivity.bitmapPerson);
                    imageViewUser.setImageDrawable(d);
                }


            }
        }, 200);

        animateImages();

    }


    int[] imagesincommingcall = {R.drawable.l1, R.drawable.l2,
            R.drawable.l3, R.drawable.l4, R.drawable.l5, R.drawable.l6};

    /**
     * Each tick plays the ringtone, shows one frame, advances the index and calls this method
     * again, which posts a new runnable into the field. For example, at frameIndex 5 it shows l6,
     * and the index rises to 6, equals the length and wraps to 0.
     */
    public void animateImages() {


        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    ringtone.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageViewCall.setImageResource(imagesincommingcall[frameIndex]);

                frameIndex++;
                if (frameIndex == imagesincommingcall.length)
                    frameIndex = 0;

                animateImages();// loop


            }
        }, 300);

    }

    public void activateNormalMode() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            // Android 7+ refuses this while Do Not Disturb is on and the app lacks policy access.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ringtone != null)
            ringtone.stop();
        // Removing only the latest runnable is enough, because each tick posts exactly one
        // successor.
        handler.removeCallbacks(runnable);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ringtone != null) {
            ringtone.stop();
        }
        handler.removeCallbacks(runnable);
    }


    /**
     * Records the press point and, on release, compares the horizontal distance with min_Distance
     * to choose a swipe.
     */
    public class MyTouchListner implements View.OnTouchListener {

        private float downX, upX;
        int min_Distance = 100;
        private float upY;
        private float downY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                // Shows both the reject and receive images 100 ms after the press.
                case MotionEvent.ACTION_DOWN:
                    Handler hand = new Handler();
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageViewReject.setVisibility(View.VISIBLE);
                            imageViewRecceived.setVisibility(View.VISIBLE);

                        }
                    }, 100);

                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    Log.i("debug", "downX " + downX);
                    // Returning true on the press is needed for this listener to receive the
                    // matching release.
                    return true;
                case MotionEvent.ACTION_UP:{
                    upX = motionEvent.getX();
                    upY = motionEvent.getY();
                    Log.i("debug", "upX " + upX);
                    // deltaX is press minus release, so a negative value means the finger moved
                    // right. For example, a press at 50 and a release at 200 give -150, a swipe to
                    // the right.
                    float deltaX = downX - upX;
                    Log.i("debug", "deltax " + deltaX);

                    if (Math.abs(deltaX) > min_Distance) {
                        // left or right
                        if (deltaX < 0) {
                            Log.i("debug", "swipe right");
                            Handler hand1 = new Handler();
                            hand1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageViewReject.setVisibility(View.VISIBLE);
                                    imageViewRecceived.setVisibility(View.INVISIBLE);

                                }
                            }, 100);
                            this.onLeftToRightSwipe();
                            return true;
                        }
                        if (deltaX > 0) {
                            Log.i("debug", "swipe Left");
                            Handler hand1 = new Handler();
                            hand1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageViewReject.setVisibility(View.INVISIBLE);
                                    imageViewRecceived.setVisibility(View.VISIBLE);

                                }
                            }, 100);
                            this.onRightToLeftSwipe();
                            return true;
                        }


                    }

                    // A drag of 100 px or less shows reject, hides receive and returns false.
                    Handler hand1 = new Handler();
                    hand1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageViewReject.setVisibility(View.VISIBLE);
                            imageViewRecceived.setVisibility(View.INVISIBLE);

                        }
                    }, 100);
                    return false; // no horizontal swipe
                }
                default:
                    return false;
            }
        }



        /**
         * Stops the ringtone and animation, then starts MenuScreen in a cleared new task with
         * isminimize set to true.
         */
        public void onLeftToRightSwipe() {
            try {
                ringtone.stop();
            } catch (Exception e) {
            }
            handler.removeCallbacks(runnable);
            Intent callIntent = new Intent(getApplicationContext(), MenuScreen.class);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            callIntent.putExtra("isminimize", true);
            startActivity(callIntent);
            finish();
        }

        /**
         * Passes position on to CallStart. The animation loop is cancelled in onPause once finish
         * takes effect.
         */
        public void onRightToLeftSwipe() {
            Intent callIntent = new Intent(getApplicationContext(), CallStart.class);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.putExtra("position", position);

            startActivity(callIntent);
            try {
                if (ringtone != null)
                    ringtone.stop();
            } catch (Exception e) {
            }
            finish();
        }
    }
}
