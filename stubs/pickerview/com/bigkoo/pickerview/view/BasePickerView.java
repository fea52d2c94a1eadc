// Stand-in for Android-PickerView (com.bigkoo.pickerview): a plain dialog with cancel, title and submit over a row of NumberPickers; written for this project from its callers.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
    }

    /** Adds the pickers to the row and fills them. */
    protected abstract void addPickers(LinearLayout row);

    /** Reports the current choice to the app's listener. */
    protected abstract void returnData(View v);

    /**
     * A NumberPicker stands in for each of the library's WheelView columns.
     */
    protected NumberPicker newPicker(LinearLayout row) {
        NumberPicker p = new NumberPicker(mPickerOptions.context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog() {
        final Dialog d = new Dialog(mPickerOptions.context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mPickerOptions.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mPickerOptions.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barText(mPickerOptions.textCancel, 0xFF666666);
        TextView title = barText(mPickerOptions.textTitle, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(mPickerOptions.textSubmit, 0xFF057DFF);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout row = new LinearLayout(mPickerOptions.context);
        row.setGravity(Gravity.CENTER);
        addPickers(row);
        root.addView(row);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerOptions.cancelListener != null) {
                    mPickerOptions.cancelListener.onClick(v);
                }
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                d.dismiss();
            }
        });
        d.setContentView(root);
        d.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        Window w = d.getWindow();
        // Both styles open a Dialog here, while Android-PickerView, when isDialog is false, adds
        // its view to the activity's decor view instead of showing a dialog.
        if (w != null && !mPickerOptions.isDialog) {
            // Not a dialog style: shown across the bottom of the screen.
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView barText(String text, int color) {
        TextView t = new TextView(mPickerOptions.context);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(16);
        int pad = (int) (12 * mPickerOptions.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }
}
