package com.garrenix.itemsscan;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;

/**
 * Main screen: scans barcodes, clears the local inventory and exchanges data with SQL Server
 * through jTDS. The static db and did fields are reassigned by this activity and its tasks.
 */
public class MainActivity extends AppCompatActivity {
    public static DatabaseHelper db; //database class
    Button btnScan; //scan barcode button
    Button btnclear; //clear all data from database
    Button btnTransfer; //send data to sql database button
    Button btnsetting; //activate the settings activity after making  you answer the equation correctly
    Button btnsupport; //get the support activity
    Button btngetitemsnames; //get all items names from sql server
    public static Integer did; //the device id that we want to make inventory for
    private static final int ZXING_CAMERA_PERMISSION = 1; //the request permission to allow the app to use the device  camera
    private Class<?> mClss; //a pointer to the class in the camera request permission function
    public static TextView txtResult; //holds the text value which we have read by barcode scanner
    Connection con; //the connection to sql server
    String userName, passWord, dbsql, ip; //the authentication details to get into sql server
    private static TextView txtrandom; //shows the random number the activation equation is based on
    private static EditText etxtactivate; //to get the answer of the equation
    Integer random; //the random number shown in txtrandom
    private static Button btnactive; //checks the answer and opens the settings activity
    private static Button btnWarningOK, btnWarningNo; //delete warning

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnScan = findViewById(R.id.btnScan); //scan barcode
        btnclear = findViewById(R.id.btnClearData); //clear data
        btnTransfer = findViewById(R.id.btnTransfer); //transfer data
        btnsetting = findViewById(R.id.btnSetting); //settings activity
        btnsupport = findViewById(R.id.btnSupport); //support activity
        btngetitemsnames = findViewById(R.id.btnGetItems); //get items names activity
        db = new DatabaseHelper(this); //database class

