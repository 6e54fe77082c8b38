/*
 * Robolectric tests that drive MainActivity and the screens it opens without any server: each test
 * starts the app through AppStart.launch, clicks its buttons and checks what follows. Dialogs are
 * read back through ShadowDialog.getLatestDialog and started screens through the activity's
 * shadow. Stored rows are read through a DatabaseHelper on the same application context, so rows a
 * test inserts are the ones the app reads.
 */
package com.garrenix.itemsscan;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenix.itemsscan.stubs.AppStart;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that need no server, each from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {
    /**
     * Shares the application context with the activities under test, so it opens the same database
     * file.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Builds a fresh MainActivity on each call, which loads the saved settings again during its
     * setup.
     */
    private static MainActivity start() throws Exception {
        return AppStart.launch().get();
    }

    private static void setText(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The class of the next activity started, or null where none or only the permission request was. */
    private static String startedClass(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call sees only starts
        // made since the last one; the permission request's intent has no component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startLoadsTheDefaultsThenTheLastSavedSettings() throws Exception {
        MainActivity main = start();
        // With no saved settings the app falls back to an empty server, an empty database name and
        // device 1.
        assertEquals("", main.ip);
        assertEquals("", main.dbsql);
        assertEquals(1, (int) MainActivity.did);
        db.insertSettingData("old-server", "olddb", 5);
        // With two saved rows, the new MainActivity takes the last one added, not the first.
        db.insertSettingData("erp-server", "stock", 7);
        main = start();
        assertEquals("erp-server", main.ip);
        assertEquals("stock", main.dbsql);
        assertEquals(7, (int) MainActivity.did);
    }

    @Test
    public void scanAsksForTheCameraThenStoresEachDecodedBarcode() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btnScan).performClick();
        // Without the camera permission, the first click only requests it and starts nothing.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(startedClass(main));
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        // Delivers request code 1 as granted, and MainActivity answers by starting the scanner.
        main.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertEquals(FullScannerActivity.class.getName(), startedClass(main));
        // Once the permission is granted, a click starts the scanner directly.
        main.findViewById(R.id.btnScan).performClick();
        assertEquals(FullScannerActivity.class.getName(), startedClass(main));

        // Robolectric does not run the started intent, so the scanner is built here.
        FullScannerActivity scanner = Robolectric.setupActivity(FullScannerActivity.class);
        scanner.barcodeResult(new BarcodeResult(new Result("6281000000011", null, null, BarcodeFormat.EAN_13), null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The decoded text lands in the dialog's view with id txtQty.
        assertEquals("6281000000011", ((TextView) dialog.findViewById(R.id.txtQty)).getText().toString());
        setText(dialog, R.id.txtCount, "3");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        Cursor rows = db.getAllData();
        assertEquals(1, rows.getCount());
        rows.moveToNext();
        assertEquals("6281000000011", rows.getString(1));
        // The typed "3" is stored as the number 3.0, and the row carries the default device id 1.
        assertEquals(3, rows.getDouble(2), 0);
        assertEquals(1, rows.getInt(3));
    }

    @Test
    public void clearDeletesTheScannedRowsOnlyOnOk() throws Exception {
        MainActivity main = start();
        db.insertData("111", "2", 1);
        main.findViewById(R.id.btnClearData).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // No closes the warning and keeps the row.
        warning.findViewById(R.id.btnWarningNo).performClick();
        assertFalse(warning.isShowing());
        assertEquals(1, db.getAllData().getCount());

        main.findViewById(R.id.btnClearData).performClick();
        // Ok deletes every scanned row and shows the confirmation toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWarningok).performClick();
        assertEquals(0, db.getAllData().getCount());
        assertEquals("تم حذف الجرد الحالي بالكامل بنجاح", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenOnlyForTheRightAnswer() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btnSetting).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        // An empty answer just closes the dialog.
        empty.findViewById(R.id.btnActive).performClick();
        assertFalse(empty.isShowing());
        assertNull(startedClass(main));
        // Off by one first, then exact: for a shown 123456 the answer is 123456 * 77 - 423 =
        // 9505689, and only that opens the settings screen.
        for (int wrongBy : new int[]{1, 0}) {
            main.findViewById(R.id.btnSetting).performClick();
            Dialog gate = ShadowDialog.getLatestDialog();
            int shown = Integer.parseInt(((TextView) gate.findViewById(R.id.txtRandom)).getText().toString());
            // Bounds of 100000 to 1000000 keep shown * 77 well inside int range.
            assertTrue(shown >= 100000 && shown <= 1000000);
            setText(gate, R.id.etxtActivate, String.valueOf(shown * 77 - 423 + wrongBy));
            gate.findViewById(R.id.btnActive).performClick();
            assertFalse(gate.isShowing());
            assertEquals(wrongBy == 0 ? SettingsActivity.class.getName() : null, startedClass(main));
        }
    }

    @Test
    public void settingsSaveOnlyWithAllFieldsAndRestartMain() throws Exception {
        db.insertSettingData("erp-server", "stock", 7);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The settings screen starts filled from the saved row, with the device id as text.
        assertEquals("erp-server", settings.txtserver.getText().toString());
        assertEquals("stock", settings.txtdatabasename.getText().toString());
        assertEquals("7", settings.txtdeviceid.getText().toString());
        settings.txtserver.setText("");
        // An empty server blocks saving: there is no restart and still one row.
        settings.btnsavesettings.performClick();
        assertNull(startedClass(settings));
        assertEquals(1, db.getSettingData().getCount());

        settings.txtserver.setText("shop-server");
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), and this save is refused too.
        settings.txtdeviceid.setText("99999999999");
        settings.btnsavesettings.performClick();
        assertNull(startedClass(settings));
        assertEquals(1, db.getSettingData().getCount());

        settings.txtdeviceid.setText("9");
        settings.btnsavesettings.performClick();
        // A valid save restarts MainActivity, whose next start shows the new server and device id.
        assertEquals(MainActivity.class.getName(), startedClass(settings));
        MainActivity main = start();
        assertEquals("shop-server", main.ip);
        assertEquals(9, (int) MainActivity.did);
    }

    /** The text of the second view in a layout shown in root. */
    private static CharSequence secondText(View root) {
        // The first child of android.R.id.content is the inflated layout, and its second child
        // holds the text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(1)).getText();
    }

    @Test
    public void supportShowsItsDialogAndScreen() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btnSupport).performClick();
        Dialog support = ShadowDialog.getLatestDialog();
        assertTrue(support.isShowing());
        String text = main.getString(R.string.support_text);
        // The support dialog and SupportActivity show the same support_text.
        assertEquals(text, secondText(support.getWindow().getDecorView()));
        assertEquals(text, secondText(Robolectric.setupActivity(SupportActivity.class).getWindow().getDecorView()));
    }

    @Test
    public void deleteWarningScreenShowsItsLayout() {
        Activity warning = Robolectric.setupActivity(deletewarning.class);
        // Both warning buttons exist in the deletewarning screen's layout.
        assertNotNull(warning.findViewById(R.id.btnWarningok));
        assertNotNull(warning.findViewById(R.id.btnWarningNo));
    }
}
