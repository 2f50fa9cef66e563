/*
 * Robolectric tests follow the app's navigation from the launcher through the menu to the preset
 * caller list and the call form. Robolectric records started activities instead of launching them,
 * so each test reads the recorded intent with getNextStartedActivity. Where the flow continues,
 * the test builds the next activity from that intent itself. The menu is checked both with and
 * without the isminimize extra, which decides whether it sends its task to the back.
 */
package com.garvilor.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    @Test
    public void launcherStartsStartScreenWhoseTapOpensMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garvilor.fakecallsms");
        assertEquals(StartScreen.class.getName(), launch.getComponent().getClassName());
        StartScreen start = Robolectric.buildActivity(StartScreen.class, launch).setup().get();

        // performClick returns true only when a click listener is set, so this fails if the image
        // has no listener.
        assertTrue(start.findViewById(R.id.imageView_start).performClick());

        assertEquals(MenuScreen.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void menuOpensCallSetupSmsSetupAndPresetCallers() {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.button_fake_call).performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(CreateFakeCall.class.getName(), call.getComponent().getClassName());
        // The default of true makes this check fail unless the status extra is present and false.
        assertFalse(call.getExtras().getBoolean("status", true));

        menu.findViewById(R.id.button_fake_sms).performClick();
        assertEquals(CreateFakeSMS.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.button_call_list).performClick();
        assertEquals(CallList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadow.isTaskMovedToBack());
    }

    @Test
    public void menuOpenedAfterRejectedCallGoesToTheBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuScreen.class)
                .putExtra("isminimize", true);
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class, intent).setup().get();

        assertTrue(shadowOf(menu).isTaskMovedToBack());
    }

    @Test
    public void presetCallerTapFillsCallSetupWithItsNameNumberAndPicture() {
        CallList list = Robolectric.buildActivity(CallList.class).setup().get();
        ListView listView = list.findViewById(R.id.listView_callers);
        // There are eighteen preset callers, and position 4 below is the fifth row.
        assertEquals(18, listView.getCount());

        shadowOf(listView).performItemClick(4);

        Intent intent = shadowOf(list).getNextStartedActivity();
        // The tap records the position twice, in the static AppConstants field and as the position
        // extra.
        assertEquals(4, AppConstants.selectedPositionCallList);
        assertEquals(4, intent.getIntExtra("position", -1));
        // The form is built from the list's own intent, so it sees the same extras.
        CreateFakeCall form = Robolectric.buildActivity(CreateFakeCall.class, intent).setup().get();
        assertEquals("Arnold Schwarzenegger", ((EditText) form.findViewById(R.id.editText_name)).getText().toString());
        assertEquals("555-0104", ((EditText) form.findViewById(R.id.editText_phone)).getText().toString());
        ImageView picture = form.findViewById(R.id.imageView_client);
        // sameAs compares pixels, so the shown picture must match the decoded drawable exactly.
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(form.getResources(), R.drawable.arnoldschwarzenegger)));

        form.onBackPressed();
        // Back from a form opened by the list returns to the list.
        assertEquals(CallList.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
