/*
 * Shows the activity_deletewarning layout as its own screen; MainActivity inflates that layout
 * into a dialog and handles its buttons.
 */
package com.garrenix.itemsscan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class deletewarning extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deletewarning);
    }
}
