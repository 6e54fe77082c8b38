/*
 * Keeps the app's three SQLite tables and the reads and writes on them. Settings rows give the
 * server, database name and device id. scanned_data collects a barcode, a count and a device id
 * for each scan, and items_names holds barcode and name pairs. Every insert reports success as a
 * boolean, and each read hands back a raw cursor whose column order is fixed by its select. The
 * two clear methods each empty a whole table.
 */
package com.garrenix.itemsscan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite database: the connection settings, the scanned rows and the imported item names.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ItemsScan.db";
    public static final String TABLE_SETTINGS = "settings";
    public static final String TABLE_DATA = "scanned_data";
    public static final String TABLE_ITEMS_NAMES = "items_names";

    public DatabaseHelper(Context context) {
        // Schema version 1: onCreate runs only when the database file does not exist yet.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key, so each insertSettingData adds a row rather than replacing one, and readers get
        // every row.
        db.execSQL("create table " + TABLE_SETTINGS + " (ServerIp TEXT, DatabaseName TEXT, DeviceId INTEGER)");
        // Columns 1 to 3 are sent, in this order, as Stc_MobileStocktaking's three columns.
        db.execSQL("create table " + TABLE_DATA + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, BarCode TEXT, Qty REAL, DeviceId INTEGER)");
        db.execSQL("create table " + TABLE_ITEMS_NAMES + " (BarCode TEXT, ItemName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Columns 0 server, 1 database name and 2 device id, one row for each saved setting. */
    public Cursor getSettingData() {
        return getReadableDatabase().rawQuery("select ServerIp, DatabaseName, DeviceId from " + TABLE_SETTINGS, null);
    }

    public boolean insertSettingData(String serverIp, String databaseName, Integer deviceId) {
        ContentValues values = new ContentValues();
        values.put("ServerIp", serverIp);
        values.put("DatabaseName", databaseName);
        values.put("DeviceId", deviceId);
        // insert returns -1 on failure, so false means no row was added.
        return getWritableDatabase().insert(TABLE_SETTINGS, null, values) != -1;
    }

    public boolean insertData(String barcode, String qty, Integer deviceId) {
        ContentValues values = new ContentValues();
        values.put("BarCode", barcode);
        // The count goes in as text; SQLite's REAL affinity stores numeric text such as "5.5" as
        // the number 5.5.
        values.put("Qty", qty);
        values.put("DeviceId", deviceId);
        return getWritableDatabase().insert(TABLE_DATA, null, values) != -1;
    }

    /** Columns 0 id, 1 barcode, 2 count and 3 device id. */
    public Cursor getAllData() {
        return getReadableDatabase().rawQuery("select ID, BarCode, Qty, DeviceId from " + TABLE_DATA, null);
    }

    public void ClearData() {
        // A null where clause removes every row; AUTOINCREMENT keeps later IDs from reusing the
        // cleared ones.
        getWritableDatabase().delete(TABLE_DATA, null, null);
    }

    public boolean insertItemsNames(String barcode, String itemName) {
        ContentValues values = new ContentValues();
        values.put("BarCode", barcode);
        values.put("ItemName", itemName);
        return getWritableDatabase().insert(TABLE_ITEMS_NAMES, null, values) != -1;
    }

    public void ClearItemsNames() {
        getWritableDatabase().delete(TABLE_ITEMS_NAMES, null, null);
    }
}
