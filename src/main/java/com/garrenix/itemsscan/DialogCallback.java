package com.garrenix.itemsscan;

/**
 * Called by the quantity dialog (ShowCount) when its OK button is pressed.
 */
public interface DialogCallback {
    void callback(int ratio);
}
