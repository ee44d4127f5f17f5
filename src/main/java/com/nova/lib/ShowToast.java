/*
 * Shows the given text in a plain short toast that has no icon.
 */
package com.nova.lib;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {

    public static void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
