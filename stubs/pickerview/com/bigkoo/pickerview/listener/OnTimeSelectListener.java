// Stand-in for Android-PickerView (com.bigkoo.pickerview): called with the date taken in the time picker; written for this project from its callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
