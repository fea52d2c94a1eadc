package com.melsanor.comm_core.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog ("加载中..."). One is shown at a time; show on another screen moves it there.
 * dismiss closes it whichever screen it is on, so a caller whose top screen changed meanwhile
 * still closes it. A null or finishing screen is ignored.
 */
public class ViewLoading {
    private static Dialog dialog;

    public static void show(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        if (dialog != null && dialog.getOwnerActivity() == activity) {
            if (!dialog.isShowing()) dialog.show();
            return;
        }
        dismiss(null);
        dialog = create(activity);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog == null) return;
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && !owner.isDestroyed() && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static Dialog create(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);

        Dialog d = new Dialog(activity);
        d.setOwnerActivity(activity);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        d.setCancelable(false);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.getWindow().setDimAmount(0f);
        }
        return d;
    }
}
