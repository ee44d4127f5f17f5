package com.mivora.vehicalphotoframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Network check, image files in the photo folder, sharing and the icon toast.
 */
public class Constants {

    /** The photo folder on external storage, as @string/framephotofolder names it. */
    static final String PHOTO_FOLDER = "VehiclePhotoFrame";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Writes the bitmap as JPEG under the given name in the photo folder and returns the file. */
    public File writeFile(Bitmap bitmap, String name) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + PHOTO_FOLDER, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Sends the bitmap through the share chooser, as a read-only content URI of the app's provider. */
    public void share(Activity activity, Bitmap bitmap, String subject, String text) {
        File file = writeFile(bitmap, "share.jpg");
        Uri uri = FileProvider.getUriForFile(activity, "com.mivora.vehicalphotoframe.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Sharing Options"));
    }

    /** A toast with the icon beside the text. */
    public static void ShowToast(Context context, int iconRes, String text) {
        LinearLayout layout = new LinearLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        TextView label = new TextView(context);
        label.setText(text);
        layout.addView(icon);
        layout.addView(label);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
