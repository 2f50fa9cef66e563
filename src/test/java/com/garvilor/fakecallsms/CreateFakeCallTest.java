/*
 * Robolectric checks of the fake call form. Each run opens CreateFakeCall as the menu would, fills
 * fields or spinners and clicks its views. It then checks field errors, the delayed start of the
 * theme's call screen and the static caller fields left behind. It also covers picture and contact
 * picking, theme previews, permission requests and Back. Spinner choices take effect by idling the
 * main looper, and pickers are answered with receiveResult.
 */
package com.garvilor.fakecallsms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreateFakeCallTest {

    CreateFakeCall form;
    EditText name, phone;

    @Before
    public void openForm() {
        // "status" false matches what MenuScreen sends, so the form acts as opened without a
        // preset caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFakeCall.class).putExtra("status", false);
        form = Robolectric.buildActivity(CreateFakeCall.class, intent).setup().get();
        name = form.findViewById(R.id.editText_name);
        phone = form.findViewById(R.id.editText_phone);
        // Anything the form started while being set up is dropped, so later checks see only what a
        // click or timer started.
        shadowOf(form).clearNextStartedActivities();
    }

    void select(int spinner, int index) {
        ((Spinner) form.findViewById(spinner)).setSelection(index);
        // Spinner selection callbacks are posted to the main looper, so it is idled for them to
        // reach the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    boolean shows(int id, int drawable) {
        ImageView view = form.findViewById(id);
        // The shown picture is compared by its pixels, using sameAs, against the same resource
        // decoded here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(form.getResources(), drawable));
    }

    @Test
    public void emptyNameThenEmptyNumberGetTheirErrorsAndStartNothing() {
        // Checking stops at the first empty field: with both fields empty, only the name gets an
        // error.
        form.findViewById(R.id.button_start).performClick();
        assertEquals("Please enter name.", name.getError().toString());
        assertNull(phone.getError());

        name.setText("Ann");
        form.findViewById(R.id.button_start).performClick();
        assertEquals("Please enter phone no.", phone.getError().toString());
        // With a field missing, no activity is started.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void startRingsOnTheThemesCallScreenWithTheCaller() {
        name.setText("Ann");
        phone.setText("555-0120");
        select(R.id.spinnerThemes, 0);
        // Delay index 0 is expected to mean five seconds. Nothing starts on the click, and the
        // call screen has started once the clock has moved five seconds.
        select(R.id.spinner_time, 0);
        form.findViewById(R.id.button_start).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent call = shadowOf(form).getNextStartedActivity();
        assertEquals(PhoneCall.class.getName(), call.getComponent().getClassName());
        // Started from the menu rather than from a preset, the call is expected to carry position
        // 40.
        assertEquals(40, call.getIntExtra("position", -1));
        assertEquals("Ann", MainActivity.contactName);
        assertEquals("555-0120", MainActivity.contactNumber);
        // No picture was chosen, so the caller picture is expected to be the default person
        // drawable.
        assertTrue(MainActivity.bitmapPerson.sameAs(BitmapFactory.decodeResource(form.getResources(), R.drawable.person)));
        assertTrue(form.isFinishing());

        openForm();
        name.setText("Ann");
        phone.setText("555-0120");
        select(R.id.spinnerThemes, 2);
        // Set after select has idled the looper, so no pending spinner callback can overwrite it.
        // With no delay, idle alone lets the theme-2 call screen start.
        MainActivity.timeVar = 0;
        form.findViewById(R.id.button_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MarshMallowActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void delaySpinnerSetsSeconds() {
        select(R.id.spinner_time, 8);
        assertEquals(3600, MainActivity.timeVar);
    }

    @Test
    public void galleryPictureShowsAsTheCaller() throws Exception {
        Uri picture = Uri.parse("content://media/external/images/media/3");
        // The content resolver shadow returns these image bytes for the picked URI, so the form
        // decodes a real picture.
        shadowOf(form.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(FakeContactsProvider.png(form.getResources(), R.drawable.kimp)));
        form.findViewById(R.id.imageView_client).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;

        // The gallery's reply goes straight to the form's result handling, with the picture URI as
        // its data.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        assertTrue(shows(R.id.imageView_client, R.drawable.kimp));
    }

    @Test
    public void pickedContactFillsNameMobileNumberAndPhoto() throws Exception {
        // The photo is set before the provider answers anything. Registering the provider under
        // the contacts authority routes the form's contact queries to it.
        FakeContactsProvider.photo = FakeContactsProvider.png(form.getResources(), R.drawable.ronaldo);
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        form.findViewById(R.id.textView_contacts).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));

        assertEquals(FakeContactsProvider.NAME, name.getText().toString());
        assertEquals(FakeContactsProvider.MOBILE, phone.getText().toString());
        assertTrue(shows(R.id.imageView_client, R.drawable.ronaldo));
    }

    @Test
    public void previewShowsTheChosenTheme() {
        select(R.id.spinnerThemes, 1);
        form.findViewById(R.id.buttonPreview).performClick();
        // Theme 1 is expected to preview in a dialog holding the layout_phone_call view, and theme
        // 4 in one holding callImg.
        Dialog kitkat = ShadowDialog.getLatestDialog();
        assertTrue(kitkat.isShowing());
        assertNotNull(kitkat.findViewById(R.id.layout_phone_call));

        select(R.id.spinnerThemes, 4);
        form.findViewById(R.id.buttonPreview).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.callImg));
    }

    @Test
    public void settingsIconOpensSettingsAndContactsPermissionsAreAsked() {
        // The contacts permissions are requested as soon as the form opens, before any click.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                shadowOf(form).getLastRequestedPermission().requestedPermissions);

        form.findViewById(R.id.imageViewSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithoutPresetReturnsToMenu() {
        // Opened with status false, Back is expected to lead to the menu.
        form.onBackPressed();
        assertEquals(MenuScreen.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
