/*
 * Loads an image URL into an ImageView through Glide, either filled edge to edge or cut to a
 * circle.
 */
package com.dorradex.chat.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class LoadImageController {

    public static void Load(Context context, ImageView view, String url) {

        // centerCrop scales the image to fill the view and trims the overflow.
        Glide.with(context).load(url).centerCrop().into(view);

    }

    public static void LoadCircle(Context context, ImageView view, String url) {
        // circleCrop center-crops the image, then masks it to an inscribed circle.
        Glide.with(context).load(url).circleCrop().into(view);
    }
}
