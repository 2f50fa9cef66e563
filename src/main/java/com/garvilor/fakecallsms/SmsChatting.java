/*
 * Simulates a text-message conversation with one contact and lets the user capture and share it as
 * an image. onCreate binds six message rows and fills the contact's first row with the inherited
 * name, photo and first message. The keyboard Done action and the send button both run the same
 * branch chain: each user message fills the next even row, and after timeVar seconds the following
 * odd row shows the next scripted contact message. The screenshot button calls shareApp, which
 * crops the content view's drawing cache to a JPEG, records the file in the static picFile and
 * offers it to other apps through a FileProvider URI.
 */
package com.garvilor.fakecallsms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Relies on members inherited from MainActivity (contactName, bitmapPerson, message1 to message3,
 * timeVar, hideKeyboard, onClick), and is registered as its own click listener.
 */
public class SmsChatting extends MainActivity {
	
	/**
	 * Rows 1, 3 and 5 belong to the contact and rows 2, 4 and 6 to the user; a row's visibility is
	 * the only record of how far the conversation has advanced.
	 */
	ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6;
	TextView textView1,textView2,textView3,textView4,textView5,textView6;
	LinearLayout layout1,layout2,layout3,layout4,layout5,layout6;
	ImageView home;
	TextView textViewName;
	ImageView screenshort;
	EditText editTextWriteMessage;
	ImageView imageViewSendSms;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_chatting);
		
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);
		
		imageView1 = (ImageView) findViewById(R.id.imageView_client1);
		imageView2 = (ImageView) findViewById(R.id.imageView_client2);
		imageView3 = (ImageView) findViewById(R.id.imageView_client3);
		imageView4 = (ImageView) findViewById(R.id.imageView_client4);
		imageView5 = (ImageView) findViewById(R.id.imageView_client5);
		imageView6 = (ImageView) findViewById(R.id.imageView_client6);
		screenshort = (ImageView) findViewById(R.id.screenshort);
		
		textView1 = (TextView) findViewById(R.id.textView_client1);
		textView2 = (TextView) findViewById(R.id.textView_client2);
		textView3 = (TextView) findViewById(R.id.textView_client3);
		textView4 = (TextView) findViewById(R.id.textView_client4);
		textView5 = (TextView) findViewById(R.id.textView_client5);
		textView6 = (TextView) findViewById(R.id.textView_client6);
		
		home = (ImageView) findViewById(R.id.home);
		
		textViewName = (TextView) findViewById(R.id.textView_user_name);
		textViewName.setText(contactName);
		
		// Only the contact's rows get the photo; without one they keep whatever the layout
		// defines.
		if(bitmapPerson != null){
			imageView1.setImageBitmap(bitmapPerson);
			imageView3.setImageBitmap(bitmapPerson);
			imageView5.setImageBitmap(bitmapPerson);
		}
		
		editTextWriteMessage = (EditText) findViewById(R.id.editText_write_message);
		
		textView1.setText(message1);
		
		imageViewSendSms = (ImageView) findViewById(R.id.imageView_sms_send);
		
		imageViewSendSms.setOnClickListener(this);
		home.setOnClickListener(this);
		
		editTextWriteMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions are not handled here and fall through to return false.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					String userMessage = editTextWriteMessage.getText().toString();
					if(userMessage.equals("")){
						editTextWriteMessage.setError("Please write the message");
					}
					else{
						// Branches are tried in order, so at most one row pair advances per
						// message: a visible contact row followed by a still-invisible user row
						// marks the next free slot. A message sent while a contact reply is still
						// pending matches no branch and is cleared without appearing; after row 6
						// is filled, every further message is also cleared this way.
						if(layout1.getVisibility()==LinearLayout.VISIBLE && layout2.getVisibility()==LinearLayout.INVISIBLE){
							layout2.setVisibility(LinearLayout.VISIBLE);
							textView2.setText(userMessage);
							// The delay is timeVar seconds converted to milliseconds, e.g. timeVar
							// 3 posts the reply after 3000 ms on the looper of the thread handling
							// the editor action.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									layout3.setVisibility(LinearLayout.VISIBLE);
									textView3.setText(message2);
									
								}
							},timeVar * 1000);
						}
						else if(layout3.getVisibility()==LinearLayout.VISIBLE && layout4.getVisibility()==LinearLayout.INVISIBLE){
							layout4.setVisibility(LinearLayout.VISIBLE);
							textView4.setText(userMessage);
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									layout5.setVisibility(LinearLayout.VISIBLE);
									textView5.setText(message3);
									
								}
							},timeVar * 1000);
						}
						else if(layout5.getVisibility()==LinearLayout.VISIBLE && layout6.getVisibility()==LinearLayout.INVISIBLE){
							layout6.setVisibility(LinearLayout.VISIBLE);
							textView6.setText(userMessage);
						}
						// Clearing happens for every non-empty message, including when no row was
						// free.
						editTextWriteMessage.setText("");
						hideKeyboard();
					}
				}
				return false;
			}
		});
		screenshort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareApp();
			}
		});
	}
	/**
	 * Enables the root view's drawing cache and returns that cached bitmap, which stays tied to
	 * the view's cache rather than being an independent copy.
	 */
	public Bitmap takeScreenshot() {
	    View rootView = findViewById(android.R.id.content).getRootView();
	    rootView.setDrawingCacheEnabled(true);
	    return rootView.getDrawingCache();
	}
	/**
	 * Writes the bitmap as PNG to a fixed name at the root of external storage, overwriting any
	 * earlier file; a failure is only logged.
	 */
	public void saveBitmap(Bitmap bitmap) {
	    File imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
	    FileOutputStream fos;
	    try {
	        fos = new FileOutputStream(imagePath);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        fos.flush();
	        fos.close();
	    } catch (FileNotFoundException e) {
	        Log.e("GREC", e.getMessage(), e);
	    } catch (IOException e) {
	        Log.e("GREC", e.getMessage(), e);
	    }
	}
	@Override
	public void onClick(View v) {
		// The parent's click handling runs first for every click, then the ids this screen owns.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home:
			// finish removes this screen, so Back from the menu does not return to the chat.
			startActivity(new Intent(this,MenuScreen.class));
			finish();
			break;
		case R.id.imageView_sms_send:
			String userMessage = editTextWriteMessage.getText().toString();
			if(userMessage.equals("")){
				editTextWriteMessage.setError("Please write the message");
				break;
			}
			// Same slot-advancing chain as the editor's Done handler; a change to one must be
			// mirrored in the other to keep both send paths consistent.
			if(layout1.getVisibility()==LinearLayout.VISIBLE && layout2.getVisibility()==LinearLayout.INVISIBLE){
				layout2.setVisibility(LinearLayout.VISIBLE);
				textView2.setText(userMessage);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						layout3.setVisibility(LinearLayout.VISIBLE);
						textView3.setText(message2);
						
					}
				},timeVar * 1000);
			}
			else if(layout3.getVisibility()==LinearLayout.VISIBLE && layout4.getVisibility()==LinearLayout.INVISIBLE){
				layout4.setVisibility(LinearLayout.VISIBLE);
				textView4.setText(userMessage);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						layout5.setVisibility(LinearLayout.VISIBLE);
						textView5.setText(message3);
						
					}
				},timeVar * 1000);
			}
			else if(layout5.getVisibility()==LinearLayout.VISIBLE && layout6.getVisibility()==LinearLayout.INVISIBLE){
				layout6.setVisibility(LinearLayout.VISIBLE);
				textView6.setText(userMessage);
			}
			editTextWriteMessage.setText("");
			hideKeyboard();
			break;
		default:
			break;
		}
	}
	 /**
	  * Static, so it outlives this activity and is shared by all instances; shareApp sets it to
	  * the new file, or to null on failure, and reads it back before sharing.
	  */
	 static File picFile;
	    public void shareApp()
	    {
	        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	        Bitmap bitmap = null;
	        View v = findViewById(android.R.id.content);
	        // Without mounted external storage the image goes under the app's files directory,
	        // named with the current time so each capture is a new file. The external branch reuses
	        // one name and overwrites.
	        if (!isSDPresent)
	        {
	            File picDir = new File(getFilesDir() + "/myPic");
	            if (!picDir.exists()) {
	                picDir.mkdir();
	            }
	            // Capturing android.R.id.content takes only the activity's content area, not the
	            // window decor that the root view in takeScreenshot includes.
	            v.setDrawingCacheEnabled(true);
	            v.buildDrawingCache(true);
	            bitmap = v.getDrawingCache();
	            java.util.Date date = new java.util.Date();
	            String fileName = "mylove"+date.getTime()+".jpg";

	            picFile = new File(picDir + "/" + fileName);
	            try
	            {
	                picFile.createNewFile();
	                // The crop below keeps the full width and the top height/1.2 rows, so a
	                // 1920-pixel capture keeps its top 1600 rows and drops the bottom 320, one
	                // sixth.
	                FileOutputStream picOut = new FileOutputStream(picFile);
	                //Cropping from original captured image to show only our desired area
	                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),(int)(bitmap.getHeight()/1.2));
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, picOut);
	                picOut.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	                // Null tells the check after both branches that nothing was saved.
	                picFile = null;
	            }
	            // Releases the cached capture once the cropped JPEG has been written.
	            v.destroyDrawingCache();
	        }
	        else
	        {
	            // mkdir creates only this last directory level and its result is not checked; a
	            // failed creation surfaces as an exception when the file is created.
	            File picDir = new File(Environment.getExternalStorageDirectory() + "/myPic");
	            if (!picDir.exists()) {
	                picDir.mkdir();
	            }
	            v.setDrawingCacheEnabled(true);
	            v.buildDrawingCache(true);
	            bitmap = v.getDrawingCache();
	            String fileName = "mylove.jpg";

	            picFile = new File(picDir + "/" + fileName);
	            try
	            {
	                picFile.createNewFile();
	                FileOutputStream picOut = new FileOutputStream(picFile);
	                //Cropping from original captured image to show only our desired area
	                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),(int)(bitmap.getHeight()/1.2));
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, picOut);
	                picOut.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	                picFile = null;
	            }
	            v.destroyDrawingCache();
	        }
	        // A failed capture is neither announced as saved nor shared.
	        if (picFile == null) return;
	        // The toast appears after a successful write even if sharing then fails.
	        Toast.makeText(this,"your Screen Shot Saved at File Manager/" +
	                "mypic",Toast.LENGTH_LONG).show();
	        try {
	            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	            // Lets the receiving app read the content URI without holding storage permission.
	            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            sharingIntent.setType("image/*");
	            sharingIntent.putExtra(Intent.EXTRA_TITLE, "View Chat Snap");
	            // The authority must match a FileProvider declared for this package, and picFile
	            // must lie under its configured paths; otherwise getUriForFile throws and the
	            // empty catch drops the share with no message.
	            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picFile));
	            startActivity(Intent.createChooser(sharingIntent, "Share via"));
	        }catch(Exception e){
	        }
	    }
}