        //to get the settings from the database
        // Loads the connection settings. Columns are 0 server, 1 database name and 2 device id.
        // With several rows the loop keeps the last one.
        Cursor cr = db.getSettingData();
        if (cr.getCount() > 0) {
            while (cr.moveToNext()) {
                ip = cr.getString(0); //serverip
                dbsql = cr.getString(1); //databasename
                // The user name and password are not read from the settings table. Both branches
                // assign the same values.
                userName = "YOUR_DB_USER"; //username
                passWord = "YOUR_DB_PASSWORD"; //password
                did = cr.getInt(2); //deviceid
            }
        } else {
            // With no saved settings, the server and database name are empty and the device id
            // defaults to 1.
            ip = ""; //serverip
            dbsql = ""; //databasename
            userName = "YOUR_DB_USER"; //username
            passWord = "YOUR_DB_PASSWORD"; //password
            did = 1;
        }
        cr.close();

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFullActivity(v);
            }
        });

        btnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog. The local data is cleared only when its OK button is
                // pressed.
                final CustomDialog builder = new CustomDialog(MainActivity.this, R.style.CustomDialogTheme);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.activity_deletewarning, null);
                builder.setContentView(dialogView);
                //set the controllers which are in the delete warning dialog
                btnWarningNo = builder.findViewById(R.id.btnWarningNo);
                btnWarningOK = builder.findViewById(R.id.btnWarningok);
                btnWarningOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        db = new DatabaseHelper(MainActivity.this); //database class
                        db.ClearData();
                        Toast.makeText(MainActivity.this, "تم حذف الجرد الحالي بالكامل بنجاح", Toast.LENGTH_LONG).show();
                        builder.dismiss();
                    }
                }); //no
                btnWarningNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();//show the dialog
            }
        });

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on every click because an AsyncTask instance can be executed
                // only once.
                TransferdataToSQL sql = new TransferdataToSQL();
                sql.execute("");
            }
        });

        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog builder = new CustomDialog(MainActivity.this, R.style.CustomDialogTheme);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.activity_activate, null);
                builder.setContentView(dialogView);
                //set the controllers which are in the custom layout
                txtrandom = builder.findViewById(R.id.txtRandom);
                etxtactivate = builder.findViewById(R.id.etxtActivate);
                btnactive = builder.findViewById(R.id.btnActive);
                // A new number is drawn each time the dialog opens, so an earlier answer does not
                // work again.
                Random r = new Random();
                // nextInt(900001) gives 0 to 900000, so random runs from 100000 to 1000000
                // inclusive. For 100000 the expected answer is 7700000 - 423 = 7699577.
                random = r.nextInt(900001) + 100000; //get a number from 100000 to 1000000
                txtrandom.setText("" + random);
                btnactive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    /*
                     * the settings activity opens only when the user enters ((a * 77) - 423),
                     * where a is the random number shown in txtrandom
                     * */
                        int r = Integer.valueOf(txtrandom.getText().toString()).intValue();//get the random and convert it into number from number as text
                        // The largest shown number, 1000000, gives 76999577, which still fits in
                        // an int.
                        r = 77 * r; //multiply by 77
                        r = r - 423; //subtract 423
                        try {
                            int y = Integer.valueOf(etxtactivate.getText().toString()).intValue(); //get the value entered by the user to the textbox
                            if (y == r) { //allow the user to go to the settings activity    when : the r equals y that the user has entered into the textbox
                                Intent myintent = new Intent(MainActivity.this, SettingsActivity.class);
                                startActivity(myintent);
                            }
                        } catch (NumberFormatException e) {
                            // An empty or non-numeric answer is a wrong answer.
                        }
                        // The dialog closes whether or not the answer matched. A wrong answer
                        // gives no message.
                        builder.dismiss();
                    }
                });
                builder.show();//show the dialog
            }
        });
        btnsupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog builder = new CustomDialog(MainActivity.this, R.style.CustomDialogTheme);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); //dialog inflater
                View dialogView = inflater.inflate(R.layout.activity_support, null);
                builder.setContentView(dialogView);
                builder.show();
            }
        });

        btngetitemsnames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db = new DatabaseHelper(MainActivity.this); //database class
                // The items names are cleared on the main thread before the import starts, so they
                // stay empty if the import fails.
                db.ClearItemsNames();
                Toast.makeText(MainActivity.this, "تم حذف بيانات الاصناف بالكامل بنجاح", Toast.LENGTH_LONG).show();
                GetItemsNames gin = new GetItemsNames();
                gin.execute("");
            }
        });
    }

    /**
     * Imports item names with their barcodes from SQL Server into the local database. message stays
     * empty on success and holds the error text otherwise.
     */
    public class GetItemsNames extends AsyncTask<String, String, String> {
        String message = "";
        Boolean isSuccess = false;

        @Override
        protected void onPostExecute(String s) {
            // s is the empty string on success, and the connection or exception message otherwise.
            Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                Toast.makeText(MainActivity.this, "تم استيراد بيانات الاصناف بنجاح", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Joins items to invoice details, so an item appears once for each matching invoice
            // row.
            String itemsNamesQuery = "SELECT dbo.Stc_Items.ArbName, dbo.Sales_PurchaseInvoiceDetails.BarCode FROM  dbo.Stc_Items INNER JOIN dbo.Sales_PurchaseInvoiceDetails ON dbo.Stc_Items.ItemID = dbo.Sales_PurchaseInvoiceDetails.ItemID where dbo.Sales_PurchaseInvoiceDetails.ExpiryDate <> 0 or dbo.Sales_PurchaseInvoiceDetails.InvoiceID = -1";
            try {
                con = openConnection(userName, passWord, dbsql, ip); // Connection Object
                if (con == null) {
                    message = "Check Your Internet Access!";
                } else {
                    Statement stmt = con.createStatement();
                    Log.w("Connection", "open");
                    ResultSet rs1 = stmt.executeQuery(itemsNamesQuery);
                    while (rs1.next()) {
                        // Barcode (column 2) is passed first and the name (column 1) second, the
                        // reverse of the SELECT order.
                        db.insertItemsNames(rs1.getString(2), rs1.getString(1));
                    }
                    isSuccess = true;
                }
            } catch (Exception ex) {
                isSuccess = false;
                message = ex.getMessage();
            } finally {
                closeConnection(); //also closes its statement and result set
            }
            return message;
        }
    }

    /**
     * Replaces this device's stocktaking rows on SQL Server with the local scanned data.
     */
    public class TransferdataToSQL extends AsyncTask<String, String, String> {
        String message = "";
        Boolean isSuccess = false;

        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                Toast.makeText(MainActivity.this, "تم ترحيل الجرد بنجاح", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            //clear all the previous data on sql server for this device id, then transfer the new one
            String deleteQuery = "Delete From Stc_MobileStocktaking where DeviceId = " + did;
            Cursor cr = null;
            try {
                con = openConnection(userName, passWord, dbsql, ip); // Connection Object
                if (con == null) {
                    message = "Check Your Internet Access!";
                } else {
                    con.setAutoCommit(false); //the delete and the inserts are kept only together
                    Statement stmt = con.createStatement();
                    Log.w("Connection", "open");
                    // The delete runs before any insert, so the server keeps only this run's rows
                    // for the device.
                    stmt.execute(deleteQuery);
                    MainActivity.db = new DatabaseHelper(MainActivity.this); //database class
                    cr = db.getAllData();
                    // An empty local table still ends with isSuccess true, after the server rows
                    // were deleted.
                    if (cr.getCount() > 0) {
                        while (cr.moveToNext()) {
                            // Local column 0 is not sent. Columns 1 to 3 fill the table's three
                            // columns in their declared order, because no column list is given.
                            PreparedStatement stm = con.prepareStatement("insert into Stc_MobileStocktaking Values(?,?,?)");
                            stm.setString(1, cr.getString(1));
                            stm.setDouble(2, cr.getDouble(2));
                            stm.setDouble(3, cr.getDouble(3));
                            Log.w("Connection", "open");
                            stm.execute();
                            stm.close();
                        }
                    }
                    con.commit();
                    isSuccess = true;
                }
            } catch (Exception ex) {
                isSuccess = false;
                message = ex.getMessage();
                try {
                    if (con != null) con.rollback(); //the server keeps its earlier rows
                } catch (SQLException ignored) {
                }
            } finally {
                if (cr != null) cr.close();
                closeConnection(); //also closes its statement
            }
            return message;
        }
    }

    /**
     * this function is used to go to the full mode barcode reader as long as we you click on the scan barcode button
     */
    public void launchFullActivity(View view) {
        launchActivity(FullScannerActivity.class);
    }

    /**
     * to launch the camera activity class when we click a button
     *
     * @param clss the activity to start once the camera permission is granted
     */
    public void launchActivity(Class<?> clss) {
        // Without camera permission, clss is stored in mClss and only the permission request is
        // made here.
        if (ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mClss = clss;
            ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA}, ZXING_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(this, clss);
            startActivity(intent);
        }
    }

    /**
     * Opens the class kept in mClss once the camera permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ZXING_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, mClss));
        }
    }

    /**
     * Closes con, if it was opened. A failure to close leaves nothing to do.
     */
    private void closeConnection() {
        try {
            if (con != null) con.close();
        } catch (SQLException ignored) {
        }
    }

    /**
     * Opens a jTDS connection to SQL Server. Returns null on any failure after logging it, and
     * callers check for that null.
     */
    public Connection openConnection(String user, String password, String database, String server) {
        // permitAll lets network calls run on the calling thread without StrictMode rejecting
        // them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        String connectionUrl = null;
        try {
            // Loading the driver class registers it with DriverManager before the connection is
            // made.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connectionUrl = "jdbc:jtds:sqlserver://" + server + "/" + database + ";user=" + user + ";password=" + password + ";";
            connection = DriverManager.getConnection(connectionUrl);
        } catch (SQLException se) {
            Log.e("error here 1 : ", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("error here 2 : ", e.getMessage());
        } catch (Exception e) {
            Log.e("error here 3 : ", e.getMessage());
        }
        return connection;
    }
}
