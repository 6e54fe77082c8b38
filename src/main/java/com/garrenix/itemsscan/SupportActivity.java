/*
 * Shows the activity_support layout as a whole screen; MainActivity also shows that same layout
 * inside a dialog.
 */
package com.garrenix.itemsscan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

    }
}
