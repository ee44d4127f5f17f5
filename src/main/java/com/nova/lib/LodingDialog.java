package com.nova.lib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that shows its message as soon as it is made.
 */
public class LodingDialog {

    private final ProgressDialog dialog;

    public LodingDialog(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
