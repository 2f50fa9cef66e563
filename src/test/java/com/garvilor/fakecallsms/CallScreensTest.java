/*
 * Robolectric checks of the three call screens. Each run sets the caller in MainActivity's static
 * fields and builds a screen with a position extra. It then drives the screen with synthetic drags
 * and clicks and checks what it shows, which animation frame it reaches after given delays, and
 * which activity it starts. The helpers read the next started activity from the application, so
 * starts made by any screen are seen.
 */
package com.garvilor.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    @Before
    public void caller() {
        // The call screens read the caller from these static fields, not from the intent, so they
        // are set before every run builds a screen.
        MainActivity.contactName = "Ann";
        MainActivity.contactNumber = "555-0120";
        MainActivity.bitmapPerson = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.kimp);
    }

    <T extends Activity> T ring(Class<T> screen) {
        // The position extra is only checked for being passed on: assertAnswered expects the same
        // 5 in CallStart's intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("position", 5);
        // setup takes the screen through create, start and resume, so its listeners and posted
        // animations are live when the checks run.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at the same height make a horizontal drag of
        // toX minus fromX. For example, 100 to 150 is 50 pixels right, 50 to 300 is 250 right, and
        // 300 to 50 is 250 left.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 40, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        // Returns null when nothing was started, which the short-drag check relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int frame(Activity activity, int id) {
        // Robolectric's shadow records the resource id a drawable was created from, so a frame is
        // checked by id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void kitkatCallShowsTheCallerAndAnimatesItsButtons() {
        PhoneCall call = ring(PhoneCall.class);
        assertEquals("Ann", text(call, R.id.textView_username));
        assertEquals("555-0120", text(call, R.id.textView_user_phoneno));

        // The main looper's clock is moved by hand: after 300 ms both buttons are expected on
        // their first frames, and after 600 ms in total on their second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.gk, frame(call, R.id.imageViewAccept));
        assertEquals(R.drawable.rk, frame(call, R.id.imageViewReject));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.gk1, frame(call, R.id.imageViewAccept));
        assertEquals(R.drawable.rk1, frame(call, R.id.imageViewReject));
    }

    /** The call was answered: CallStart opens with the call's position and the call screen closes. */
    static void assertAnswered(Activity call) {
        Intent answered = nextStarted();
        assertEquals(CallStart.class.getName(), answered.getComponent().getClassName());
        assertEquals(5, answered.getIntExtra("position", -1));
        assertTrue(call.isFinishing());
    }

    /** The call was rejected: the menu opens with isminimize and the call screen closes. */
    static void assertRejected(Activity call) {
        Intent rejected = nextStarted();
        assertEquals(MenuScreen.class.getName(), rejected.getComponent().getClassName());
        assertTrue(rejected.getBooleanExtra("isminimize", false));
        assertTrue(call.isFinishing());
    }

    @Test
    public void kitkatSwipeRightAnswersLeftRejectsShortDoesNothing() {
        PhoneCall call = ring(PhoneCall.class);
        // The 50-pixel drag must leave the call ringing: nothing is started and the screen stays
        // open.
        drag(call.findViewById(R.id.layout_phone_call), 100, 150);
        assertNull(nextStarted());
        assertFalse(call.isFinishing());

        drag(call.findViewById(R.id.layout_phone_call), 50, 300);
        assertAnswered(call);

        // A finishing screen is not swiped again; rejection is checked on a freshly built call.
        call = ring(PhoneCall.class);
        drag(call.findViewById(R.id.layout_phone_call), 300, 50);
        assertRejected(call);
    }

    @Test
    public void lollipopCallShowsTheCallerWithoutActionBarAndAnimates() {
        MarshMallowActivity call = ring(MarshMallowActivity.class);
        assertEquals("Ann", text(call, R.id.textViewName));
        assertEquals("555-0120", text(call, R.id.textViewnumber));
        assertFalse(call.getSupportActionBar().isShowing());

        // This theme has one animated image, expected to show frame l2 once 600 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.l2, frame(call, R.id.callImg));
    }

    @Test
    public void lollipopDragLeftAnswersDragRightRejects() {
        MarshMallowActivity call = ring(MarshMallowActivity.class);
        // The directions are the reverse of PhoneCall's: here a 250-pixel drag left answers and a
        // drag right rejects.
        drag(call.findViewById(R.id.callImg), 300, 50);
        assertAnswered(call);

        call = ring(MarshMallowActivity.class);
        drag(call.findViewById(R.id.callImg), 50, 300);
        assertRejected(call);
    }

    @Test
    public void callInProgressShowsTheCallerAndEndsToMenu() {
        CallStart call = ring(CallStart.class);
        assertEquals("Ann", text(call, R.id.textView_username));
        assertEquals("555-0120", text(call, R.id.textView_user_phoneno));

        // CallStart is built through ring too, so it also gets position 5, though only its caller
        // fields and end button are checked.
        call.findViewById(R.id.button_end_call).performClick();
        assertEquals(MenuScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(call.isFinishing());
    }
}
