// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): chat time labels: today "HH:mm", yesterday "昨天 HH:mm", this year "M月d日 HH:mm", else "yyyy年M月d日"; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static String getTimeFormatText(Date date) {
        if (date == null) return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日";
        } else {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
