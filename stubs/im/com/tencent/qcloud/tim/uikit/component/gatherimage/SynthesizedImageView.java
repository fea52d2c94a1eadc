// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the avatar image inside UserIconView; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.widget.ImageView;

public class SynthesizedImageView extends ImageView {
    public SynthesizedImageView(Context context) { super(context); }
}
