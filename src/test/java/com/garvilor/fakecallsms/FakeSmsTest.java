/*
 * Robolectric checks of the fake SMS form and the chat it leads to. The form checks cover
 * per-field errors, the delayed notification that opens the chat, the loader dialog, and contact
 * and gallery picking. The chat checks set MainActivity's static fields first, then cover the
 * reply sequence, the saved and shared screenshot, and the home button. AsyncTask work is queued
 * in backgroundSteps, so the loader's background step runs only when a test calls it.
 */
package com.garvilor.fakecallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeSmsTest {

    /** The loader's background step, held until a test runs it. */
    final List<Runnable> backgroundSteps = new ArrayList<>();
    /**
     * The application context, used to reach resources and the notification service.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void holdBackgroundSteps() {
        // overrideExecutor hands every paused AsyncTask's background runnable to the list's add
        // method, so it waits there instead of running; the loader's step is the first entry.
        ShadowPausedAsyncTask.overrideExecutor(backgroundSteps::add);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        // Null means no error is set, which is how a field is shown not to be flagged.
        return ((EditText) activity.findViewById(id)).getError();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity activity, int id, int drawable) {
        ImageView view = activity.findViewById(id);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(activity.getResources(), drawable));
    }

    CreateFakeSMS form() {
        // Built with no intent, so the form gets no extras.
        return Robolectric.buildActivity(CreateFakeSMS.class).setup().get();
    }

    SmsChatting chat() {
        // SmsChatting reads its sender, picture, messages and delay from these static fields, so
        // they are set before the screen is built. The delay of 5 matches the five-second idles
        // between replies.
        MainActivity.contactName = "Ann";
        MainActivity.bitmapPerson = BitmapFactory.decodeResource(context.getResources(), R.drawable.kimp);
        MainActivity.message1 = "one";
        MainActivity.message2 = "two";
        MainActivity.message3 = "three";
        MainActivity.timeVar = 5;
        return Robolectric.buildActivity(SmsChatting.class).setup().get();
    }

    static void idleSeconds(int seconds) {
        // Moves the main looper's clock forward, running every delayed post that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void eachEmptyFieldTopToBottomGetsItsErrorAndTypingClearsIt() {
        CreateFakeSMS form = form();
        int[] fields = {R.id.editText_name, R.id.editText_phone, R.id.editText_message1, R.id.editText_message2, R.id.editText_message3};
        for (int i = 0; i < fields.length; i++) {
            // Each pass clicks start with only the earlier fields filled. Field i gets an error,
            // field i+1 has none because checking stopped, and the form stays open. Typing "x"
            // then fills field i for the next pass.
            form.findViewById(R.id.button_start).performClick();
            assertTrue(error(form, fields[i]).length() > 0);
            if (i + 1 < fields.length) {
                assertNull(error(form, fields[i + 1]));
            }
            assertFalse(form.isFinishing());
            type(form, fields[i], "x");
            // Only the first field is checked for its error clearing as the user types.
            if (i == 0) {
                assertNull(error(form, fields[0]));
            }
        }
    }

    @Test
    public void filledFormPostsTheNotificationAfterTheDelayAndItOpensTheChat() {
        CreateFakeSMS form = form();
        type(form, R.id.editText_name, "Ann");
        type(form, R.id.editText_phone, "555-0120");
        type(form, R.id.editText_message1, "one");
        type(form, R.id.editText_message2, "two");
        type(form, R.id.editText_message3, "three");
        // Set after the form is built, so the delay is ten seconds whatever the form stored while
        // being created.
        MainActivity.timeVar = 10;
        form.findViewById(R.id.button_start).performClick();
        // The form closes at once while the notification is still pending. By then the static
        // fields hold the typed values and, with no picture chosen, the default person picture.
        assertTrue(form.isFinishing());
        assertEquals("Ann", MainActivity.contactName);
        assertEquals("two", MainActivity.message2);
        assertTrue(MainActivity.bitmapPerson.sameAs(BitmapFactory.decodeResource(form.getResources(), R.drawable.person)));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nine seconds in, nothing is posted; one more second reaches the ten-second delay and the
        // notification appears under id 0.
        idleSeconds(9);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        idleSeconds(1);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New Message", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent is read through its shadow to check that it launches
        // the chat screen.
        assertEquals(SmsChatting.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void loaderShowsOnStartAndGoesAfterItsWait() {
        form();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());

        // Runs the queued background step by hand. Idling the looper then delivers its completion
        // on the main thread, where the dialog is expected to be dismissed.
        backgroundSteps.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.isShowing());
    }

    @Test
    public void contactAndGalleryPictureFillTheForm() throws Exception {
        CreateFakeSMS form = form();
        FakeContactsProvider.photo = FakeContactsProvider.png(form.getResources(), R.drawable.ronaldo);
        // The photo is set before the provider is registered, and the pick below answers with id 7
        // so the provider's number query matches ID.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        form.findViewById(R.id.textView_contacts).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals(FakeContactsProvider.NAME, text(form, R.id.editText_name));
        assertEquals(FakeContactsProvider.MOBILE, text(form, R.id.editText_phone));
        assertTrue(shows(form, R.id.imageView_client, R.drawable.ronaldo));

        // The same picture view then takes a gallery image, which replaces the contact's photo
        // with kimp.
        Uri picture = Uri.parse("content://media/external/images/media/3");
        shadowOf(form.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(FakeContactsProvider.png(form.getResources(), R.drawable.kimp)));
        form.findViewById(R.id.imageView_client).performClick();
        pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(shows(form, R.id.imageView_client, R.drawable.kimp));
    }

    @Test
    public void chatShowsTheSenderAndEachReplyBringsTheNextMessage() {
        SmsChatting chat = chat();
        assertEquals("Ann", text(chat, R.id.textView_user_name));
        assertEquals("one", text(chat, R.id.textView_client1));
        assertTrue(shows(chat, R.id.imageView_client1, R.drawable.kimp));

        // A send with an empty field sets an error and shows no reply bubble.
        chat.findViewById(R.id.imageView_sms_send).performClick();
        assertEquals("Please write the message", error(chat, R.id.editText_write_message).toString());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.layout2).getVisibility());

        type(chat, R.id.editText_write_message, "hi");
        chat.findViewById(R.id.imageView_sms_send).performClick();
        assertEquals("hi", text(chat, R.id.textView_client2));
        // A sent reply appears in the next bubble at once and clears the input, while the sender's
        // next message is held back for the five-second delay.
        assertEquals("", text(chat, R.id.editText_write_message));
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.layout3).getVisibility());
        idleSeconds(5);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout3).getVisibility());
        assertEquals("two", text(chat, R.id.textView_client3));

        type(chat, R.id.editText_write_message, "ok");
        ((EditText) chat.findViewById(R.id.editText_write_message)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout4).getVisibility());
        assertEquals("ok", text(chat, R.id.textView_client4));
        idleSeconds(5);
        assertEquals("three", text(chat, R.id.textView_client5));

        type(chat, R.id.editText_write_message, "bye");
        chat.findViewById(R.id.imageView_sms_send).performClick();
        // The third reply fills the sixth bubble, the last one checked here.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout6).getVisibility());
        assertEquals("bye", text(chat, R.id.textView_client6));
    }

    @Test
    public void screenshotIsSavedAsJpegAndShared() throws Exception {
        // External storage is reported as mounted before the screen is built, so the save has
        // somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SmsChatting chat = chat();
        chat.findViewById(R.id.screenshort).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "myPic/mylove.jpg");
        try (FileInputStream in = new FileInputStream(saved)) {
            // The file must begin with the JPEG start-of-image marker bytes.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("your Screen Shot Saved"));
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The picture is shared through the app's FileProvider URI under the external_pics path
        // name, not as a file path.
        assertEquals(Uri.parse("content://com.garvilor.fakecallsms.fileprovider/external_pics/mylove.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeOpensTheMenu() {
        SmsChatting chat = chat();
        // The home button is expected to open the menu and close the chat.
        chat.findViewById(R.id.home).performClick();
        assertEquals(MenuScreen.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }
}
