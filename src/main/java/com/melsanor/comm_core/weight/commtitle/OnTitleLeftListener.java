package com.melsanor.comm_core.weight.commtitle;

import android.view.View;

/**
 * A title listener that must handle the left click; title and right clicks do nothing unless
 * overridden.
 */
public abstract class OnTitleLeftListener implements OnTitleListener {
    @Override
    public abstract void onLeftClick(View v);

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
}
