package com.garrenix.itemsscan;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Quantity dialog shown while scanning. Its static views are replaced on every showDialog call.
 */
public class ShowCount {
    private MessageDialogListener mListener;
    private static Button btnok;
    public static EditText txtcount,txtbarcode; //count and barcode text
    public static DatabaseHelper db;


    // Interface for handling button actions
    public interface MessageDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }
    public static void  showDialog(Context context, DialogCallback dialogCallback) {
        // Inflate layout for the dialog
        final CustomDialog builder = new CustomDialog(context, R.style.CustomDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.itemsqty_dialog, null);
        builder.setContentView(dialogView);
        //set the controllers which are in the quantity dialog
        btnok=builder.findViewById(R.id.btnOk);
        txtcount=builder.findViewById(R.id.txtCount);
        txtbarcode=builder.findViewById(R.id.txtQty);
        db= new DatabaseHelper(context);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogCallback!=null) {
                    // The callback is called with 0 before the count is stored.
                    dialogCallback.callback(0);
                }
                // Stores the scanned barcode shown in txtbarcode, the count and the device id.
                db.insertData(txtbarcode.getText().toString(),txtcount.getText().toString(),MainActivity.did);
                builder.dismiss();
            }
        });
        builder.show();
    }
}
