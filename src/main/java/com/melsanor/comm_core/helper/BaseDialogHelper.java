package com.melsanor.comm_core.helper;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that shows the layout of getLayoutId on a transparent window. The setters may be
 * called before the dialog exists; they are applied when it starts (and at once if it is showing).
 * setWidth takes a fraction of the screen width (1f = full width); without it the window wraps
 * its content at the size its layout gives.
 */
public abstract class BaseDialogHelper extends DialogFragment {

    private int gravity = Gravity.CENTER;
    private float widthFraction;
    private boolean canceledBack = true;
    private boolean canceledOnTouchOutside = true;
    private boolean dimEnabled = true;

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflated into a parent of its own, so the root keeps its layout_width/height in the window
        return inflater.inflate(getLayoutId(), new FrameLayout(inflater.getContext()), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindow();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyWindow();
    }

    public void setWidth(float widthFraction) {
        this.widthFraction = widthFraction;
        applyWindow();
    }

    public void setCanceledBack(boolean canceledBack) {
        this.canceledBack = canceledBack;
        applyWindow();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        applyWindow();
    }

    public void setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        applyWindow();
    }

    private void applyWindow() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !canceledBack);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        lp.width = widthFraction > 0
                ? (int) (getResources().getDisplayMetrics().widthPixels * widthFraction)
                : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (dimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }
}
