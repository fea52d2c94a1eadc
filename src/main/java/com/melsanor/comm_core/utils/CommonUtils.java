package com.melsanor.comm_core.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.util.UUID;

public class CommonUtils {
    private static final String KEY_UNIQUE_ID = "comm_core_unique_id";

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    /** Any drawable resource, a colour included. */
    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(Utils.getApp(), id);
    }

    public static String getString(@StringRes int id) {
        return Utils.getApp().getString(id);
    }

    public static int dip2px(float dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean hasNetWorkConection() {
        return NetworkUtils.isConnected();
    }

    /** The view's text without spaces (phone fields show the number as 3-4-4 groups); never null. */
    public static String getStrFromView(TextView view) {
        if (view == null || view.getText() == null) return "";
        return view.getText().toString().replace(" ", "").trim();
    }

    /** 6 to 12 characters, letters and digits only, with at least one of each. */
    public static boolean passwordVerifiers(String pwd) {
        return !TextUtils.isEmpty(pwd) && pwd.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,12}$");
    }

    /** An id for this installation, made once and kept. */
    public static String getUniqueID() {
        String id = SPUtils.getInstance().getString(KEY_UNIQUE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.getInstance().put(KEY_UNIQUE_ID, id);
        }
        return id;
    }
}
