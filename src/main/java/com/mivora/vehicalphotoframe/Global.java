package com.mivora.vehicalphotoframe;

import android.app.Application;
import android.graphics.ColorMatrix;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The application: holds the selected frame or photo path and the effect filters, and sets up
 * ImageLoader, which throws when used before init.
 */
public class Global extends Application {

    /**
     * 77 colour effects; index i belongs to thumbnail effect_i. Seven saturations (grey to twice
     * the colour) at each of eleven hue turns (0 to 330 degrees about the red, green or blue axis).
     */
    public static ArrayList<ColorMatrix> flarr = new ArrayList<ColorMatrix>();

    static {
        for (int i = 0; i < 77; i++) {
            ColorMatrix effect = new ColorMatrix();
            effect.setSaturation((i % 7) / 3f);
            ColorMatrix turn = new ColorMatrix();
            turn.setRotate(i / 7 % 3, i / 7 * 33f);
            effect.postConcat(turn);
            flarr.add(effect);
        }
    }

    public int counter;
    private String selected_path = "";

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public String getSelected_path() {
        return selected_path;
    }

    public void setSelected_path(String selected_path) {
        this.selected_path = selected_path;
    }
}
