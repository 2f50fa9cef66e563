/*
 * Robolectric tests for the settings screen check that its choices persist: the speak switch, the
 * radio options with the name card that option four shows, and the loading dialog. Each test opens
 * fresh SettingActivity instances through open(), so a reopened screen proves a value was stored
 * rather than merely kept in a view. The screen's AsyncTask work is held in backgroundSteps
 * instead of running, so a test can run it when it chooses and then idle the main looper to see
 * the result.
 */
package com.garvilor.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The loaders' background steps, held until a test runs them. */
    static final List<Runnable> backgroundSteps = new ArrayList<>();
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void holdBackgroundSteps() {
        // The list is static, so without clearing it a step held by an earlier test would sit at
        // index 0.
        backgroundSteps.clear();
        // Every AsyncTask started after this hands its background runnable to the list rather than
        // executing it.
        ShadowPausedAsyncTask.overrideExecutor(backgroundSteps::add);
    }

    static SettingActivity open() {
        // setup() drives the activity through create, start and resume, so it reads stored
        // settings as it would on a real launch.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static boolean checked(SettingActivity settings, int id) {
        return ((RadioButton) settings.findViewById(id)).isChecked();
    }

    @Test
    public void speakSwitchIsStoredAndOffClearsTheName() {
        SwitchCompat speak = open().findViewById(R.id.switch1);
        assertFalse(speak.isChecked());
        speak.setChecked(true);
        assertTrue(Utils.isSpeakEnable(context));
        assertTrue(((SwitchCompat) open().findViewById(R.id.switch1)).isChecked());

        Utils.setNameToSpeak("Mia", context);
        // The first screen's switch still acts on shared storage, so turning it off wipes the name
        // stored just above.
        speak.setChecked(false);
        assertFalse(Utils.isSpeakEnable(context));
        assertEquals("", Utils.getNameToSpeak(context));
    }

    @Test
    public void optionFourShowsTheNameCardAndSaveStoresTheName() {
        SettingActivity settings = open();
        assertTrue(checked(settings, R.id.radioButton3));
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.card2).getVisibility());

        settings.findViewById(R.id.radioButton4).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.card2).getVisibility());
        ((EditText) settings.findViewById(R.id.editTextName)).setText("Mia");
        settings.findViewById(R.id.SaveBtn).performClick();
        assertEquals("Mia", Utils.getNameToSpeak(context));
        // Saving both stores the name and finishes the screen.
        assertTrue(settings.isFinishing());

        SettingActivity again = open();
        assertTrue(checked(again, R.id.radioButton4));
        assertEquals(View.VISIBLE, again.findViewById(R.id.SaveBtn).getVisibility());
        assertEquals("Mia", ((EditText) again.findViewById(R.id.editTextName)).getText().toString());
    }

    @Test
    public void optionTwoHidesTheCardClearsTheNameAndStaysChosen() {
        Utils.setNameToSpeak("Mia", context);
        SettingActivity settings = open();
        settings.findViewById(R.id.radioButton4).performClick();
        settings.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.card2).getVisibility());
        assertEquals("", Utils.getNameToSpeak(context));
        assertEquals("2", SettingActivity.getSharedRadioOptValue(context));

        assertTrue(checked(open(), R.id.radioButton2));

        // An id stored by an older build, which no view has now, falls back to the default.
        SettingActivity.saveCheckedRadioButtonId(context, R.id.radioButton4 + 0x1000);
        // Option three is the default, the one checked on a first open.
        assertTrue(checked(open(), R.id.radioButton3));
    }

    @Test
    public void loaderShowsOnStartAndGoesAfterItsWait() {
        open();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof IndeterminateTransparentProgressDialog);
        assertTrue(loader.isShowing());

        // Index 0 is the loader's wait; running it queues its result on the main looper, and
        // idling delivers it so the dialog can close.
        backgroundSteps.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.isShowing());
    }
}
