// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a rounded avatar; the image view is the private field mIconView (the app reads it by reflection); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

public class UserIconView extends FrameLayout {
    private final SynthesizedImageView mIconView;
    private int mRadius;

    public UserIconView(Context context) {
        super(context);
        mIconView = new SynthesizedImageView(context);
        mIconView.setBackgroundColor(Color.parseColor("#C9D4E5"));
        addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radiusPx) {
        mRadius = radiusPx;
        invalidateOutline();
    }

    /** Loads the avatar; an empty URL leaves the plain placeholder. */
    public void setIconUrl(String url) {
        if (TextUtils.isEmpty(url)) mIconView.setImageDrawable(null);
        else Glide.with(mIconView).load(url).into(mIconView);
    }
}
