/*
 * Composes a picture from a frame image, user photos and text images, with touch dragging, pinch
 * scaling and rotation, optional GPU filters, and saving or sharing of the result. The frame named
 * by Global's selected path is read from a cached file in a hidden external folder, or downloaded
 * when online and then written to that file. Gallery and camera photos return through
 * onActivityResult, are shrunk and wrapped in Photograph views on the photo layer `parent`, while
 * bitmaps returned by TextEditor_Activity go on the text layer `parent2`. onClick sets TextMODE
 * and chooses which of grandParent and grandParent2 receives touches, and onTouch routes events to
 * the plain or "2" down, move and up handlers, which share ptrMap, selectedPic and counting. The
 * quick action captures the drawing cache of mainframe into `bitmap` before saving or sharing it,
 * so that field must be refreshed before either step.
 */
package com.mivora.vehicalphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivora.picbuilderstd.util.Photograph;
import com.mivora.picbuilderstd.util.Photograph2;
import com.mivora.picbuilderstd.util.Slate;
import com.mivora.picbuilderstd.util.TouchPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nova.lib.ActionItem;
import com.nova.lib.LodingDialog;
import com.nova.lib.QuickAction;
import com.nova.lib.ShowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class Frames_Editor extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Request code passed with the storage write permission request in Request_WE.
     */
    private static final int REQUEST = 112;
    /**
     * Resolved file path of the last gallery pick, set in onActivityResult.
     */
    public static String filePath = "";
    /**
     * Action ids of the two quick action items; the quick action listener compares actionId with
     * them.
     */
    private static final int SAVE = 1;
    private static final int SHARE = 2;
    static int height1;
    static int height2;
    static int width1;
    static int width2;
    /**
     * Request code for TextEditor_Activity, whose result carries an encoded image as a byte array
     * under the "image" extra.
     */
    private static final int TEXT_REQUEST = 2200;
    /**
     * Width of the last bitmap handed to either add method.
     */
    static int bmpwdth;
    /**
     * Bounds of a rectangle tested in both move handlers: a pointer strictly inside all four sets
     * trash_open, and a pointer on or outside any edge clears it.
     */
    private int Btn_trash_x1;
    private int Btn_trash_x2;
    private int Btn_trash_y1;
    private int Btn_trash_y2;
    private ProgressDialog mProgressDialog;
    /**
     * Request codes for the camera and gallery intents, matched in onActivityResult.
     */
    private int CAMERA_CLICKED = 101;
    private int SELECT_IMAGE = 102;
    /**
     * EXIF orientation of the last picked or captured photo; addDrawableEarsToParent turns it into
     * a rotation angle.
     */
    int orientation;
    ImageButton btn_del;
    /**
     * File the camera app writes into; it is kept in the saved state so the camera result can
     * still find it after the activity is recreated.
     */
    File photoFile;
    private ImageView mImageview;
    private int mLevelValue = 2;
    private boolean trash_open;
    /**
     * Content URI from FileProvider for photoFile, handed to the camera as its output.
     */
    public Uri outputFileUri;
    /**
     * Display options for the online thumbnail list, built in onCreate with memory and disk
     * caching and RGB_565 decoding.
     */
    static DisplayImageOptions options;
    /**
     * Absolute paths of the files in the hidden frame folder, filled by displayFROMSDCARD for the
     * offline thumbnail list.
     */
    public String[] PhotoListSDCARD;
    ImageView btnShare;
    /**
     * Picture that effects and delete act on: the one last added or last touched, or null after a
     * delete.
     */
    Photograph selectedPic = null;
    boolean photoTaken = false;
    /**
     * Overlay views drawn above each layer; each receives ptrMap after every touch event on its
     * layer.
     */
    Slate drawingSurface, drawingSurface2;
    /**
     * Id of the pointer that last grabbed a picture.
     */
    int old_pttr = 0;
    /**
     * Next tag for a new Photograph; tags rise from 0 across both layers, so each picture's tag is
     * distinct and findViewWithTag finds the picture a pointer holds.
     */
    int tagCount = 0;
    /**
     * Rough count of pointers down; onTouch sets it and the down and up handlers adjust it.
     */
    int counting = 0;
    /**
     * Pointer id to TouchPoint, shared by both layers; entries are replaced on down and marked
     * invalid on up, never removed.
     */
    Hashtable<Integer, TouchPoint> ptrMap = new Hashtable<Integer, TouchPoint>();
    /**
     * Containers holding the photo and text Photograph views; each sits inside its grandParent.
     */
    FrameLayout parent, parent2;
    ImageButton btnadd, btn_add_text, btnEff;
    Button btnText, btnPhoto;
    FrameLayout grandParent, grandParent2;
    /**
     * Picture hit by the last down event.
     */
    Photograph pic;
    Photograph2 pic2;
    LinearLayout lytBottom, lytTop;
    /**
     * Reused for the shrunk photo just picked and for the captured composite that save and share
     * write; Textbitmap holds the decoded text image.
     */
    Bitmap bitmap, Textbitmap;
    /**
     * Application object cast to Global; holds the selected path and a running counter shared with
     * other screens.
     */
    Global global;
    /**
     * Local file path of the current frame inside the hidden frame folder.
     */
    String ClipArt_Path = "";

    RelativeLayout mainframe;
    LodingDialog pd;
    Button btngal;
    /**
     * One third of the screen width after 30 px are taken off; on a 1080 px wide screen it is
     * (1080 - 30) / 3 = 350.
     */
    int pading = 0;
    /**
     * True while the text layer receives touches and the photo layer does not.
     */
    boolean TextMODE = false;
    ListView lst_frames, lst_effects;

    @Override
    public void onBackPressed() {
        // Back first closes an open frame or effect list, and the activity finishes only when both
        // are hidden.
        if (lst_frames.getVisibility() == View.VISIBLE || lst_effects.getVisibility() == View.VISIBLE) {
            lst_frames.setVisibility(View.GONE);
            lst_effects.setVisibility(View.GONE);

        } else {
            super.onBackPressed();

        }
    }


    /**
     * Thumbnails for EffectAdapter; the list's row count equals this array's length, and a row's
     * position is what reaches onclick_Effect.
     */
    int[] simg = {R.drawable.effect_0, R.drawable.effect_1, R.drawable.effect_2, R.drawable.effect_3, R.drawable.effect_4, R.drawable.effect_5,
            R.drawable.effect_6, R.drawable.effect_7, R.drawable.effect_8, R.drawable.effect_9, R.drawable.effect_10, R.drawable.effect_11, R.drawable.effect_12, R.drawable.effect_13, R.drawable.effect_14, R.drawable.effect_15, R.drawable.effect_16, R.drawable.effect_17, R.drawable.effect_18, R.drawable.effect_19, R.drawable.effect_20, R.drawable.effect_21, R.drawable.effect_22, R.drawable.effect_23, R.drawable.effect_24, R.drawable.effect_25, R.drawable.effect_26, R.drawable.effect_27, R.drawable.effect_28, R.drawable.effect_29, R.drawable.effect_30, R.drawable.effect_31, R.drawable.effect_32, R.drawable.effect_33, R.drawable.effect_34, R.drawable.effect_35, R.drawable.effect_36, R.drawable.effect_37, R.drawable.effect_38, R.drawable.effect_39, R.drawable.effect_40, R.drawable.effect_41, R.drawable.effect_42, R.drawable.effect_43, R.drawable.effect_44, R.drawable.effect_45, R.drawable.effect_46, R.drawable.effect_47, R.drawable.effect_48, R.drawable.effect_49, R.drawable.effect_50, R.drawable.effect_51, R.drawable.effect_52, R.drawable.effect_53, R.drawable.effect_54, R.drawable.effect_55, R.drawable.effect_56, R.drawable.effect_57, R.drawable.effect_58, R.drawable.effect_59, R.drawable.effect_60, R.drawable.effect_61, R.drawable.effect_62, R.drawable.effect_63, R.drawable.effect_64, R.drawable.effect_65, R.drawable.effect_66, R.drawable.effect_67, R.drawable.effect_68, R.drawable.effect_69, R.drawable.effect_70, R.drawable.effect_71, R.drawable.effect_72, R.drawable.effect_73, R.drawable.effect_74, R.drawable.effect_75, R.drawable.effect_76};
    public void onclick_Effect(int pos){
        // Filters the original image of selectedPic; with no picture selected, nothing happens.
        // pos must be a valid index into Global.flarr. The result replaces the image of selectedPic.
        if (selectedPic == null) {
            return;
        }
        // The filter input is selectedPic.getOriginal(), and the callback reads the field
        // selectedPic again when it runs, so if the selection changes before then, the filtered
        // bitmap is applied to the newly selected picture.
        GPUImage.getBitmapForFilters(selectedPic.getOriginal(), Global.flarr.get(pos), new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap item) {
                selectedPic.change_Bitmap(item);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera target across recreation; onCreate reads it back under the same key.
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera may still be writing the file named before the editor was recreated.
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
        setContentView(R.layout.text_effect);
        // The cast holds only if the application class is Global.
        global = (Global) getApplicationContext();
        lytBottom = (LinearLayout) findViewById(R.id.lyt_bottom_button);
        lytTop = (LinearLayout) findViewById(R.id.lyt_top_button);
        // Asks for storage write access at start; the frame cache and saved images both live on
        // external storage.
        Request_WE();
        btnShare = (ImageView) findViewById(R.id.btnnext);
        mProgressDialog = new ProgressDialog(this);
        btnShare.setVisibility(View.VISIBLE);
        btnadd = (ImageButton) findViewById(R.id.btnadd);
        btnPhoto = (Button) findViewById(R.id.btnPhoto);
        btnEff = (ImageButton) findViewById(R.id.btneff);
        btn_del = (ImageButton) findViewById(R.id.btndelete);
        btnText = (Button) findViewById(R.id.btnText);
        btngal = (Button) findViewById(R.id.btngallery);
        btn_add_text = (ImageButton) findViewById(R.id.btn_add_text);
        btnadd.setVisibility(View.VISIBLE);
        btngal.setVisibility(View.VISIBLE);

        // Red marks the active mode button and green the inactive one; onClick swaps them when the
        // mode changes.
        btnPhoto.setBackgroundResource(R.drawable.redbutton);
        btnText.setBackgroundResource(R.drawable.greenbutton);
        btngal.setBackgroundResource(R.drawable.greenbutton);

        mImageview = (ImageView) findViewById(R.id.CapturedImage);
        mainframe = (RelativeLayout) findViewById(R.id.cropImage_Mainframe);

        // Both layers are created here and attached to their grandParent views further down.
        parent = new FrameLayout(this);
        parent2 = new FrameLayout(this);

        // Each item's id is SAVE or SHARE, which the listener below compares with actionId.
        ActionItem actionItemSave = new ActionItem(SAVE, "Save Image", getResources().getDrawable(android.R.drawable.ic_menu_save));
        ActionItem actionItemShare = new ActionItem(SHARE, "Share Image", getResources().getDrawable(android.R.drawable.ic_menu_share));
        quickAction = new QuickAction(this, QuickAction.VERTICAL);

        quickAction.addActionItem(actionItemSave);
        quickAction.addActionItem(actionItemShare);
        lst_frames = (ListView) findViewById(R.id.lst_frames);
        lst_effects = (ListView) findViewById(R.id.lst_effect);


        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The controls are set GONE around the capture and shown again after it, and
                // destroyDrawingCache drops any earlier cache so getDrawingCache builds a fresh
                // one from the current content.
                btnShare.setVisibility(View.GONE);
                btnadd.setVisibility(View.GONE);
                btngal.setVisibility(View.GONE);
                lytBottom.setVisibility(View.GONE);
                lytTop.setVisibility(View.GONE);


                mainframe.destroyDrawingCache();

                mainframe.setDrawingCacheEnabled(true);
                mainframe.refreshDrawableState();
                bitmap = mainframe.getDrawingCache();
                lytBottom.setVisibility(View.VISIBLE);
                lytTop.setVisibility(View.VISIBLE);

                btnShare.setVisibility(View.VISIBLE);
                btnadd.setVisibility(View.VISIBLE);
                btngal.setVisibility(View.VISIBLE);

                // Save writes `bitmap` to a new JPEG file; share passes the same bitmap and the
                // app name to Constants.share.
                if (actionId == SAVE) {
                    saveImageToSdCard();

                } else if (actionId == SHARE) {
                    Constants constants = new Constants();
                    constants.share(Frames_Editor.this, bitmap, getString(R.string.app_name), getString(R.string.app_name));

                }

            }
        });

        // The frame is looked for first in the hidden folder; when the file exists it is decoded
        // from disk and no network is used.
        ClipArt_Path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.framehiddenfolder) + "/" + global.getSelected_path();
        if (new File(ClipArt_Path).exists()) {
            ImageLoader.getInstance().loadImage("file://" + ClipArt_Path, Select_Frames_Act.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The dialog is created when loading starts, and every other callback hides
                    // it, so the callbacks rely on this one running first.
                    pd = new LodingDialog(Frames_Editor.this, "Please Wait...");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    pd.hide();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pd.hide();
                    // The cached frame is set as the background of mImageview, while the download
                    // path below lets the loader set it as the image instead.
                    mImageview.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pd.hide();
                }
            });
        } else {
            if (Constants.isOnline(Frames_Editor.this)) {
                // When the download finishes, the bitmap is written as a PNG to ClipArt_Path so
                // the next open takes the cached branch; PNG is lossless, so the quality value 100
                // has no effect, and write errors are only printed.
                ImageLoader.getInstance().displayImage("https://frames-host.example/Vehicle/Orignal/" + global.getSelected_path(), mImageview, Select_Frames_Act.options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pd = new LodingDialog(Frames_Editor.this, "Please Wait...");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pd.hide();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pd.hide();
                        try {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                            File f = new File(ClipArt_Path);
                            f.createNewFile();
                            FileOutputStream fo = new FileOutputStream(f);
                            fo.write(bytes.toByteArray());
                            fo.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pd.hide();
                    }
                });
            } else {
                // With no cached file and no connection, no frame is shown and only a toast
                // appears.
                ShowToast.ShowToast(Frames_Editor.this, "No Internet Connection");
            }
        }


        // The drawing cache must be enabled for the quick action capture to read it.
        mainframe.setDrawingCacheEnabled(true);

        mainframe.setDrawingCacheEnabled(true);
        // Every gesture callback here does nothing or returns false, so the detector only watches
        // events and onTouch does all the dragging.
        gd = new GestureDetector(this);

        // While tagCount is 0 the layer gets tag -1, which no picture can have because picture
        // tags start at 0, so a touch on empty layer space never matches a picture.
        parent.setTag(tagCount - 1);
        drawingSurface = new Slate(this);
        // The layer is added before its overlay, so the overlay draws on top of the pictures.
        grandParent = (FrameLayout) findViewById(R.id.cropImageDisplay);
        grandParent.setOnTouchListener(this);
        grandParent.addView(parent);
        grandParent.addView(drawingSurface);


        parent2.setTag(tagCount - 1);
        drawingSurface2 = new Slate(this);
        grandParent2 = (FrameLayout) findViewById(R.id.cropImageDisplay2);
        grandParent2.setOnTouchListener(this);
        grandParent2.addView(parent2);
        grandParent2.addView(drawingSurface2);


        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.noimage).cacheInMemory().cacheOnDisc().bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
        // Computed once here from the display width; see the field for a worked value.
        pading = (getResources().getDisplayMetrics().widthPixels - 30) / 3;
        // Both branches do the same thing: the chosen name has ".jpg" replaced with ".png", so
        // "a.jpg" is loaded as "a.png", and displayImage reloads the frame under that name.
        lst_frames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Constants.isOnline(Frames_Editor.this)) {
                    global.setSelected_path(Select_Frames_Act.PhotoList[position].replace(".jpg", ".png"));
                    lst_frames.setVisibility(View.GONE);
                    displayImage();
                } else {
                    global.setSelected_path(Select_Frames_Act.PhotoList[position].replace(".jpg", ".png"));
                    lst_frames.setVisibility(View.GONE);
                    displayImage();
                }
            }
        });
        // The editor starts in photo mode, with only the photo layer receiving touches.
        grandParent.setOnTouchListener(this);
        grandParent2.setOnTouchListener(null);
        TextMODE = false;
        // decodeFile returns null when the file is absent, leaving `bitmap` null until a photo or
        // a capture sets it.
        bitmap = BitmapFactory.decodeFile("/sdcard/Download/temp13.JPG");
        // A row click and a click on the row's image both reach onclick_Effect with the row
        // position.
        lst_effects.setAdapter(new EffectAdapter());
        lst_effects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("Clicked 2222 ", "clicked 2222");
                onclick_Effect(position);
            }
        });
    }

    QuickAction quickAction = null;

    /**
     * Reloads the frame for the current selected path with the same cache-or-download logic as
     * onCreate; clearing the background and image first keeps the previous frame from staying
     * visible while the new one loads.
     */
    public void displayImage() {
        ClipArt_Path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.framehiddenfolder) + "/" + global.getSelected_path();
        if (new File(ClipArt_Path).exists()) {
            mImageview.setBackgroundResource(0);
            mImageview.setImageBitmap(null);
            ImageLoader.getInstance().loadImage("file://" + ClipArt_Path, Select_Frames_Act.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pd = new LodingDialog(Frames_Editor.this, "Please Wait...");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    pd.hide();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pd.hide();
                    // setBackground needs API 16 or later, unlike setBackgroundDrawable used in
                    // onCreate.
                    mImageview.setBackground(new BitmapDrawable(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pd.hide();
                }
            });
        } else {
            mImageview.setBackgroundResource(0);
            mImageview.setImageBitmap(null);
            if (Constants.isOnline(Frames_Editor.this)) {
                // Download and write-back work as in onCreate, so a frame picked online is cached
                // for later offline use.
                ImageLoader.getInstance().displayImage("https://frames-host.example/Vehicle/Orignal/" + global.getSelected_path(), mImageview, Select_Frames_Act.options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pd = new LodingDialog(Frames_Editor.this, "Please Wait...");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pd.hide();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pd.hide();
                        try {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                            File f = new File(ClipArt_Path);
                            f.createNewFile();
                            FileOutputStream fo = new FileOutputStream(f);
                            fo.write(bytes.toByteArray());
                            fo.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pd.hide();
                    }
                });
            } else {
                ShowToast.ShowToast(Frames_Editor.this, "No Internet Connection");
            }
        }
    }

    private void Request_WE() {
        // Runtime permission requests apply only from Android M on; earlier versions grant at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (!Utility.hasPermissions(this, perms)) {
                // requestPermissions returns at once, so onCreate continues before the user
                // answers.
                ActivityCompat.requestPermissions(this, perms, REQUEST);
            }
        }
    }


    /**
     * Lists the cached frames for offline browsing; if the folder does not exist, nothing changes
     * and the list keeps its old adapter.
     */
    public void displayFROMSDCARD() {
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.framehiddenfolder));
        if (f.exists()) {
            PhotoListSDCARD = f.list();
            // PhotoList gets the bare names from a second listing so the frame click handler can
            // build a name from it, while PhotoListSDCARD is turned into full paths; for folder
            // "/s/f" holding "a.png" they become "a.png" and "/s/f/a.png".
            Select_Frames_Act.PhotoList = f.list();
            for (int yy = 0; yy < PhotoListSDCARD.length; yy++) {
                PhotoListSDCARD[yy] = f.getAbsolutePath() + "/" + PhotoListSDCARD[yy];
            }

            lst_frames.setAdapter(new ImageAdapterSDCARD());
        }
    }


    /**
     * Writes `bitmap` off the main thread through Constants.writeFile and reports the file name
     * when done.
     */
    public class Savetask extends AsyncTask<Void, Void, Void> {
        LodingDialog progressDialog;
        String path = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            // The photo folder is created before the background write.
            File folder = new File(extStorageDirectory + "/" + getString(R.string.framephotofolder));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            progressDialog = new LodingDialog(Frames_Editor.this, "Saving...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            Constants constants = new Constants();
            Calendar c = Calendar.getInstance();
            // The Calendar's time is fixed once it is created, so both getTimeInMillis calls
            // return the same value and the toast names the file that was written.
            path = c.getTimeInMillis() + ".jpg";
            constants.writeFile(bitmap, c.getTimeInMillis() + ".jpg");
            return null;
        }

        @Override
        protected void onPostExecute(Void object) {
            super.onPostExecute(object);
            progressDialog.hide();
            Constants.ShowToast(Frames_Editor.this, R.drawable.select, "Saved To=" + Environment.getExternalStorageDirectory() + "/" + getString(R.string.framephotofolder) + "/" + path);
        }
    }

    /**
     * Writes `bitmap` as temp.jpg in the photo folder, replacing any earlier one, and offers it
     * through a share chooser with the app name in the subject and text.
     */
    private void SendImageAttachment() {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/" + getString(R.string.framephotofolder));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Shares the filepath field with saveImageToSdCard; whichever ran last decides its value.
        filepath = extStorageDirectory + "/" + getString(R.string.framephotofolder) + "/" + "temp.jpg";

        File file2 = new File(filepath);
        if (file2.exists()) {
            file2.delete();
        }


        try {

            FileOutputStream out = new FileOutputStream(file2);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();

            out.close();

        } catch (Exception e) {

            e.printStackTrace();

        }


        // The stream is passed as a plain file URI built from the path just written.
        String extrST = "file://" + filepath;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(extrST));
        startActivity(Intent.createChooser(intent, "Sharing Options"));

    }

    String filepath;

    /**
     * Saves `bitmap` as a JPEG at quality 90 under a millisecond-stamped name, so a save at time
     * 123 ms is written as "Image-123.jpg" and successive saves rarely share a name.
     */
    public void saveImageToSdCard() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/" + getString(R.string.framephotofolder));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String ImageName = "Image-" + System.currentTimeMillis() + ".jpg";

        filepath = extStorageDirectory + "/" + getString(R.string.framephotofolder) + "/" + ImageName;
        File file2 = new File(filepath);
        // An existing file of the same name is deleted and then created again empty before
        // writing.
        if (file2.exists()) {
            file2.delete();
        }


        try {
            file2.createNewFile();
            FileOutputStream out = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            ShowToast.ShowToast(Frames_Editor.this, "Image Saved To " + filepath);
            // The media scanner broadcast lets gallery apps see the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file2)));
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure while creating or writing the file leaves only this toast and a printed
            // trace.
            ShowToast.ShowToast(Frames_Editor.this, "Image Not Saved");

        }
    }

    /**
     * Called with the pressed view; the switch acts on its id, and most branches close both lists
     * first.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Photo mode: only the photo layer receives touches, and the add and effect buttons
            // replace the add-text button.
            case R.id.btnPhoto:
                lst_frames.setVisibility(View.GONE);
                lst_effects.setVisibility(View.GONE);
                btnPhoto.setBackgroundResource(R.drawable.redbutton);
                btnText.setBackgroundResource(R.drawable.greenbutton);
                grandParent.setOnTouchListener(this);
                grandParent2.setOnTouchListener(null);
                TextMODE = false;
                btn_add_text.setVisibility(View.GONE);
                btn_del.setVisibility(View.VISIBLE);
                btnadd.setVisibility(View.VISIBLE);
                btnEff.setVisibility(View.VISIBLE);

                break;
            // Text mode: only the text layer receives touches, and the add-text button replaces
            // the add and effect buttons.
            case R.id.btnText:
                btnPhoto.setBackgroundResource(R.drawable.greenbutton);
                btnText.setBackgroundResource(R.drawable.redbutton);
                lst_frames.setVisibility(View.GONE);
                lst_effects.setVisibility(View.GONE);
                grandParent.setOnTouchListener(null);
                grandParent2.setOnTouchListener(this);
                TextMODE = true;
                btn_add_text.setVisibility(View.VISIBLE);
                btn_del.setVisibility(View.VISIBLE);
                btnadd.setVisibility(View.GONE);
                btnEff.setVisibility(View.GONE);
                break;
            case R.id.btn_add_text:
                lst_frames.setVisibility(View.GONE);
                lst_effects.setVisibility(View.GONE);
                TextMODE = true;
                grandParent.setOnTouchListener(null);
                grandParent2.setOnTouchListener(this);
                // The text editor's result arrives in onActivityResult under TEXT_REQUEST.
                startActivityForResult(new Intent(Frames_Editor.this, TextEditor_Activity.class), TEXT_REQUEST);
                break;
            // Switches to photo touches, then offers gallery (item 0) or camera (item 1).
            case R.id.btnadd:
                grandParent.setOnTouchListener(this);
                grandParent2.setOnTouchListener(null);
                TextMODE = false;
                lst_frames.setVisibility(View.GONE);
                lst_effects.setVisibility(View.GONE);

                final CharSequence[] items = {"Select From Gallery", "From Camera"};

                AlertDialog.Builder builder = new AlertDialog.Builder(Frames_Editor.this);
                builder.setTitle("Select Options");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            galleryIntent();
                        } else {


                            // Without camera permission this tap ends with the request, under code
                            // 2; cameraIntent runs only when the permission is already granted.
                            if (ActivityCompat.checkSelfPermission(Frames_Editor.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(Frames_Editor.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        2);
                            } else {
                                cameraIntent();
                            }

                        }
                    }
                });
                builder.create();
                builder.show();
                break;
            case R.id.btndelete:
                lst_frames.setVisibility(View.GONE);
                lst_effects.setVisibility(View.GONE);

                // Either mode removes selectedPic from the layer that holds it.
                if (selectedPic != null && TextMODE) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Frames_Editor.this);

                    // Setting Dialog Title
                    alertDialog.setTitle("Do you want to delete selected Pic ?");


                    // Setting Positive "Yes" Button
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((ViewGroup) selectedPic.getParent()).removeView(selectedPic);
                            } catch (Exception e) {
                            }

                            selectedPic = null;
                        }
                    });

                    // Setting Negative "NO" Button
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.create();
                    alertDialog.show();
                } else if (selectedPic != null && !TextMODE) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Frames_Editor.this);

                    // Setting Dialog Title
                    alertDialog.setTitle("Do you want to delete selected Pic ?");


                    // Setting Positive "Yes" Button
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((ViewGroup) selectedPic.getParent()).removeView(selectedPic);
                            } catch (Exception e) {
                            }

                            selectedPic = null;
                        }
                    });

                    // Setting Negative "NO" Button
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.create();
                    alertDialog.show();
                }
                break;
            case R.id.btneff:
                lst_frames.setVisibility(View.GONE);
                lst_effects.setVisibility(View.VISIBLE);

                break;
            case R.id.btngallery:
                // Opens the frame list only when it is hidden, so a second tap leaves it open.
                if (lst_frames.getVisibility() == View.GONE) {
                    lst_frames.setVisibility(View.VISIBLE);
                    lst_effects.setVisibility(View.GONE);
                    if (Constants.isOnline(Frames_Editor.this)) {
                        // An offline gallery may have replaced the online names with cached ones.
                        Select_Frames_Act.PhotoList = getResources().getStringArray(R.array.frames);
                        // PhotoList must be set before the adapter is made, because ImageAdapter
                        // reads its length and names.
                        lst_frames.setAdapter(new ImageAdapter());
                    } else {
                        ShowToast.ShowToast(Frames_Editor.this, "No Internet Connection");
                        // Offline, the list shows the cached frames instead.
                        displayFROMSDCARD();
                    }
                }
                break;
            // Opens the save/share menu.
            case R.id.btnnext:

                lst_frames.setVisibility(View.GONE);
                lst_effects.setVisibility(View.GONE);
                // The pressed view serves as the popup's anchor
                quickAction.show(v);
                //set animation type
                quickAction.setAnimStyle(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quick action listener hides and shows these around a capture; they are made visible
        // again on every resume.
        btnShare.setVisibility(View.VISIBLE);
        btnadd.setVisibility(View.VISIBLE);
        btngal.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, including normal,
     * undefined or mirrored, gives 0.
     */
    public void addDrawableEarsToParent(Bitmap bitmap, int counter) {
        int angle = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
        }
        bmpwdth = bitmap.getWidth();


        // The width argument is half again the bitmap width, so a 1024 px wide bitmap gives 1536.
        Photograph photograph = new Photograph(this, bitmap, bitmap, angle, (int) (bitmap.getWidth() * 1.5), 2, true, 300);
        // The tag is taken before tagCount rises, so the first picture gets 0, the next 1, and so
        // on.
        photograph.setTag(tagCount++);
        parent.addView(photograph);
        // A newly added picture becomes the target of effects and delete.
        selectedPic = photograph;
    }

    /**
     * Adds a text image to the text layer with no rotation; the width argument is half the bitmap
     * width, so 800 px gives 400.
     */
    public void addTEXTDrawableEarsToParent(Bitmap bitmap, int counter) {

        bmpwdth = bitmap.getWidth();


        Photograph photograph = new Photograph(this, bitmap, bitmap, 0.0f, bitmap.getWidth() / 2, 2, true, 300);
        photograph.setTag(tagCount++);
        parent2.addView(photograph);
        selectedPic = photograph;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the layers unchanged.
        photoTaken = false;
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_IMAGE) {
                try {
                    // The gallery URI is turned into a file path and stored in Global, and the
                    // shrink step below reads it back from there.
                    filePath = getRealPathFromURI(data.getData());
                    global.setSelected_path(filePath);
                    ExifInterface ei = null;
                    try {
                        // If the EXIF reader fails, ei stays null and the next use throws; the
                        // outer catch then skips adding the photo.
                        ei = new ExifInterface(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    global.counter += 1;
                    // The photo is decoded through Utility.ShrinkBitmap with 1024 and 1980 as its
                    // size arguments, and the result is added as a new picture.
                    bitmap = Utility.ShrinkBitmap(global.getSelected_path(), 1024, 1980);
                    addDrawableEarsToParent(bitmap, global.counter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_CLICKED) {
                try {
                    // The camera was given EXTRA_OUTPUT, so the image is read from photoFile
                    // rather than from the result intent.
                    global.setSelected_path(photoFile.getAbsolutePath());


                    global.counter += 1;
                    ExifInterface ei = null;
                    try {
                        ei = new ExifInterface(photoFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    bitmap = Utility.ShrinkBitmap(global.getSelected_path(), 1024, 1980);
                    addDrawableEarsToParent(bitmap, global.counter);
                } catch (Exception e) {
                    Log.e("ManageImage-setupImage", "problem setting up the image", e);
                }

            } else if (requestCode == TEXT_REQUEST) {

                if (data != null) {
                    // The text editor returns its image as bytes under "image", decoded here and
                    // added to the text layer.
                    byte[] byteArray = data.getByteArrayExtra("image");

                    Textbitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    addTEXTDrawableEarsToParent(Textbitmap, 122);
                }

            }
        }
    }


    /**
     * Reads the file path from the media store DATA column; on any failure, including a provider
     * without that column, it falls back to the path part of the URI.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return contentUri.getPath();
        }
    }

    GestureDetector gd;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The gesture detector sees every event first, but its result is ignored and the method
        // always returns true, so the view keeps receiving the rest of each gesture.
        gd.onTouchEvent(event);
        if (view.isEnabled()) {

            if (!TextMODE) {

                int action = event.getAction();
                int pointCount = event.getPointerCount();
                int actual_action = action & MotionEvent.ACTION_MASK;
                // Secondary pointer down/up are handled like primary down/up
                if (actual_action < 7 && actual_action > 4) {
                    actual_action -= MotionEvent.ACTION_POINTER_DOWN;
                }
                int pointerIndex = 0;
                // With several pointers, the index comes from the action bits; action 0x0105 gives
                // (0x0105 & 0xff00) >>> 8 = 1, and its masked value 5 becomes 0, so it is handled
                // as a down for pointer index 1.
                if (pointCount > 1) {
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                }
                int pointerId = event.getPointerId(pointerIndex);
                switch (actual_action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            handleActionDown(pointerIndex, pointerId, event);
                            // handleActionDown has already raised counting, but the count is then
                            // set to 1 here.
                            counting = 1;
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case MotionEvent.ACTION_POINTER_DOWN:
                        counting = 2;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            handleActionMove(pointCount, event);
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                        try {
                            handleActionUp(pointerIndex, pointerId, event);
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case MotionEvent.ACTION_POINTER_UP:
                        counting = 1;
                        break;
                    default:
                        break;
                }
                // The overlay is updated after every event, whatever branch ran.
                drawingSurface.update(ptrMap);
            } else {

                // Text mode repeats the photo branch step for step, but uses the "2" handlers,
                // parent2 and drawingSurface2; ptrMap is shared between the two.
                int action = event.getAction();
                int pointCount = event.getPointerCount();
                int actual_action = action & MotionEvent.ACTION_MASK;
                if (actual_action < 7 && actual_action > 4) {
                    actual_action -= MotionEvent.ACTION_POINTER_DOWN;
                }
                int pointerIndex = 0;
                if (pointCount > 1) {
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                }
                int pointerId = event.getPointerId(pointerIndex);
                switch (actual_action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            handleActionDown2(pointerIndex, pointerId, event);
                            counting = 1;
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case MotionEvent.ACTION_POINTER_DOWN:
                        counting = 2;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            handleActionMove2(pointCount, event);
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                        try {
                            handleActionUp2(pointerIndex, pointerId, event);
                            break;
                        } catch (Exception ignored) {
                            break;
                        }
                    case MotionEvent.ACTION_POINTER_UP:
                        counting = 1;
                        break;
                    default:
                        break;
                }
                drawingSurface2.update(ptrMap);

            }


        }
        return true;
    }

    /**
     * Records a new pointer: the TouchPoint starts invalid and becomes valid only when the point
     * lies on a picture, in which case extra holds that picture's tag so the move and up handlers
     * can find it again.
     */
    private void handleActionDown(int pointerIndex, int pointerId, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX(pointerIndex);
        int y = (int) motionEvent.getY(pointerIndex);
        View target = getTouchedView(x, y);

        TouchPoint touchPoint = new TouchPoint(x, y, pointerId, pointerIndex, target.getTag());
        touchPoint.setValidity(false);
        touchPoint.isDown = true;
        if (target instanceof Photograph) {
            pic = (Photograph) target;
            // The picture gets its own TouchPoint with no extra; its count of these decides
            // whether a later move translates it or pinches it.
            TouchPoint newTouchPoint = new TouchPoint(x, y, pointerId, pointerIndex, null);

            pic.addTouchPoint(newTouchPoint);
            pic.isHighQuality = true;
            // bringToFront moves the picture to the end of the child list, so it draws above the
            // others and getTouchedView, which scans from the end, hits it first next time.
            pic.bringToFront();
            selectedPic = pic;
            parent.invalidate();
            touchPoint.extra = target.getTag();
            touchPoint.setValidity(true);
            old_pttr = pointerId;
        } else if (target instanceof ImageView) {
        }
        counting++;
        // Any earlier entry for this pointer id is replaced.
        ptrMap.put(pointerId, touchPoint);
    }

    /**
     * Same as handleActionDown, but the hit test and redraw use the text layer.
     */
    private void handleActionDown2(int pointerIndex, int pointerId, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX(pointerIndex);
        int y = (int) motionEvent.getY(pointerIndex);
        View target = getTouchedView2(x, y);
        TouchPoint touchPoint = new TouchPoint(x, y, pointerId, pointerIndex, target.getTag());
        touchPoint.setValidity(false);
        touchPoint.isDown = true;
        if (target instanceof Photograph) {
            pic = (Photograph) target;
            TouchPoint newTouchPoint = new TouchPoint(x, y, pointerId, pointerIndex, null);
            pic.addTouchPoint(newTouchPoint);
            pic.isHighQuality = true;
            target.bringToFront();
            selectedPic = pic;
            parent2.invalidate();
            touchPoint.extra = target.getTag();
            touchPoint.setValidity(true);
            old_pttr = pointerId;
        } else if (target instanceof ImageView) {

        }
        counting++;
        ptrMap.put(pointerId, touchPoint);
    }

    /**
     * Ends a pointer: if it held a picture, the picture drops that contact; the map entry stays
     * but is marked invalid and up, so later moves under the same id are ignored until a new down.
     */
    private void handleActionUp(int pointerIndex, int pointerId, MotionEvent motionEvent) {
        // With no down recorded for this id, the entry is null and the next line throws; onTouch
        // swallows it.
        TouchPoint oldTouchPoint = ptrMap.get(pointerId);
        if (oldTouchPoint.isValid()) {
            Photograph item = (Photograph) parent.findViewWithTag(oldTouchPoint.extra);
            try {
                item.removeTouchPoint(pointerId);
                item.isHighQuality = true;
            } catch (Exception ignored) {
            }
        }
        oldTouchPoint.setValidity(false);
        oldTouchPoint.isDown = false;
        ptrMap.put(pointerId, oldTouchPoint);
        counting--;
    }

    /**
     * Same as handleActionUp, but the picture is looked up on the text layer.
     */
    private void handleActionUp2(int pointerIndex, int pointerId, MotionEvent motionEvent) {
        TouchPoint oldTouchPoint = ptrMap.get(pointerId);
        if (oldTouchPoint.isValid()) {

            Photograph item = (Photograph) parent2.findViewWithTag(oldTouchPoint.extra);
            try {
                item.removeTouchPoint(pointerId);
                item.isHighQuality = true;
            } catch (Exception ignored) {
            }
        }
        oldTouchPoint.setValidity(false);
        oldTouchPoint.isDown = false;
        ptrMap.put(pointerId, oldTouchPoint);
        counting--;
    }

    /**
     * Walks every pointer in the event and moves the picture held by each valid one.
     */
    private void handleActionMove(int pointerCount, MotionEvent event) {
        for (int j = 0; j < pointerCount; j++) {
            int possibleOldPtr = event.getPointerId(j);
            int x = (int) event.getX(j);
            int y = (int) event.getY(j);
            TouchPoint oldTouchPoint = ptrMap.get(possibleOldPtr);
            Log.e("x |y ", x + " " + y);
            if (oldTouchPoint != null && oldTouchPoint.isValid()) {
                // For every valid pointer, the trash flag is set when the point lies strictly
                // inside the trash rectangle and cleared otherwise.
                if (x <= Btn_trash_x1 || x >= Btn_trash_x2 || y <= Btn_trash_y1 || y >= Btn_trash_y2) {
                    if (trash_open) {
                        trash_open = false;
                    }
                } else {
                    trash_open = true;
                }
                int dx = x - oldTouchPoint.getX();
                int dy = y - oldTouchPoint.getY();
                if (dx != 0 || dy != 0) {
                    // Moves under 3 px on both axes are skipped, and the stored position is kept
                    // so that the skipped distance adds up. A drag of 2 px per event moves the
                    // picture every second event.
                    if (Math.abs(dx) >= 3 || Math.abs(dy) >= 3) {
                        Photograph pic = (Photograph) parent.findViewWithTag(oldTouchPoint.extra);

                        try {
                            int pointCountOfPic = pic.getCountPointsOfContact();
                            pic.refresh();
                            // With one contact the picture follows the finger; moving from
                            // (100,100) to (104,101) calls translate(4,1).
                            if (pointCountOfPic == 1) {
                                pic.translate(dx, dy);
                            } else if (pointCountOfPic == 2) {
                                TouchPoint[] pointsOfPic = pic.getPointsOfContact();
                                TouchPoint anotherTouchPoint;
                                if (pointsOfPic[0].pointerId != possibleOldPtr) {
                                    anotherTouchPoint = pointsOfPic[0];
                                } else {
                                    anotherTouchPoint = pointsOfPic[1];
                                }
                                float oldDistance = getDistance(anotherTouchPoint.getX(), anotherTouchPoint.getY(), oldTouchPoint.getX(), oldTouchPoint.getY());
                                float distance = getDistance(anotherTouchPoint.getX(), anotherTouchPoint.getY(), x, y);
                                float scale = distance - oldDistance;
                                float oldInclination = getInclination(anotherTouchPoint.getX(), anotherTouchPoint.getY(), oldTouchPoint.getX(), oldTouchPoint.getY());
                                float inclination = getInclination(anotherTouchPoint.getX(), anotherTouchPoint.getY(), x, y);
                                float theta = inclination - oldInclination;
                                // getInclination stays within -90 to 90, so crossing the vertical
                                // jumps, say, from 89 to -89, a change of -178; changes above 100
                                // degrees are dropped so the picture does not spin.
                                if (Math.abs(theta) > 100.0f) {
                                    theta = 0.0f;
                                }
                                pic.setAngle(pic.getAngle() + theta);
                                pic.setScale((int) scale, 0.005f);
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        continue;
                    }
                }
            }

            // Every tracked pointer but a skipped one gets the new position, valid or not, so the
            // next delta is measured from this event.
            oldTouchPoint.putXY(x, y);
            ptrMap.put(possibleOldPtr, oldTouchPoint);
        }
    }

    /**
     * Same as handleActionMove, but pictures are looked up on the text layer; ptrMap and the trash
     * flag are shared with the photo handlers.
     */
    private void handleActionMove2(int pointerCount, MotionEvent event) {
        for (int j = 0; j < pointerCount; j++) {
            int possibleOldPtr = event.getPointerId(j);
            int x = (int) event.getX(j);
            int y = (int) event.getY(j);
            TouchPoint oldTouchPoint = ptrMap.get(possibleOldPtr);
            Log.e("x |y ", x + " " + y);
            if (oldTouchPoint != null && oldTouchPoint.isValid()) {
                if (x <= Btn_trash_x1 || x >= Btn_trash_x2 || y <= Btn_trash_y1 || y >= Btn_trash_y2) {
                    if (trash_open) {
                        trash_open = false;
                    }
                } else {
                    trash_open = true;
                }
                int dx = x - oldTouchPoint.getX();
                int dy = y - oldTouchPoint.getY();
                if (dx != 0 || dy != 0) {
                    if (Math.abs(dx) >= 3 || Math.abs(dy) >= 3) {
                        Photograph pic = (Photograph) parent2.findViewWithTag(oldTouchPoint.extra);

                        try {
                            int pointCountOfPic = pic.getCountPointsOfContact();
                            pic.refresh();
                            if (pointCountOfPic == 1) {
                                pic.translate(dx, dy);
                            } else if (pointCountOfPic == 2) {
                                TouchPoint[] pointsOfPic = pic.getPointsOfContact();
                                TouchPoint anotherTouchPoint;
                                if (pointsOfPic[0].pointerId != possibleOldPtr) {
                                    anotherTouchPoint = pointsOfPic[0];
                                } else {
                                    anotherTouchPoint = pointsOfPic[1];
                                }
                                float oldDistance = getDistance(anotherTouchPoint.getX(), anotherTouchPoint.getY(), oldTouchPoint.getX(), oldTouchPoint.getY());
                                float distance = getDistance(anotherTouchPoint.getX(), anotherTouchPoint.getY(), x, y);
                                float scale = distance - oldDistance;
                                float oldInclination = getInclination(anotherTouchPoint.getX(), anotherTouchPoint.getY(), oldTouchPoint.getX(), oldTouchPoint.getY());
                                float inclination = getInclination(anotherTouchPoint.getX(), anotherTouchPoint.getY(), x, y);
                                float theta = inclination - oldInclination;
                                if (Math.abs(theta) > 100.0f) {
                                    theta = 0.0f;
                                }
                                pic.setAngle(pic.getAngle() + theta);
                                pic.setScale((int) scale, 0.005f);
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        continue;
                    }
                }
            }

            oldTouchPoint.putXY(x, y);
            ptrMap.put(possibleOldPtr, oldTouchPoint);
        }
    }

    /**
     * Returns the topmost picture whose ROI contains the point, scanning from the last child to
     * the first; if none does, it returns the layer itself, tagged -1.
     */
    private View getTouchedView(int touchedX, int touchedY) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof Photograph) {

                Photograph pic = (Photograph) parent.getChildAt(i);
                if (pic.isPointInROI(touchedX, touchedY)) {
                    return pic;
                }
            }
        }
        return parent;
    }

    /**
     * Same hit test as getTouchedView, over the text layer.
     */
    private View getTouchedView2(int touchedX, int touchedY) {
        for (int i = parent2.getChildCount() - 1; i >= 0; i--) {
            if (parent2.getChildAt(i) instanceof Photograph) {

                Photograph pic = (Photograph) parent2.getChildAt(i);
                if (pic.isPointInROI(touchedX, touchedY)) {
                    return pic;
                }
            }
        }
        return parent2;
    }

    /**
     * Straight-line distance; (0,0) to (3,4) gives 5.
     */
    private float getDistance(int x1, int y1, int x2, int y2) {
        int deltaX = x2 - x1;
        int deltaY = y2 - y1;
        return (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    }

    /**
     * Angle of the line between two points in degrees, from atan of the slope; (0,0) to (10,10)
     * gives 45, a vertical line returns 90, and results fall between -90 and 90.
     */
    private float getInclination(int x1, int y1, int x2, int y2) {
        int deltaX = x2 - x1;
        if (deltaX == 0) {
            return 90.0f;
        }
        float degrees = (float) Math.atan((float) (y2 - y1) / deltaX) * 180.0f;
        return (float) (degrees / Math.PI);
    }

    /**
     * Like getRealPathFromURI but with no fallback: a failed query or a missing column throws to
     * the caller.
     */
    public String getPath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * The arguments are height first, then width; a 200 x 100 bitmap asked for width 100 and
     * height 100 is scaled by 0.5 across and 1 down. Filtering is off, so pixels are sampled
     * without smoothing.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Starts the camera only if some app handles the capture intent; otherwise the tap does
     * nothing.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            photoFile = null;
            try {
                // Builds the path and its folder; the camera app writes the file. If this throws,
                // photoFile stays null and the camera is not started.
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {

                // The authority string must match the FileProvider declared in the manifest, or
                // getUriForFile throws.
                outputFileUri = FileProvider.getUriForFile(this, "com.mivora.vehicalphotoframe.provider", photoFile
                );
                // With EXTRA_OUTPUT set, the camera writes the full image into photoFile, which
                // onActivityResult reads under CAMERA_CLICKED.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(takePictureIntent, CAMERA_CLICKED);
            }
        }
    }

    private void galleryIntent() {
        // The picked item's content URI comes back in the result's data and is resolved to a path
        // in onActivityResult.
        Intent galleryImport = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryImport, SELECT_IMAGE);
    }

    /**
     * Builds a file name from the current time down to the second, so two captures in the same
     * second share a name.
     */
    private File createImageFile()
            throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File photo = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.framephotofolder), imageFileName);
        // The camera app writes into this folder, so it must exist.
        photo.getParentFile().mkdirs();

        return photo;
    }

    /**
     * The detector callbacks below consume nothing and do nothing; dragging, scaling and rotation
     * all happen in onTouch.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Feeds the effect list, one row per thumbnail in simg, with view holders for recycled rows.
     */
    public class EffectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return simg.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(Frames_Editor.this).inflate(R.layout.item_effect, null);
                holder = new ViewHolder();


                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
                holder.image.setClickable(true);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The image's view id is set to the row position so the click listener can read it
            // back with getId.
            holder.image.setId(position);
            // Shows a 1-based number, so position 0 reads "1".
            holder.txt_id.setText("" + (position + 1));


            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(simg[position]);
            holder.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    onclick_Effect(v.getId());

                }
            });
            return convertView;
        }

        class ViewHolder {
            public ImageView image;
            public TextView txt_id;
        }
    }

    /**
     * Feeds the online frame list; its size and names come from the static PhotoList, which must
     * be set before this adapter is created.
     */
    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return Select_Frames_Act.PhotoList.length;

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(Frames_Editor.this).inflate(R.layout.item_pager_image_simple, null);
                holder = new ViewHolder();


                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.spinner = (ImageView) convertView.findViewById(R.id.loading);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The row position is kept in the image's tag.
            holder.image.setTag(position);
            holder.spinner.setImageBitmap(null);
            holder.spinner.setImageResource(R.anim.loding);


            holder.spinner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final AnimationDrawable loadingAnimation = (AnimationDrawable) holder.spinner.getDrawable();
            // Start the loading animation from the spinner's message queue
            holder.spinner.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                }
            });

            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A recycled row first shows the transparent placeholder, so the previous thumbnail
            // does not stay visible while the new one loads.
            holder.image.setImageResource(R.drawable.trans);
            // Thumbnails are fetched from a remote folder by the bare name in PhotoList, using the
            // cached display options built in onCreate.
            ImageLoader.getInstance().displayImage("https://frames-host.example/Vehicle/TH/" + Select_Frames_Act.PhotoList[position], holder.image, options);
            return convertView;
        }

        class ViewHolder {
            public ImageView image;
            public ImageView spinner;
        }
    }

    /**
     * Feeds the offline frame list from PhotoListSDCARD, which displayFROMSDCARD fills before
     * creating this adapter.
     */
    public class ImageAdapterSDCARD extends BaseAdapter {

        @Override
        public int getCount() {

            return PhotoListSDCARD.length;

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(Frames_Editor.this).inflate(R.layout.item_pager_image_simple, null);
                holder = new ViewHolder();


                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.spinner = (ImageView) convertView.findViewById(R.id.loading);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.image.setTag(position);

            holder.spinner.setImageBitmap(null);
            holder.spinner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setImageResource(R.drawable.trans);
            // Each row decodes its file at full size on the main thread, every time the row is
            // bound.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(PhotoListSDCARD[position]));
            return convertView;
        }

        class ViewHolder {
            public ImageView image;
            public ImageView spinner;
        }
    }
}
