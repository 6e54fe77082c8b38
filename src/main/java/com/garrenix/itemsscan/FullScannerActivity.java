package com.garrenix.itemsscan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Full screen barcode reader: each decoded barcode opens the quantity dialog, and decoding goes on
 * once the dialog's OK button is pressed.
 */
public class FullScannerActivity extends AppCompatActivity implements BarcodeCallback {
    private DecoratedBarcodeView barcodeView; //the camera preview which decodes the barcodes

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        ShowCount.showDialog(this, new DialogCallback() {
            @Override
            public void callback(int ratio) {
                barcodeView.decodeSingle(FullScannerActivity.this); //scan the next barcode
            }
        });
        ShowCount.txtbarcode.setText(result.getText()); //show the barcode in the quantity dialog
    }
}
