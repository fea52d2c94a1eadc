// Stand-in for XEditText (com.xw.repo:xedittext-androidx, package com.xw.repo): an EditText that
// groups what is typed by a pattern (app:x_pattern="3,4,4", app:x_separator=" ") and gives the text
// without separators (getTextEx); written for this project from its callers.
package com.xw.repo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditText extends EditText {
    private int[] pattern = new int[0];
    private String separator = " ";
    private boolean formatting;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Read by name: the app declares x_pattern and x_separator as string attributes.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if ("x_pattern".equals(name) && value != null) {
                    String[] parts = value.split(",");
                    pattern = new int[parts.length];
                    for (int p = 0; p < parts.length; p++) {
                        pattern[p] = Integer.parseInt(parts[p].trim());
                    }
                } else if ("x_separator".equals(name) && value != null) {
                    separator = value;
                }
            }
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || pattern.length == 0) return;
                String formatted = format(strip(s.toString()));
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    /** The text without separators, e.g. "138 0013 8000" gives "13800138000". */
    public String getTextEx() {
        return strip(getText() == null ? "" : getText().toString());
    }

    private String strip(String text) {
        return separator.isEmpty() ? text : text.replace(separator, "");
    }

    /** Inserts the separator after each group of the pattern and drops what exceeds it. */
    private String format(String raw) {
        StringBuilder out = new StringBuilder();
        int index = 0;
        for (int g = 0; g < pattern.length && index < raw.length(); g++) {
            int end = Math.min(raw.length(), index + pattern[g]);
            if (g > 0) out.append(separator);
            out.append(raw, index, end);
            index = end;
        }
        return out.toString();
    }
}
