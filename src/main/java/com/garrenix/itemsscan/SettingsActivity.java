package com.garrenix.itemsscan;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Edits the server, database name and device id stored in the settings table.
 */
public class SettingsActivity extends AppCompatActivity {
    public static DatabaseHelper db, db1;
    Button btnsavesettings;
    EditText txtserver, txtdatabasename, txtdeviceid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        txtdatabasename = findViewById(R.id.txtDatabaseName);
        txtdeviceid = findViewById(R.id.txtDeviceId);
        txtserver = findViewById(R.id.txtServer);
        btnsavesettings = findViewById(R.id.btnSaveSettings); //get the save button settings
        db1 = new DatabaseHelper(this);
        // Prefills the fields from the settings table. With several rows, the last row's values
        // remain.
        Cursor cr = db1.getSettingData(); //get the data from settings table
        if (cr.getCount() > 0) {
            while (cr.moveToNext()) {
                txtdeviceid.setText(cr.getString(2));
                txtserver.setText(cr.getString(0));
                txtdatabasename.setText(cr.getString(1));
            }
        }
        cr.close();
        btnsavesettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only when all three fields are filled in and the device id parses
                // as an integer.
                if (!txtdatabasename.getText().toString().isEmpty() && !txtserver.getText().toString().isEmpty() && !txtdeviceid.getText().toString().isEmpty()) { //when all the textboxes are not empty
                    String serverip = txtserver.getText().toString(); //get the serverip from the textbox
                    String databasename = txtdatabasename.getText().toString(); //get the database from the textbox
                    Integer deviceid;
                    try {
                        deviceid = Integer.valueOf(txtdeviceid.getText().toString());
                    } catch (NumberFormatException e) {
                        return; //not an integer, or too large for one: nothing is saved
                    }
                    db = new DatabaseHelper(SettingsActivity.this); //get the connection into the database
                    boolean checkip = db.insertSettingData(serverip, databasename, deviceid); //insert the serverip,database name and device id to the database
                    // On a failed insert nothing happens and the screen stays open.
                    if (checkip) { //when it insert it successfully :
                        // A new MainActivity is started with the values as extras. Its onCreate
                        // reloads the settings from the database.
                        Intent myintent = new Intent(SettingsActivity.this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("serverip", serverip);
                        bundle.putString("databasename", databasename);
                        bundle.putInt("deviceid", deviceid);
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                    }
                }
            }
        });
    }
}
