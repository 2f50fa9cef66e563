/*
 * Builds the setup screen for a fake incoming call, where the user chooses the caller's name,
 * number, photo, ring delay and call theme. The caller's details come either from launch extras
 * (when "status" is true) or from the contacts picker and image gallery, which report back through
 * onActivityResult. The delay is stored in the inherited timeVar field and the theme in
 * AppConstants.selectedTheme, both through spinner callbacks. On Start, the inputs are checked and
 * copied into inherited fields, the themed call activity is posted to launch after the delay, and
 * the current task is closed.
 */
package com.garvilor.fakecallsms;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reuses MainActivity's listener callbacks: onClick, onItemSelected and afterTextChanged are
 * overridden here and each calls super first.
 */
public class CreateFakeCall extends MainActivity {

    /**
     * Holds the preset caller photo that onCreate picks; it is only read in onCreate.
     */
    Bitmap bitmap;
    /**
     * Kept as a field because the delayed Runnable posted by Start reads it after onClick has
     * returned. Start replaces it with the themed call screen intent.
     */
    Intent intent = new Intent();
    EditText editTextName, editTextPhoneNo;
    Button buttonStart, textViewContacts, buttonPreview;
    Spinner spinnerTime, spinnerTheme;

    /**
     * Read from the launch extras with a default of 40, then passed on unchanged as the "position"
     * extra to the call screen.
     */
    int position;
    ImageView imageViewClient, imageViewSetting;
    private Uri uriContact;
    /**
     * True when the screen opens with a preset contact from the call list. It also decides where
     * the back button goes.
     */
    Boolean status;
    /**
     * Set by retrieveContactNumber from the picked contact's _ID and later parsed as a long by
     * retrieveContactPhoto, so the number lookup must run first.
     */
    private String contactID;
    //request codes
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * Request codes that onActivityResult uses to tell a contact pick from a gallery image pick.
     */
    private static final int RESULT_LOAD_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_fake_call);
        editTextName = (EditText) findViewById(R.id.editText_name);
        editTextPhoneNo = (EditText) findViewById(R.id.editText_phone);
        // Both fields report to the same afterTextChanged, which clears their validation errors.
        editTextName.addTextChangedListener(this);
        editTextPhoneNo.addTextChangedListener(this);
        buttonStart = (Button) findViewById(R.id.button_start);
        spinnerTime = (Spinner) findViewById(R.id.spinner_time);
        spinnerTheme = (Spinner) findViewById(R.id.spinnerThemes);
        imageViewClient = (ImageView) findViewById(R.id.imageView_client);
        textViewContacts = (Button) findViewById(R.id.textView_contacts);
        buttonPreview = (Button) findViewById(R.id.buttonPreview);
        imageViewSetting = (ImageView) findViewById(R.id.imageViewSetting);

        Intent intent = getIntent();
        status = intent.getExtras().getBoolean("status");

        try {
            // If the key is missing, getInt returns 40. If reading the extras throws, the catch
            // also falls back to 40.
            position = intent.getExtras().getInt("position", 40);
            Log.i("debug", "pos "+position);
        } catch (Exception e1) {
            position = 40;
        }
        // Preset path: name and number come from the extras and the photo from
        // AppConstants.selectedPositionCallList. Values 4 to 17 decode a bundled drawable, and any
        // other value keeps bitmapPerson2. For example, 3 falls to the final else.
        if (status){
            editTextName.setText(intent.getStringExtra("contactName"));
            editTextPhoneNo.setText(intent.getStringExtra("contactNumber"));
            bitmap = bitmapPerson2;
             if (AppConstants.selectedPositionCallList == 4){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arnoldschwarzenegger);
            }else if (AppConstants.selectedPositionCallList == 5){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.justinbieber);
            }else if (AppConstants.selectedPositionCallList == 6){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.katyperry);
            }else if (AppConstants.selectedPositionCallList == 7){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kimp);
            }else if (AppConstants.selectedPositionCallList == 8){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            }else if (AppConstants.selectedPositionCallList == 9){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            }else if (AppConstants.selectedPositionCallList == 10){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bill);
            }else if (AppConstants.selectedPositionCallList == 11){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            }else if (AppConstants.selectedPositionCallList == 12){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aamirkhan);
            }else if (AppConstants.selectedPositionCallList == 13){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            }else if (AppConstants.selectedPositionCallList == 14){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            }else if (AppConstants.selectedPositionCallList == 15){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            }else if (AppConstants.selectedPositionCallList == 16){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            }else if (AppConstants.selectedPositionCallList == 17){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ronaldo);
            }
            else{
                bitmap = bitmapPerson2;
            }
            // Only reached on the preset path; otherwise the image view keeps whatever image the
            // layout gives it.
            imageViewClient.setImageBitmap(bitmap);
        }


        // The clicks and the time spinner are routed to this activity's onClick and
        // onItemSelected. The theme spinner instead gets its own listener below.
        imageViewClient.setOnClickListener(this);
        buttonPreview.setOnClickListener(this);
        imageViewSetting.setOnClickListener(this);
        spinnerTime.setOnItemSelectedListener(this);
        buttonStart.setOnClickListener(this);
        textViewContacts.setOnClickListener(this);
        // The theme spinner writes the shared AppConstants.selectedTheme, which both the
        // preview and Start read. Only indexes 0 to 4 are handled; any other index keeps the
        // previous value.
        spinnerTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("debug", "position " +i);
                switch (i) {
                    case 0:
                        AppConstants.selectedTheme = 0;
                        break;
                    case 1:
                        AppConstants.selectedTheme = 1;
                        break;
                    case 2:
                        AppConstants.selectedTheme = 2;

                        break;
                    case 3:
                        AppConstants.selectedTheme = 3;
                        break;
                    case 4:
                        AppConstants.selectedTheme = 4;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Asks for contacts access as soon as the screen is built, before the user can open the
        // contact picker.
        requestRunTimePermission();
    }

    /**
     * The layout comes from AppConstants.selectedTheme: 0 and 1 show the kitkat layout,
     * anything else shows the above-lollipop layout.
     */
    public void showAlertDialogue(int position) {
        //Dialog previewing the selected call theme
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater =null;
        // Themes 0 and 1 inflate the kitkat layout, and every other value, including 2 to 4,
        // inflates the above-lollipop layout. The preview is only a static inflated view.
        if (AppConstants.selectedTheme == 0 || AppConstants.selectedTheme == 1) {
            inflater = LayoutInflater.from(getApplicationContext());
            final View view = inflater.inflate(R.layout.kitkat_theme_weight, null);
            alertDialogBuilder.setView(view);
        }else {
            inflater = LayoutInflater.from(getApplicationContext());
            final View view = inflater.inflate(R.layout.above_lolly_pop_theme, null);
            alertDialogBuilder.setView(view);
        }
        alertDialogBuilder.show();
    }

    /**
     * Both contacts permissions are requested together, while the check below looks only at
     * READ_CONTACTS.
     */
    String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    public void requestRunTimePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//runtime permission handling for marshmallow
            // Runtime checks exist only from API 23. On older versions the permissions granted at
            // install time are used, and nothing is requested.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, contactPermissions, 157);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.imageViewSetting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));

                break;

            case R.id.imageView_client:
                // Opens the gallery; the chosen image arrives in onActivityResult under
                // RESULT_LOAD_IMAGE.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
                break;

            case R.id.textView_contacts:
                // Opens the system contact picker; the chosen contact URI arrives under
                // REQUEST_CODE_PICK_CONTACTS.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);
                break;

            case R.id.buttonPreview:
                showAlertDialogue(AppConstants.selectedTheme);
                break;
            case R.id.button_start:

                // The name is checked before the phone number, so one tap shows at most one error.
                // Only when both fields are non-empty does the call get scheduled.
                if (editTextName.getText().toString().length() < 1) {
                    editTextName.setError("Please enter name.");

                } else if (editTextPhoneNo.getText().toString().length() < 1) {
                    editTextPhoneNo.setError("Please enter phone no.");

                } else {
                    // The cast needs the image view to hold a BitmapDrawable; setImageBitmap,
                    // which every path in this class uses, provides one.
                    bitmapPerson = ((BitmapDrawable) imageViewClient.getDrawable()).getBitmap();
                    // Copied into inherited fields so that the call screen started later can read
                    // the caller's details.
                    contactName = editTextName.getText().toString();
                    contactNumber = editTextPhoneNo.getText().toString();
                    // Themes 0 and 1 open PhoneCall, and 2 or more open MarshMallowActivity. A
                    // negative theme would leave the earlier intent in place.
                    if(AppConstants.selectedTheme == 0){
                        intent = new Intent(this, PhoneCall.class);
                    }
                    if(AppConstants.selectedTheme == 1){
                        intent = new Intent(this, PhoneCall.class);
                    }
                    if(AppConstants.selectedTheme>=2){
                        intent = new Intent(this,MarshMallowActivity.class);

                    }
                    intent.putExtra("position", position);

                    // Opens the call screen timeVar seconds later without blocking the main
                    // thread. For example, 300 gives 300000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    }, timeVar * 1000);

                    // From API 16, finishAffinity closes this screen and the activities below it
                    // in the task; older versions only finish this one. The delayed Runnable is
                    // already queued on the main looper, so finishing does not stop it from
                    // firing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        finishAffinity();
                    } else {

                        finish();
                    }

                    break;

                }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        switch (position) {
            case 0:
                timeVar = 5;
                break;
            case 1:
                timeVar = 10;
                break;
            case 2:
                timeVar = 30;
                break;
            case 3:
                timeVar = 60;
                break;
            case 4:
                timeVar = 300;
                break;
            case 5:
                timeVar = 900;
                break;
            case 6:
                timeVar = 1800;
                break;
            case 7:
                timeVar = 2700;
                break;
            case 8:
                timeVar = 3600;
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // A contact pick fills in the name, then the number, then the photo. This order matters
        // because retrieveContactNumber sets contactID, which retrieveContactPhoto then uses.
        if (reqCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
            Log.e("Sam", "Response: " + data.toString());
            uriContact = data.getData();

            retrieveContactName();
            retrieveContactNumber();
            retrieveContactPhoto();
        } else if (reqCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

            Uri selectedImage = data.getData();
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(selectedImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
            imageViewClient.setImageBitmap(yourSelectedImage);
            try {
                if (imageStream != null) imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void retrieveContactPhoto() {


        try {
            // Builds the contact URI from contactID and opens that contact's photo stream. When
            // the contact has no photo the stream is null and the current image stays.
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactID)));

            if (inputStream != null) {
                Bitmap photo = BitmapFactory.decodeStream(inputStream);
                imageViewClient.setImageBitmap(photo);
            }

            if (inputStream != null) {
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void retrieveContactNumber() {
        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {

            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        Log.e("Sam", "Contact ID: " + contactID);

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID},
                null);

        // When a contact has several mobile numbers, only the first row returned is used.
        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();

        Log.e("Sam", "Contact Phone Number: " + contactNumber);
        editTextPhoneNo.setText(contactNumber);
    }

    private void retrieveContactName() {

        // This local variable hides the inherited contactName field; the field is set only when
        // Start is pressed.
        String contactName = null;

        // querying contact data store
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);

        if (cursor.moveToFirst()) {

            // DISPLAY_NAME = The display name for the contact.
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }

        cursor.close();

        Log.e("Sam", "Contact Name: " + contactName);
        editTextName.setText(contactName);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (editTextName.getText().toString().length() > 0) {
            editTextName.setError(null);
        } else if (editTextPhoneNo.getText().toString().length() > 0) {
            editTextPhoneNo.setError(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(status){
            startActivity(new Intent(this, CallList.class));
            finish();
        }
       else {
            startActivity(new Intent(this, MenuScreen.class));
            finish();
        }
    }
}
