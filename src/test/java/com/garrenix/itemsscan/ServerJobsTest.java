package com.garrenix.itemsscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.garrenix.itemsscan.stubs.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** Transfer and Get items against the SQL Server stand-in, from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /** Saves server and database as device 1's settings and starts the app. */
    private MainActivity start(String server, String database) throws Exception {
        db.insertSettingData(server, database, 1);
        return AppStart.launch().get();
    }

    /** A connection to the stand-in's database, as the shop's other programs would open it. */
    private static Connection erp(String database) throws Exception {
        return DriverManager.getConnection("jdbc:jtds:sqlserver://" + AppStart.SERVER + "/" + database
                + ";user=YOUR_DB_USER;password=YOUR_DB_PASSWORD;");
    }

    /** Waits for the task that a button started on a background thread, running its end on the main looper. */
    private static void waitForToasts(int toasts) throws InterruptedException {
        for (int i = 0; i < 600 && ShadowToast.shownToastCount() < toasts; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        return rows;
    }

    @Test
    public void transferReplacesThisDevicesRowsOnTheServer() throws Exception {
        MainActivity main = start(AppStart.SERVER, "transfer");
        db.insertData("111", "2", 1);
        db.insertData("222", "5.5", 1);
        try (Connection erp = erp("transfer"); Statement sql = erp.createStatement()) {
            sql.execute("insert into Stc_MobileStocktaking values ('old', 9, 1), ('other', 4, 2)");
            main.findViewById(R.id.btnTransfer).performClick();
            waitForToasts(2);
            assertEquals("تم ترحيل الجرد بنجاح", ShadowToast.getTextOfLatestToast());
            List<String> server = new ArrayList<>();
            ResultSet rs = sql.executeQuery("select BarCode, Qty, DeviceId from Stc_MobileStocktaking order by BarCode");
            while (rs.next()) {
                server.add(rs.getString(1) + " " + rs.getDouble(2) + " " + rs.getInt(3));
            }
            assertEquals(List.of("111 2.0 1", "222 5.5 1", "other 4.0 2"), server);
        }
    }

    @Test
    public void getItemsReplacesTheLocalNamesWithTheInvoicedItems() throws Exception {
        MainActivity main = start(AppStart.SERVER, "items");
        db.insertItemsNames("999", "old");
        try (Connection erp = erp("items"); Statement sql = erp.createStatement()) {
            sql.execute("insert into dbo.Stc_Items values (1, 'حليب'), (2, 'خبز')");
            // an expiry date, no expiry date, and no expiry date on invoice -1
            sql.execute("insert into dbo.Sales_PurchaseInvoiceDetails values (10, 1, '111', 20271231), (11, 2, '222', 0), (-1, 2, '333', 0)");
        }
        main.findViewById(R.id.btnGetItems).performClick();
        assertEquals("تم حذف بيانات الاصناف بالكامل بنجاح", ShadowToast.getTextOfLatestToast());
        waitForToasts(3);
        assertEquals("تم استيراد بيانات الاصناف بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("111 حليب", "333 خبز"), rows(db.getReadableDatabase().rawQuery(
                "select BarCode, ItemName from " + DatabaseHelper.TABLE_ITEMS_NAMES + " order by BarCode", null)));
    }

    @Test
    public void aServerThatCannotBeReachedAsksToCheckTheInternet() throws Exception {
        // the stand-in answers only for AppStart.SERVER itself: nothing listens on its port 1
        MainActivity main = start(AppStart.SERVER + ":1", "stock");
        main.findViewById(R.id.btnTransfer).performClick();
        waitForToasts(1);
        assertEquals("Check Your Internet Access!", ShadowToast.getTextOfLatestToast());
    }
}
