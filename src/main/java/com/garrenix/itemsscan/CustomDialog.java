package com.garrenix.itemsscan;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog styled by the given theme (R.style.CustomDialogTheme), whose content is set by its callers.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
