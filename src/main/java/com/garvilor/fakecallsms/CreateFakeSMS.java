/*
 * Builds a form where the user enters a sender name, phone number, three message texts and an
 * optional picture, either typed in or filled from a contact pick, and picks a delay from a
 * spinner. Each time the screen starts, a two-second background wait shows a progress dialog and
 * then an interstitial ad if one has loaded. When the start button passes validation, the texts,
 * name and picture are copied into fields inherited from MainActivity, and showNotification is
 * posted after the chosen delay. The activity then finishes. Contact picks return through
 * onActivityResult, which fills name, number and photo in that order.
 */
package com.garvilor.fakecallsms;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CreateFakeSMS extends MainActivity
{
    ImageView buttonStart;
    TextView textViewContacts;
    Spinner spinnerTime;
    EditText editTextName;
    EditText editTextPhoneNo;
    EditText editTextMessage1;
    EditText editTextMessage2;
    EditText editTextMessage3;
    String name;
    String number;
    /**
     * The two request codes tell onActivityResult which picker returned, contacts or gallery.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private static final int RESULT_LOAD_IMAGE = 2;
    private Uri uriContact;
    /**
     * Set by retrieveContactNumber and parsed as a long by retrieveContactPhoto, so the number
     * lookup must run before the photo lookup.
     */
    private String contactID;
    ImageView imageViewAddImage;
    IndeterminateTransparentProgressDialog indeterminateTransparentProgressDialog;
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_fake_sms);

        editTextName=(EditText)findViewById(R.id.editText_name);
        editTextPhoneNo=(EditText)findViewById(R.id.editText_phone);
        editTextMessage1=(EditText)findViewById(R.id.editText_message1);
        editTextMessage2=(EditText)findViewById(R.id.editText_message2);
        editTextMessage3=(EditText)findViewById(R.id.editText_message3);
        // Every edit in these five fields reaches afterTextChanged below, which clears validation
        // errors.
        editTextName.addTextChangedListener(this);
        editTextPhoneNo.addTextChangedListener(this);
        editTextMessage1.addTextChangedListener(this);
        editTextMessage2.addTextChangedListener(this);
        editTextMessage3.addTextChangedListener(this);
        textViewContacts=(TextView)findViewById(R.id.textView_contacts);
        imageViewAddImage=(ImageView)findViewById(R.id.imageView_client);
        textViewContacts.setOnClickListener(this);
        buttonStart=(ImageView) findViewById(R.id.button_start);
        spinnerTime=(Spinner) findViewById(R.id.spinner_time);
        spinnerTime.setOnItemSelectedListener(this);
        buttonStart.setOnClickListener(this);
        imageViewAddImage.setOnClickListener(this);

        // The request is kept in a field so initInterstial can load a new ad with it.
        adRequest= new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId( "ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);


        Handler han=new Handler();
        han.postDelayed(new Runnable()
        {
            @Override
            public void run() {
            }
        },9000);

    }
    /**
     * Replaces the current interstitial with a new one and starts loading it with the stored
     * adRequest, so it must run after onCreate has set that field.
     */
    public void initInterstial()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId( "ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart runs each time the activity becomes visible, for example after a picker closes,
        // so the loader and ad attempt repeat each time.
        new ProgressAsyn().execute();
    }

    /**
     * onPreExecute shows the loader on the UI thread, doInBackground waits 2000 ms off that
     * thread, and onPostExecute returns to the UI thread to hide the loader and try the ad.
     */
    public class ProgressAsyn extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderstart();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            loaderfinish();
            // If the ad has not finished loading within the wait, showInterstitial does nothing
            // and no ad appears this time.
            showInterstitial();


        }
    }

    @Override
    public void onClick(View v)
    {
        // MainActivity handles the click first; the cases below only add behaviour for this
        // screen's views.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.imageView_client:
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
                break;
            case R.id.textView_contacts:
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);
                break;
            case R.id.button_start:

                // Fields are checked in order and the first empty one gets an error, then break
                // leaves the switch so nothing is scheduled. For example, with a name but no phone
                // number, only the phone field is marked.
                if(editTextName.getText().toString().length()<1)
                {
                    editTextName.setError("Please enter name.");
                    break;
                }
                if(editTextPhoneNo.getText().toString().length()<1)
                {
                    editTextPhoneNo.setError("Please enter phone no.");
                    break;
                }
                if(editTextMessage1.getText().toString().length()<1)
                {
                    editTextMessage1.setError("Please write all message.");
                    break;
                }
                if(editTextMessage2.getText().toString().length()<1)
                {
                    editTextMessage2.setError("Please write all message.");
                    break;
                }
                if(editTextMessage3.getText().toString().length()<1)
                {
                    editTextMessage3.setError("Please write all message.");
                    break;
                }
                message1=editTextMessage1.getText().toString();
                message2=editTextMessage2.getText().toString();
                message3=editTextMessage3.getText().toString();
                contactName=editTextName.getText().toString();
                // The cast needs the image view to hold a BitmapDrawable, such as one set by
                // setImageBitmap in the picker results.
                bitmapPerson=((BitmapDrawable)imageViewAddImage.getDrawable()).getBitmap();
                // The handler is bound to the main thread, so the runnable still runs after this
                // activity finishes. The delay is timeVar seconds times 1000, so 30 gives 30000
                // ms.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showNotification();
                    }
                },timeVar*1000);

                // The form closes at once; the notification comes later from the pending runnable.
                finish();
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Name, number and photo are read in this order because retrieveContactPhoto parses the
        // contactID that retrieveContactNumber sets.
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK)

        {
            Log.e("FakeSms", "Response: " + data.toString());
            uriContact = data.getData();

            retrieveContactName();
            retrieveContactNumber();
            retrieveContactPhoto();

        }
        else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data!=null)
        {
            // The chosen gallery image is decoded and shown in the image view, which the start
            // button later copies into bitmapPerson.
            Uri imageUri = data.getData();
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
            imageViewAddImage.setImageBitmap(yourSelectedImage);
            try {
                if (imageStream != null) imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the contact's photo stream by appending contactID to the contacts URI. A contact with
     * no photo gives a null stream, and the image view keeps its current picture.
     */
    private void retrieveContactPhoto()
    {
        try
        {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,Long.parseLong(contactID)));
            if (inputStream != null)
            {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                imageViewAddImage.setImageBitmap(bitmap);
            }
            if (inputStream != null)
            {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs two queries: the first reads the _ID of the picked contact, and the second finds that
     * contact's phone rows whose type is mobile and takes the first number. With no mobile number,
     * contactNumber stays null and that null is what goes into the phone field.
     */
    private void retrieveContactNumber()
    {
        String contactNumber = null;

        // getting contacts ID

        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst())
        {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursorID.close();
        Log.e("FakeSms", "Contact ID: " + contactID);
        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +

                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID},
                null);
        if (cursorPhone.moveToFirst())
        {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        cursorPhone.close();
        Log.e("FakeSms", "Contact Phone Number: " + contactNumber);
        editTextPhoneNo.setText(contactNumber);
}

    /**
     * Queries every column of the picked contact and puts the first row's DISPLAY_NAME into the
     * name field. The local contactName hides the inherited field, so the field itself is left
     * unchanged here.
     */
    private void retrieveContactName()
    {
        String contactName = null;

        // querying contact data store
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);

        if (cursor.moveToFirst())
        {
            // DISPLAY_NAME = The display name for the contact.

            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();
        Log.e("FakeSms", "Contact Name: " + contactName);
        editTextName.setText(contactName);
    }

    /**
     * Tapping the notification opens SmsChatting through a PendingIntent with request code 1, and
     * auto-cancel removes it on that tap. It plays the default notification sound.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification()
    {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent= new Intent(this,SmsChatting.class);
        PendingIntent pIntent = PendingIntent.getActivity(this,1, intent,0);
        Notification mNotification = new Notification.Builder(this)
                .setContentTitle("Message")
                .setContentText("New Message")
                .setSmallIcon(R.drawable.msg_icon)
                .setContentIntent(pIntent)
                .setSound(soundUri)
                .setAutoCancel(true)
                .build();
        // Add as notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses id 0, so a later call replaces a notification from an earlier one that is still
        // showing.
        notificationManager.notify(0, mNotification);
    }

    /**
     * Maps the spinner position to a delay in seconds; for example, position 4 gives 300, which is
     * five minutes. Positions outside 0 to 8 leave timeVar unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemSelected(parent, view, position, id);
        switch (position)
        {
            case 0:
                timeVar=5;
                break;
            case 1:
                timeVar=10;
                break;
            case 2:
                timeVar=30;
                break;
            case 3:
                timeVar=60;
                break;
            case 4:
                timeVar=300;
                break;
            case 5:
                timeVar=900;
                break;
            case 6:
                timeVar=1800;
                break;
            case 7:
                timeVar=2700;
                break;
            case 8:
                timeVar=3600;
                break;
        }
    }

    /**
     * Clears at most one error per edit, on the first field in the order name, phone, message1,
     * message2, message3 that has text. For example, while the name has text, typing in the phone
     * field does not clear the phone error.
     */
    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if(editTextName.getText().toString().length()>0)
        {
            editTextName.setError(null);
        }
        else if(editTextPhoneNo.getText().toString().length()>0)
        {
            editTextPhoneNo.setError(null);
        }
        else if(editTextMessage1.getText().toString().length()>0)
        {
            editTextMessage1.setError(null);
        }
        else if(editTextMessage2.getText().toString().length()>0)
        {
            editTextMessage2.setError(null);
        }
        else if(editTextMessage3.getText().toString().length()>0)
        {
            editTextMessage3.setError(null);
        }
    }

    /**
     * Back opens MenuScreen and closes this form.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        startActivity(new Intent(this,MenuScreen.class));
        finish();
    }

    private void showInterstitial()
    {

            // The isLoaded check skips the ad until loading has completed.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

    }

    /**
     * The dialog is created and shown only while the field is null. Once set, later calls return
     * without showing it again until loaderfinish clears it.
     */
    public void loaderstart(){
        if (indeterminateTransparentProgressDialog == null) {
            indeterminateTransparentProgressDialog = IndeterminateTransparentProgressDialog
                    .show(this, false, false);
        }
    }
    /**
     * Dismissing is skipped while the activity is finishing. Setting the field to null lets the
     * next loaderstart create a new dialog.
     */
    public void loaderfinish() {
        if (!isFinishing() && indeterminateTransparentProgressDialog != null) {
            indeterminateTransparentProgressDialog.dismiss();
            indeterminateTransparentProgressDialog = null;
        }
    }
}
