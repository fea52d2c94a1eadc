// Stand-in for Android-PickerView (com.bigkoo.pickerview): up to three linked columns of options; the indexes taken go to the listener; written for this project from its callers.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private NumberPicker p1, p2, p3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        if (p1 != null) {
            fill(p1, options1);
            linkColumns();
        }
    }

    @Override
    protected void addPickers(LinearLayout row) {
        p1 = newPicker(row);
        p2 = newPicker(row);
        p3 = newPicker(row);
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                linkColumns();
            }
        };
        p1.setOnValueChangedListener(relink);
        p2.setOnValueChangedListener(relink);
        fill(p1, options1);
        linkColumns();
    }

    /** The second and third columns show the lists under the options taken to their left. */
    private void linkColumns() {
        List<T> second = options2 != null && p1.getValue() < options2.size() ? options2.get(p1.getValue()) : null;
        fill(p2, second);
        List<List<T>> thirds = options3 != null && p1.getValue() < options3.size() ? options3.get(p1.getValue()) : null;
        fill(p3, thirds != null && p2.getValue() < thirds.size() ? thirds.get(p2.getValue()) : null);
    }

    private void fill(NumberPicker p, List<?> items) {
        if (items == null || items.isEmpty()) {
            p.setVisibility(View.GONE);
            return;
        }
        p.setVisibility(View.VISIBLE);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setWrapSelectorWheel(mPickerOptions.cyclic);
    }

    private static int valueOf(NumberPicker p) {
        return p.getVisibility() == View.VISIBLE ? p.getValue() : 0;
    }

    @Override
    protected void returnData(View v) {
        // In this stub the listener is not called when options1 is null or empty. The library's
        // returnData makes no such check and calls the listener whenever one is set.
        if (mPickerOptions.optionsSelectListener != null && options1 != null && !options1.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(valueOf(p1), valueOf(p2), valueOf(p3), v);
        }
    }
}
