/*
 * Lists preset callers built from two parallel string resource arrays. A tap records the index in
 * AppConstants and opens CreateFakeCall with that caller's name, number and position as extras.
 */
package com.garvilor.fakecallsms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Preset callers. A tap opens CreateFakeCall filled with the caller's name and number; the picture
 * comes from AppConstants.selectedPositionCallList.
 */
public class CallList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_list);
        final String[] names = getResources().getStringArray(R.array.call_list_names);
        final String[] numbers = getResources().getStringArray(R.array.call_list_numbers);
        // Each row joins the name and number at the same index with a newline, so every name needs
        // a number at its position. For example, names {"Ann"} and numbers {"555-0120"} give one
        // row reading "Ann" over "555-0120".
        String[] rows = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            rows[i] = names[i] + "\n" + numbers[i];
        }
        ListView listView = (ListView) findViewById(R.id.listView_callers);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppConstants.selectedPositionCallList = position;
                Intent intent = new Intent(CallList.this, CreateFakeCall.class);
                // "status" is true here and false when MenuScreen opens the form, which lets
                // CreateFakeCall tell the two ways in apart.
                intent.putExtra("status", true);
                intent.putExtra("contactName", names[position]);
                intent.putExtra("contactNumber", numbers[position]);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
}
