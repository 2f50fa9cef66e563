/*
 * Settings screen with a persisted three-way radio choice, a caller-name field with a save button,
 * a speak switch, a banner ad and a delayed interstitial. The radio choice is saved under two keys
 * in PREFERENCES_FILE: the button id under "fontCheckedSize" and a code "2", "3" or "4" under
 * "optionValue", which the static getSharedRadioOptValue reads back. The name and the speak flag
 * go through Utils. Each onStart runs ProgressAsyn, which shows a progress dialog, waits 2 s off
 * the UI thread, then dismisses it and shows the interstitial if it has loaded. onCreate loads the
 * ad first, which it needs to do because onCreate always runs before onStart.
 */
package com.garvilor.fakecallsms;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends AppCompatActivity {

    /**
     * One file holds both radio keys; the helpers are static so they can read it without an
     * instance of this activity.
     */
    private static final String PREFERENCES_FILE = "materialsample_settings";

    AdView mAdView;
    AdRequest adRequest1;

    CardView cardViewEdit;

    RadioGroup radioGroup;

    RadioButton checkedRadioButton;

    InterstitialAd mInterstitialAd;
    AdRequest adRequest;

    EditText editTextName;
    Button SaveBtn;

    SwitchCompat switchCompat;

    IndeterminateTransparentProgressDialog indeterminateTransparentProgressDialog;

    /**
     * onStart runs on every return to the foreground, so the 2 s dialog and the interstitial
     * attempt repeat each time, not only on first open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new ProgressAsyn().execute();
    }

    String nameToSpeak = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mAdView = (AdView) findViewById(R.id.adView);
        adRequest1 = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest1);

        cardViewEdit = (CardView) findViewById(R.id.card2);
        editTextName = (EditText) findViewById(R.id.editTextName);
        SaveBtn = (Button) findViewById(R.id.SaveBtn);

        // Must follow the lookups of cardViewEdit, editTextName and SaveBtn, because a restored
        // fourth option makes them visible.
        initRadio();
        activateNormalMode();

        editTextName.setText(Utils.getNameToSpeak(getApplicationContext()));

        switchCompat = (SwitchCompat) findViewById(R.id.switch1);



        // Saves the typed text as the name to speak, then closes the screen.
        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameToSpeak = editTextName.getText().toString();
                Utils.setNameToSpeak(nameToSpeak , getApplicationContext());
                finish();
            }
        });

        // Set before the listener is attached, so restoring the state writes nothing and keeps the
        // layout's label.
        if (Utils.isSpeakEnable(getApplicationContext())) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }

        // Turning the switch off also clears the stored name.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    Utils.setSpeakEnable(true, getApplicationContext());
                    // Re-setting the state it already holds fires no second callback, because
                    // CompoundButton notifies only on a real change.
                    switchCompat.setChecked(true);
                    switchCompat.setText("Speak  incoming caller name (Activated)");

                } else {
                    Utils.setSpeakEnable(false, getApplicationContext());
                    switchCompat.setChecked(false);
                    switchCompat.setText("Speak incoming caller name (De-activated)");

                    Utils.setNameToSpeak("" , getApplicationContext());
                }

            }
        });


        // Loading starts here, about 2 s before onPostExecute tries to show the ad.
        initInterstial();


    }

    /**
     * Restores the saved button before attaching the listener, so restoring does not save again.
     * After that, each change stores both the id and its code.
     */
    public void initRadio() {

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // On first run nothing is stored, so radioButton3 is checked.
        int checkedVal = readCheckedRadioButtonId(getApplicationContext(), R.id.radioButton3);
        if (!(findViewById(checkedVal) instanceof RadioButton)) {
            // An id stored by an older build may name no radio button now; use the default.
            checkedVal = R.id.radioButton3;
        }

        checkedRadioButton = (RadioButton) findViewById(checkedVal);
        checkedRadioButton.setChecked(true);
        // The edit card and save button appear only for the fourth option; for the others they
        // keep the layout's visibility.
        if (checkedVal == R.id.radioButton4) {
            cardViewEdit.setVisibility(View.VISIBLE);
            editTextName.setText(Utils.getNameToSpeak(getApplicationContext()));
            SaveBtn.setVisibility(View.VISIBLE);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int radioid = radioGroup.getCheckedRadioButtonId();
                checkedRadioButton = (RadioButton) findViewById(radioid);

                String optTOsave = "";

                if (radioid == R.id.radioButton2){
                    optTOsave = "2";

                    activateNormalMode();
                    cardViewEdit.setVisibility(View.INVISIBLE);
                    SaveBtn.setVisibility(View.INVISIBLE);
                    // Options two and three clear the stored name, because only option four edits
                    // it.
                    Utils.setNameToSpeak("" , getApplicationContext());
                }

                else if (radioid == R.id.radioButton3){
                    activateNormalMode();
                    optTOsave = "3";

                    cardViewEdit.setVisibility(View.INVISIBLE);
                    SaveBtn.setVisibility(View.INVISIBLE);
                    Utils.setNameToSpeak("" , getApplicationContext());
                }

                else if (radioid == R.id.radioButton4){
                    activateNormalMode();
                    cardViewEdit.setVisibility(View.VISIBLE);
                    editTextName.setText(Utils.getNameToSpeak(getApplicationContext()));
                    optTOsave = "4";
                    SaveBtn.setVisibility(View.VISIBLE);
                }

                // Both keys are written on every change. The code stays empty if the id matches
                // none of the three buttons.
                saveSharedRadioOptValue(getApplicationContext() , optTOsave);
                saveCheckedRadioButtonId(getApplicationContext(), checkedRadioButton.getId());

            }
        });
    }

    public void initInterstial() {

        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing if the ad is not loaded yet; nothing tries again later.
     */
    private void showInterstitial() {

        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    public void loaderstart(){
        // The null check stops a second dialog from opening while one is showing.
        if (indeterminateTransparentProgressDialog == null){

            indeterminateTransparentProgressDialog = IndeterminateTransparentProgressDialog.show(SettingActivity.this, false, false);
        }
    }

    public void loaderfinish(){
        // The field is reset after dismissing so the next onStart opens a fresh dialog.
        if (!isFinishing() && indeterminateTransparentProgressDialog != null) {

            indeterminateTransparentProgressDialog.dismiss();
            indeterminateTransparentProgressDialog = null;
        }
    }

    /**
     * Dialog start runs on the UI thread before the wait, and dismiss plus the ad run on it after.
     */
    public class ProgressAsyn extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderstart();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Sleeps on the background thread so the UI stays responsive. An interrupt ends
                // the wait early but still leads to onPostExecute.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loaderfinish();
            showInterstitial();

        }

    }

    /**
     * Returns the stored id, or defaultValue when nothing is saved.
     */
    public static int readCheckedRadioButtonId(Context ctx, int defaultValue) {

        SharedPreferences sharedPref = ctx.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPref.getInt("fontCheckedSize", defaultValue);
    }

    public static void saveCheckedRadioButtonId(Context ctx, int settingValue) {

        SharedPreferences sharedPref = ctx.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("fontCheckedSize", settingValue);
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // read right afterwards sees it.
        editor.apply();
    }

    public static void saveSharedRadioOptValue(Context ctx, String settingValue) {

        SharedPreferences sharedPref = ctx.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("optionValue", settingValue);
        editor.apply();
    }


    public static String getSharedRadioOptValue(Context ctx) {

        SharedPreferences sharedPref = ctx.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
        // Returns "2" when no option has been saved yet.
        return sharedPref.getString("optionValue", "2");
    }


    /**
     * Same as in the call screen: a refused change is only printed and leaves the ringer mode as
     * it was.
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

}
