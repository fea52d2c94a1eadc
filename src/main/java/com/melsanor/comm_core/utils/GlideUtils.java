package com.melsanor.comm_core.utils;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide. A null view is ignored.
 */
public class GlideUtils {

    /** Fills the view (centre crop). */
    public static void loadImg(ImageView view, String url) {
        if (view == null) return;
        Glide.with(view).load(url).centerCrop().into(view);
    }

    /** As the image is, scaled by the view's scale type. */
    public static void loadNormalImg(ImageView view, String url) {
        if (view == null) return;
        Glide.with(view).load(url).into(view);
    }

    /** Cropped to a circle. */
    public static void loadCircleImg(ImageView view, String url) {
        if (view == null) return;
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /** Centre crop with corners of the radius in px. */
    public static void loadCircleImg(ImageView view, String url, int radius) {
        if (view == null) return;
        if (radius <= 0) {
            loadImg(view, url);
            return;
        }
        Glide.with(view).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
    }

    public static void loadLocalImg(ImageView view, @DrawableRes int res) {
        if (view == null) return;
        Glide.with(view).load(res).into(view);
    }
}
