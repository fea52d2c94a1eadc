package com.melsanor.weight.question;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * Shows the HTML of a question, an option or an analysis as styled text.
 */
public class MyMathView extends AppCompatTextView {

    public MyMathView(Context context) {
        this(context, null);
    }

    public MyMathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String html) {
        super.setText(html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
