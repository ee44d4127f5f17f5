package com.mivora.vehicalphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * The launcher: readies the frame names, the image options and the folders that the editor uses,
 * then opens the editor with the first frame.
 */
public class Select_Frames_Act extends Activity {

    /** Frame names, name.jpg, as the frames host serves them. */
    public static String[] PhotoList;
    /** Options for the frame itself; ARGB keeps its transparent centre. */
    public static DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoList = getResources().getStringArray(R.array.frames);
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        // The editor caches frames in the hidden folder and writes photos into the photo folder.
        new File(Environment.getExternalStorageDirectory(), getString(R.string.framehiddenfolder)).mkdirs();
        new File(Environment.getExternalStorageDirectory(), getString(R.string.framephotofolder)).mkdirs();
        ((Global) getApplicationContext()).setSelected_path(PhotoList[0].replace(".jpg", ".png"));
        startActivity(new Intent(this, Frames_Editor.class));
        finish();
    }
}
