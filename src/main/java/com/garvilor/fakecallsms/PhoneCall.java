/*
 * Simulates an incoming call. On create it forces the ringer to normal and reads a "position"
 * extra, defaulting to 40. It fills the picture, name and number from static fields on
 * MainActivity, then starts a self-rescheduling 300 ms loop that plays the default ringtone and
 * swaps the accept and reject button frames. A horizontal swipe on the root layout picks the
 * outcome: left-to-right opens CallStart and passes position on, right-to-left opens MenuScreen
 * with "isminimize" set. The loop and the exit paths share handler and runnable; onPause, back and
 * the right-to-left swipe stop the ringtone and remove the pending tick.
 */
package com.garvilor.fakecallsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PhoneCall extends Activity {

    TextView textViewUserName, textViewUserPhoneNo, textViewTimer;
    ImageView imageViewAccept, imageViewRject;

    LinearLayout layoutPhoneCall;
    LinearLayout layoutuserPicture;

    MediaPlayer mediaPlayer;

    /**
     * Frame i of each array is shown together, so a frame in one array always has its matching
     * frame in the other.
     */
    int[] imagesAc = {R.drawable.gk , R.drawable.gk1 , R.drawable.gk2 ,R.drawable.gk3};
    int[] imagesRj = {R.drawable.rk , R.drawable.rk1 , R.drawable.rk2 , R.drawable.rk3};

    /**
     * Shared index into both frame arrays; it advances once per tick and wraps at imagesAc.length.
     */
    int frameIndex=0;

    int[] file;

    Handler handler = new Handler();
    /**
     * Each tick replaces this with a new Runnable, so it always names the one tick still pending,
     * which is what removeCallbacks needs.
     */
    Runnable runnable;

    Ringtone ringtone;

    /**
     * Forwarded to CallStart when the call is accepted.
     */
    int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_call);
        // Runs before the ringtone is created so the ringer is not silent or on vibrate when the
        // loop starts playing.
        activateNormalMode();
        textViewUserName = (TextView) findViewById(R.id.textView_username);
        textViewUserPhoneNo = (TextView) findViewById(R.id.textView_user_phoneno);
        textViewTimer = (TextView) findViewById(R.id.textView_timer);
        layoutuserPicture = (LinearLayout) findViewById(R.id.layout_user_picture);

        imageViewAccept = (ImageView) findViewById(R.id.imageViewAccept);
        imageViewRject = (ImageView) findViewById(R.id.imageViewReject);

        Intent intent = getIntent();

        // getExtras() is null when the activity starts with no extras; the catch turns that into
        // the same default of 40.
        try {
            position = intent.getExtras().getInt("position", 40);
        } catch (Exception e) {
            position = 40;
        }

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);

        layoutPhoneCall = (LinearLayout) findViewById(R.id.layout_phone_call);
        layoutPhoneCall.setOnTouchListener(new SwipeTouchListener(PhoneCall.this));

        // The picture is replaced only when MainActivity holds a bitmap; otherwise the layout
        // keeps its own background.
        if (MainActivity.bitmapPerson != null) {
            Drawable dr = new BitmapDrawable(MainActivity.bitmapPerson);
            layoutuserPicture.setBackgroundDrawable(dr);
        }

        textViewUserName.setText(MainActivity.contactName);
        textViewUserPhoneNo.setText(MainActivity.contactNumber);

        animateImages();

    }

    /**
     * Posts one Runnable 300 ms ahead, and that Runnable calls animateImages again when it ends,
     * so exactly one tick is queued at a time. The frames go 0,1,2,3,0,... with a full cycle every
     * 1.2 s, until removeCallbacks drops the pending tick.
     */
    public void animateImages(){
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {

                try
                {
                    // Called on every tick. Any exception, including one from a null ringtone, is
                    // swallowed so the frames keep changing.
                    ringtone.play();
                }
                catch (Exception e)
                {

                }

                imageViewAccept.setImageResource(imagesAc[frameIndex]);
                imageViewRject.setImageResource(imagesRj[frameIndex]);

                // frameIndex cycles 0..3 and indexes both arrays, so imagesRj must be at least as
                // long as imagesAc.
                frameIndex++;

                if (frameIndex == imagesAc.length)
                    frameIndex=0;

                animateImages();
            }
        }, 300);
    }



    /**
     * Turns each ACTION_DOWN/ACTION_UP pair on the root layout into one of four swipe callbacks;
     * only the two horizontal ones act.
     */
    public class SwipeTouchListener implements View.OnTouchListener {
        /**
         * Minimum travel, in the pixel coordinates MotionEvent reports, for a move to count as a
         * swipe.
         */
        static final int MIN_DISTANCE = 100;
        private float downX, downY, upX, upY;
        int k = 0;
        private Context activity;

        public SwipeTouchListener(PhoneCall phoneCall) {
            activity = phoneCall;
        }

        /**
         * Decline path. CLEAR_TOP with SINGLE_TOP reuses a MenuScreen already in the task instead
         * of stacking a new one. On API 16+ finishAffinity also closes the activities below this
         * one with the same affinity.
         */
        public void onRightToLeftSwipe() {

            if (ringtone != null) {
                ringtone.stop();
            }

            handler.removeCallbacks(runnable);

            Intent intent1 = new Intent(activity, MenuScreen.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.putExtra("isminimize" , true);
            startActivity(intent1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                finishAffinity();
            else
                finish();
        }

        /**
         * Accept path: it hands position to CallStart and silences the ringtone before this screen
         * closes.
         */
        public void onLeftToRightSwipe() {

            Intent intent2 = new Intent(activity, CallStart.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent2.putExtra("position" , position);
            startActivity(intent2);

            if (ringtone != null) {
                ringtone.stop();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                finishAffinity();
        }

        /**
         * Vertical swipes are detected but do nothing.
         */
        public void onTopToBottomSwipe() {
        }

        public void onBottomToTopSwipe() {
        }

        static final String logTag = "ActivitySwipeDetector";

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true on ACTION_DOWN is what makes the view deliver the later ACTION_UP to
            // this listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Start minus end, so a negative value means the finger moved right or down.
                    // For example, down at x=50 and up at x=300 gives -250, which exceeds 100, so
                    // the call is accepted.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal?
                    if (Math.abs(deltaX) > MIN_DISTANCE ) {
                        // Horizontal is tested first, so a diagonal move past 100 on both axes
                        // counts as horizontal.
                        if (deltaX < 0){
                            this.onLeftToRightSwipe();
                            return true;
                        }
                        if (deltaX > 0) {
                            this.onRightToLeftSwipe();
                            return true;
                        }
                    } else {
                        Log.i("debug", "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
                    }

                    // swipe vertical?
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if (deltaY < 0) { this.onTopToBottomSwipe(); return true; }
                        if (deltaY > 0) { this.onBottomToTopSwipe(); return true; }
                    } else {
                        Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                    }

                    // Neither axis moved more than MIN_DISTANCE, so the event is not consumed.
                    return false;
                }
            }
            return false;
        }

    }

    /**
     * A SecurityException is only printed, which leaves the ringer mode unchanged.
     */
    public void activateNormalMode()
    {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            // Android 7+ refuses this while Do Not Disturb is on and the app lacks policy access.
            e.printStackTrace();
        }
    }

    /**
     * Also runs after either swipe finishes the activity, so sound and animation stop on every way
     * off the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ringtone != null) {
            ringtone.stop();
        }

        handler.removeCallbacks(runnable);

    }

    /**
     * After the normal back handling, System.exit(0) ends the whole process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ringtone != null) {
            ringtone.stop();
        }

        handler.removeCallbacks(runnable);

        System.exit(0);
    }
}
