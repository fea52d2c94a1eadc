// Stand-in for the guide overlay com.a.h.ngv: shows the guide pages' layouts one by one over the activity's content, each until tapped, at most n times per label (counted in SharedPreferences); written for this project from its callers.
package com.a.h.ngv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.a.h.ngv.model.Page;

import java.util.ArrayList;
import java.util.List;

public class NGV {
    private static final String PREFS = "ngv_guide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<Page> pages = new ArrayList<>();
        private String label = "";
        private int showCount = 1;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setL(String label) {
            this.label = label;
            return this;
        }

        public Builder setShowC(int count) {
            this.showCount = count;
            return this;
        }

        public Builder addPage(Page page) {
            pages.add(page);
            return this;
        }

        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            int shown = prefs.getInt(label, 0);
            if (pages.isEmpty() || shown >= showCount) {
                return;
            }
            prefs.edit().putInt(label, shown + 1).apply();
            final ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Posted so that a content view set after this call does not clear the overlay.
            content.post(new Runnable() {
                @Override
                public void run() {
                    final FrameLayout overlay = new FrameLayout(activity);
                    overlay.setBackgroundColor(0x99000000);
                    overlay.setClickable(true);
                    overlay.setOnClickListener(new View.OnClickListener() {
                        int index;

                        @Override
                        public void onClick(View v) {
                            index++;
                            if (index < pages.size()) {
                                showPage(overlay, index);
                            } else {
                                content.removeView(overlay);
                            }
                        }
                    });
                    showPage(overlay, 0);
                    content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }

        private void showPage(FrameLayout overlay, int index) {
            overlay.removeAllViews();
            LayoutInflater.from(activity).inflate(pages.get(index).getLayoutRes(), overlay, true);
        }
    }
}
